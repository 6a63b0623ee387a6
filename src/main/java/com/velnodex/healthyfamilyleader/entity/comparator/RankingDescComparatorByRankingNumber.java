/*
 * Sorts ranking items by ranking number, smallest first: comparing 3 with 7 returns 3 - 7 = -4, so
 * 3 leads.
 */
package com.velnodex.healthyfamilyleader.entity.comparator;

import com.velnodex.healthyfamilyleader.entity.Ranking;

import java.util.Comparator;

public class RankingDescComparatorByRankingNumber implements Comparator<Ranking.RankingItem> {
    @Override
    public int compare(Ranking.RankingItem o1, Ranking.RankingItem o2) {
        return o1.getRankingNumber() - o2.getRankingNumber();
    }
}
