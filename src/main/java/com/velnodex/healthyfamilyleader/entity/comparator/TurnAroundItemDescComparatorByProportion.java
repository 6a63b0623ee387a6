/*
 * Orders turnaround items by proportion, highest first. On equal proportions, the item with the
 * larger total count goes first. Only an equal proportion and an equal total return 0.
 */
package com.velnodex.healthyfamilyleader.entity.comparator;

import com.velnodex.healthyfamilyleader.entity.TurnAroundItem;

import java.util.Comparator;

/**
 * 该comparator默认比率高的排名在前面
 *
 */
public class TurnAroundItemDescComparatorByProportion implements Comparator<TurnAroundItem> {
    @Override
    public int compare(TurnAroundItem o1, TurnAroundItem o2) {
        int i = -1;
        if (o1.getProportion() > o2.getProportion()) {
            i = -1;
        } else if (o1.getProportion() < o2.getProportion()) {
            i = 1;
        } else {
            if (o1.getProportion() == o2.getProportion()) {
                // For example, two items at 0.25 with totals 20 and 8 return -1 here, so the item
                // with total 20 comes first.
                if (o1.getTotalCount() > o2.getTotalCount()) {
                    return -1;
                } else if (o1.getTotalCount() < o2.getTotalCount()) {
                    return 1;
                }
            }
            i = 0;
        }
        return i;
    }
}
