/*
 * Holds signed and total counts for three categories, quanRenQun, zhongDianRenQun and jdlk, set
 * through setters. Private helpers derive the signed-to-total ratio for the first two categories.
 */
package com.velnodex.healthyfamilyleader.entity;

public class SignResident {
    private long quanRenQunSign;
    private long quanRenQunTotal;
    private long zhongDianRenQunSign;
    private long zhongDianRenQunTotal;
    private long jdlkSign;
    private long jdlkTotal;

    public void setQuanRenQunSign(long quanRenQunSign) {
        this.quanRenQunSign = quanRenQunSign;
    }

    public void setQuanRenQunTotal(long quanRenQunTotal) {
        this.quanRenQunTotal = quanRenQunTotal;
    }

    public void setZhongDianRenQunSign(long zhongDianRenQunSign) {
        this.zhongDianRenQunSign = zhongDianRenQunSign;
    }

    public void setZhongDianRenQunTotal(long zhongDianRenQunTotal) {
        this.zhongDianRenQunTotal = zhongDianRenQunTotal;
    }

    public void setJdlkSign(long jdlkSign) {
        this.jdlkSign = jdlkSign;
    }

    public void setJdlkTotal(long jdlkTotal) {
        this.jdlkTotal = jdlkTotal;
    }

    /**
     * Returns quanRenQunSign alone.
     */
    private long getTotalSignCount() {
        return quanRenQunSign;
    }

    /**
     * Example: 30 signed out of a total of 120 gives 0.25, and a zero total returns 0 instead of
     * dividing, which would give NaN or Infinity.
     */
    private float getQuanRenQunSignProportion() {
        if ( quanRenQunTotal == 0 ) return 0.f;
        return (float)quanRenQunSign / quanRenQunTotal;
    }

    private float getZhongDianRenQunSignProportion() {
        if ( zhongDianRenQunTotal == 0 ) return 0.f;
        return (float)zhongDianRenQunSign / zhongDianRenQunTotal;
    }

    public long getJdlkTotal() {
        return jdlkTotal;
    }
}
