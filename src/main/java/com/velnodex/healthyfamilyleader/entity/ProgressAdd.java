/*
 * Holds counts of newly added residents, doctors, teams and organisations, and turns each count
 * into a proportion of the largest of the four. Each proportion getter divides its count by getMax
 * and raises the result to at least MIN_PROPORTION, so the largest category reads 1.0 and small or
 * zero counts never drop below 0.25.
 */
package com.velnodex.healthyfamilyleader.entity;

public class ProgressAdd {

    /**
     * Floor for every proportion getter, and also the value returned outright when all four counts
     * are zero, because getMax is then 0 and the float division would give NaN.
     */
    private static final float MIN_PROPORTION = 0.25f;
    private static final float MAX_PROPORTION = 0.75f;
    private long residentAdd;
    private long doctorAdd;
    private long teamAdd;
    private long orgAdd;

    public long getResidentAdd() {
        return residentAdd;
    }

    public void setResidentAdd(long residentAdd) {
        this.residentAdd = residentAdd;
    }

    public long getDoctorAdd() {
        return doctorAdd;
    }

    public void setDoctorAdd(long doctorAdd) {
        this.doctorAdd = doctorAdd;
    }

    public long getTeamAdd() {
        return teamAdd;
    }

    public void setTeamAdd(long teamAdd) {
        this.teamAdd = teamAdd;
    }

    public long getOrgAdd() {
        return orgAdd;
    }

    public void setOrgAdd(long orgAdd) {
        this.orgAdd = orgAdd;
    }

    private float residentAddProportion;

    private float doctorAddProportion;

    private float teamAddProportion;

    private float orgAddProportion;

    /**
     * Example: resident 40, doctor 10, team 80 and org 0 give a max of 80, so this returns 0.5,
     * doctor 0.25 (0.125 raised to the floor), team 1.0 and org 0.25.
     */
    public float getResidentAddProportion() {
        if (getMax() > 0) {
            return Math.max(MIN_PROPORTION, (float) getResidentAdd() / getMax());
        } else {
            return MIN_PROPORTION;
        }
    }

    public float getDoctorAddProportion() {
        if (getMax() == 0L) {
            return MIN_PROPORTION;
        } else {
            return Math.max(MIN_PROPORTION, (float) getDoctorAdd() / getMax());
        }
    }

    public float getTeamAddProportion() {
        if (getMax() == 0L) {
            return MIN_PROPORTION;
        } else {
            return Math.max(MIN_PROPORTION, (float) getTeamAdd() / getMax());
        }
    }

    public float getOrgAddProportion() {
        if (getMax() == 0L) {
            return MIN_PROPORTION;
        } else {
            return Math.max(MIN_PROPORTION, (float) getOrgAdd() / getMax());
        }
    }

    /**
     * The largest of the four counts, recomputed from the current fields on each call.
     */
    private long getMax() {
        long longGreat = Math.max(residentAdd, doctorAdd);
        longGreat = Math.max(longGreat, teamAdd);
        longGreat = Math.max(longGreat, orgAdd);
        return longGreat;
    }

    private long getAllExceptResident() {
        return doctorAdd + teamAdd + orgAdd;
    }
}
