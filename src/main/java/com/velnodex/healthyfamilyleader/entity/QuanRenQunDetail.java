/*
 * Stores counts keyed by month and then by an onWhat index, in a SparseArray of lists where unset
 * slots hold null and read back as 0.
 */
package com.velnodex.healthyfamilyleader.entity;

import android.util.SparseArray;

import java.util.ArrayList;

public class QuanRenQunDetail {

    private SparseArray<ArrayList<Long>> monthToSignCount;

    /**
     * Returns 0 for a missing month or a null slot, but onWhat must be below the list size because
     * ArrayList.get throws past the end.
     */
    private long get(int month, int onWhat) {
        long result = 0;
        if ( this.monthToSignCount.get(month) != null ) {
            Long aLong = this.monthToSignCount.get(month).get(onWhat);
            if ( aLong != null ) {
                result = aLong;
            }
        }
        return result;
    }

    /**
     * Example: for a list of size 1 and onWhat 3, nulls are added at indexes 1 to 3 before index 3
     * is set.
     */
    private void put(int month, int onWhat, long count) {
        ArrayList<Long> arrayList = this.monthToSignCount.get(month);
        if ( arrayList == null ) {
            arrayList = new ArrayList<>();
            this.monthToSignCount.put(month, arrayList);
        }
        // pad with empty slots so the index can be set
        while ( arrayList.size() <= onWhat ) {
            arrayList.add(null);
        }
        arrayList.set(onWhat, count);
    }

    public QuanRenQunDetail() {
        this.monthToSignCount = new SparseArray<>();
    }
}
