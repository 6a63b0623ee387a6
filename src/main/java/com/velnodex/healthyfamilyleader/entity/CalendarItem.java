/*
 * Plain holder of one cell's state: whether it lies in the shown month, its date string, its day
 * number and a flag read through isHasCatiao.
 */
package com.velnodex.healthyfamilyleader.entity;

/**
 * One day cell of the calendar grid; date is yyyyMMdd.
 */
public class CalendarItem {
    /**
     * Like the other fields, it holds the Java default, false, 0 or null, until it is set.
     */
    private boolean thisMonth;
    private String date;
    private int day;
    private boolean hasCatiao;

    public boolean isThisMonth() {
        return thisMonth;
    }

    public void setThisMonth(boolean thisMonth) {
        this.thisMonth = thisMonth;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isHasCatiao() {
        return hasCatiao;
    }
}
