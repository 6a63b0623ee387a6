/*
 * Orders ranking items by proportion, highest first. When proportions are equal, the item with the
 * larger total count goes first. Only an equal proportion and an equal total return 0.
 */
package com.velnodex.healthyfamilyleader.entity.comparator;

import com.velnodex.healthyfamilyleader.entity.Ranking;

import java.util.Comparator;

/**
 * 比率大的应该在前面，小的在后面
 *
 */
public class RankingAscComparatorByProportion implements Comparator<Ranking.RankingItem> {

    @Override
    public int compare(Ranking.RankingItem o1, Ranking.RankingItem o2) {
        int i = -1;
        float o1P = o1.getProportion();
        float o2P = o2.getProportion();
        if (o1P > o2P) {
            i = -1;
        } else if (o1P < o2P) {
            i = 1;
        } else {
            if (o1P == o2P) {//当比率相同的时候，根据分母大小决定谁大
                // For example, two items at 0.5 with totals 10 and 4 return -1 here, so the one
                // with total 10 comes first.
                if (o1.getTotalCount() > o2.getTotalCount()) {
                    return -1;
                } else if (o2.getTotalCount() > o1.getTotalCount()) {
                    return 1;
                }
            }
            i = 0;
        }
        return i;
    }
}
