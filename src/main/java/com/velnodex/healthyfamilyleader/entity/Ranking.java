/*
 * Holds one ranking snapshot: a previous location name, a recorded time, a separate myRankingItem
 * entry and a list of RankingItem rows. The getters for the name and the list never return null,
 * and return an empty string or a fresh empty list instead.
 */
package com.velnodex.healthyfamilyleader.entity;

import java.util.ArrayList;

public class Ranking {

    private String prevLocationName;
    private long recodedTime;
    private RankingItem myRankingItem;

    public RankingItem getMyRankingItem() {
        return myRankingItem;
    }

    public void setMyRankingItem(RankingItem myRankingItem) {
        this.myRankingItem = myRankingItem;
    }

    public void setRecodedTime(long recodedTime) {
        this.recodedTime = recodedTime;
    }

    public void setRankingItems(ArrayList<RankingItem> rankingItems) {
        this.rankingItems = rankingItems;
    }

    public long getRecodedTime() {
        return recodedTime;
    }

    public void setPrevLocationName(String prevLocationName) {
        this.prevLocationName = prevLocationName;
    }

    public String getPrevLocationName() {
        return prevLocationName != null ? prevLocationName : "";
    }

    /**
     * The empty list made for a null field is not stored, so items added to it are lost, and a
     * list must be attached with setRankingItems.
     */
    public ArrayList<RankingItem> getRankingItems() {
        return rankingItems != null ? rankingItems : new ArrayList<RankingItem>();
    }

    private ArrayList<RankingItem> rankingItems;

    /**
     * One ranking row whose fields are plain values set by callers, with id and locationName read
     * back as empty strings when null.
     */
    public static class RankingItem {

        private String id;
        /**
         * Stored as given, with no range check.
         */
        private float proportion;
        private String locationName;
        /**
         * Stays 0 until setRankingNumber is called.
         */
        private int rankingNumber = 0;
        private long totalCount;
        private long recordTime;
        private long signCount;

        public long getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(long totalCount) {
            this.totalCount = totalCount;
        }

        public long getRecordTime() {
            return recordTime;
        }

        public void setRecordTime(long recordTime) {
            this.recordTime = recordTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id != null ? id : "";
        }

        public float getProportion() {
            return proportion;
        }

        public String getLocationName() {
            return locationName != null ? locationName : "";
        }

        public int getRankingNumber() {
            return rankingNumber;
        }

        public long getSignCount() {
            return signCount;
        }

        public void setProportion(float proportion) {
            this.proportion = proportion;
        }

        public void setLocationName(String locationName) {
            this.locationName = locationName;
        }

        public void setRankingNumber(int rankingNumber) {
            this.rankingNumber = rankingNumber;
        }

        public void setSignCount(long signCount) {
            this.signCount = signCount;
        }
    }
}
