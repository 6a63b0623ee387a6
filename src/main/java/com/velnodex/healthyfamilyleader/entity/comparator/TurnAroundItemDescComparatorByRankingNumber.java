/*
 * Sorts turnaround items by ranking number, smallest first: comparing 2 with 5 returns 2 - 5 = -3,
 * so 2 leads.
 */
package com.velnodex.healthyfamilyleader.entity.comparator;

import com.velnodex.healthyfamilyleader.entity.TurnAroundItem;

import java.util.Comparator;

public class TurnAroundItemDescComparatorByRankingNumber implements Comparator<TurnAroundItem> {

    @Override
    public int compare(TurnAroundItem o1, TurnAroundItem o2) {
        return o1.getRankingNumber()- o2.getRankingNumber();
    }
}
