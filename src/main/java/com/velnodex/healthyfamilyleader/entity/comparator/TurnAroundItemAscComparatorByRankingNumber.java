/*
 * Sorts turnaround items by ranking number, largest first: comparing 7 with 3 returns 3 - 7, a
 * negative number, so 7 leads.
 */
package com.velnodex.healthyfamilyleader.entity.comparator;

import com.velnodex.healthyfamilyleader.entity.TurnAroundItem;

import java.util.Comparator;

public class TurnAroundItemAscComparatorByRankingNumber implements Comparator<TurnAroundItem> {
    @Override
    public int compare(TurnAroundItem o1, TurnAroundItem o2) {
        return o2.getRankingNumber() - o1.getRankingNumber();
    }
}
