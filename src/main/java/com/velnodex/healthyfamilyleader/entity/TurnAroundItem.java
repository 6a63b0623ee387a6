/*
 * Mutable row holding a person's uid and name, a selection flag, two counts, a proportion and a
 * rank. Each setter stores its value as given, so nothing keeps proportion in step with signCount
 * and totalCount, or rankingNumber in step with the other rows.
 */
package com.velnodex.healthyfamilyleader.entity;

/**
 * One row of the turn-around (interview) list.
 */
public class TurnAroundItem {
    private String uid;
    private String name;
    /**
     * Until set, the fields hold the Java defaults: null strings, false, and zero for the counts,
     * proportion and rank.
     */
    private boolean selected;
    private long signCount;
    private long totalCount;
    private float proportion;
    private int rankingNumber;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getSignCount() {
        return signCount;
    }

    public void setSignCount(long signCount) {
        this.signCount = signCount;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public float getProportion() {
        return proportion;
    }

    public void setProportion(float proportion) {
        this.proportion = proportion;
    }

    public int getRankingNumber() {
        return rankingNumber;
    }

    public void setRankingNumber(int rankingNumber) {
        this.rankingNumber = rankingNumber;
    }
}
