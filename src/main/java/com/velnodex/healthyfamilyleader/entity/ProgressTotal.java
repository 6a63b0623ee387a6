/*
 * Plain holder of four running totals, for residents, doctors, teams and organisations, with
 * getters and setters that store and return each value unchecked.
 */
package com.velnodex.healthyfamilyleader.entity;

public class ProgressTotal {

    /**
     * Stays 0 until set, and negative values are kept as given.
     */
    private long residentTotal;

    private long doctorTotal;

    private long teamTotal;

    private long orgTotal;

    public long getResidentTotal() {
        return residentTotal;
    }

    public void setResidentTotal(long residentTotal) {
        this.residentTotal = residentTotal;
    }

    public long getDoctorTotal() {
        return doctorTotal;
    }

    public void setDoctorTotal(long doctorTotal) {
        this.doctorTotal = doctorTotal;
    }

    public long getTeamTotal() {
        return teamTotal;
    }

    public void setTeamTotal(long teamTotal) {
        this.teamTotal = teamTotal;
    }

    public long getOrgTotal() {
        return orgTotal;
    }

    public void setOrgTotal(long orgTotal) {
        this.orgTotal = orgTotal;
    }
}
