/*
 * Sorts ranking items by ranking number, largest first: comparing 7 with 3 returns 3 - 7, a
 * negative number, so 7 leads.
 */
package com.velnodex.healthyfamilyleader.entity.comparator;

import com.velnodex.healthyfamilyleader.entity.Ranking;

import java.util.Comparator;

public class RankingAscComparatorByRankingNumber implements Comparator<Ranking.RankingItem> {
    @Override
    public int compare(Ranking.RankingItem o1, Ranking.RankingItem o2) {
        return o2.getRankingNumber() - o1.getRankingNumber();
    }
}
