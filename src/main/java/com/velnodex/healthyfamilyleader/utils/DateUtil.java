/*
 * Formats epoch-millisecond timestamps as text and gives the current week, month and year
 * boundaries as strings, all with the China locale. The String overloads parse their input and
 * pass it to the long overloads. Each boundary method reads the current time from a new Calendar
 * and formats one day with the caller's pattern; weeks run Monday to Sunday.
 */
package com.velnodex.healthyfamilyleader.utils;

import android.text.format.DateUtils;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期转换操作封装
 */
public class DateUtil {
    /**
     * Used by every call with a null pattern; any other pattern builds a new formatter on each
     * call.
     */
    private static SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public static String mills2String(long timeStamp) {
        return millis2String(timeStamp, null);
    }
    public static String mills2String(String timeStamp) {
        return millis2String(timeStamp, null);
    }
    public static String millis2String(long timeStamp, String pattern) {
        if (pattern == null) {
            return DEFAULT_DATE_FORMAT.format(timeStamp);
        } else {
            return new SimpleDateFormat(pattern, Locale.CHINA).format(timeStamp);
        }
    }
    /**
     * Null or non-numeric input leaves time at 0, so the epoch start is formatted instead of an
     * exception being thrown.
     */
    public static String millis2String(String timeStamp, String pattern) {
        long time = 0L;
        try{
            time = Long.parseLong(timeStamp);
        }catch (NumberFormatException numberFormatException){
            //nothing to do
        }
        return millis2String(time,pattern);
    }

    public static String getWeek(String timeStamp) {
        long time = 0L;
        try{
            time = Long.parseLong(timeStamp);
        }catch (NumberFormatException numberFormatException){
            //nothing to do
        }
        return getWeek(time);
    }
    /**
     * Calendar numbers SUNDAY as 1 through SATURDAY as 7, and the array follows that order, so
     * week-1 indexes it.
     */
    public static String getWeek(long timeStamp) {
        String[] weeks = {"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTimeInMillis(timeStamp);
        int week = cal.get(Calendar.DAY_OF_WEEK);
        return weeks[week-1];
    }

    public static String getWeekStart(String pattern){
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        // A Sunday is first stepped back to Saturday so that setting MONDAY picks the Monday six
        // days earlier rather than a later one.
        if(cal.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){
            cal.setTimeInMillis(cal.getTimeInMillis()-DateUtils.DAY_IN_MILLIS);
        }
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        return sdf.format(cal.getTime());
    }

    public static String getWeekEnd(String pattern){
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        // A Sunday is already the last day of the week and is returned as is; any other day moves
        // to this week's Saturday and then one day on.
        if(cal.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){
            return sdf.format(cal.getTime());
        }
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        cal.add(Calendar.DAY_OF_MONTH,1);
        return sdf.format(cal.getTime());
    }

    public static String getMonthStart(String pattern){
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        return sdf.format(cal.getTime());
    }

    public static String getMonthEnd(String pattern){
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        // getActualMaximum gives this month's real length, e.g. 29 for February in a leap year.
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        return sdf.format(cal.getTime());
    }

    public static String getYearStart(String pattern){
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        // Only the current year is read; the result is that year with 0101 appended.
        return cal.get(Calendar.YEAR)+"0101";
    }

    public static String getYearEnd(String pattern){
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        return cal.get(Calendar.YEAR)+"1231";
    }

}
