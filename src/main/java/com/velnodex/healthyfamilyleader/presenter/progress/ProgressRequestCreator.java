/*
 * Builds stats requests for one region over four fixed props. createAdd asks for a day and the day
 * after, so the home presenter can take a difference. createTotal asks with no dates. Both prop
 * lists must stay in step with the prop names the home presenter switches on.
 */
package com.velnodex.healthyfamilyleader.presenter.progress;

import com.velnodex.healthyfamilyleader.net.adcoderanking.GetStatsData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 用于生成签约进度统计数据的请求
 */
public class ProgressRequestCreator {
    /**
     * 生成【签约进度】所必须的请求，包含当天和下一天
     */
    public static GetStatsData.Request createAdd(String adcode, long today) {
        // This pattern must match the one the home presenter uses for mDate, or no stat would be
        // seen as the requested day.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        ArrayList<String> dateArray = new ArrayList<>();
        dateArray.add(format.format(new Date(today)));
        dateArray.add(format.format(new Date(getNextDateTimeStamp(today))));

        ArrayList<String> adcodes = new ArrayList<>();
        adcodes.add(adcode);

        ArrayList<String> props = new ArrayList<>();
        props.add("QuanRenQun");
        props.add("DoctorCnt");
        props.add("ContractTeam");
        props.add("OrgCnt");
        GetStatsData.Request request = new GetStatsData.Request(props, dateArray);
        request.setAdcodes(adcodes);

        return request;
    }

    /**
     * 返回下一天同一时刻的时间戳
     */
    public static long getNextDateTimeStamp(long date) {
        // Adding one to DAY_OF_MONTH rolls over month and year ends, and keeps the wall-clock time
        // across daylight-saving shifts in the default time zone.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(date);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    public static GetStatsData.Request createTotal(String adcode) {
        ArrayList<String> dateArray = new ArrayList<>();

        ArrayList<String> adcodes = new ArrayList<>();
        adcodes.add(adcode);

        ArrayList<String> props = new ArrayList<>();
        props.add("QuanRenQun");
        props.add("DoctorCnt");
        props.add("ContractTeam");
        props.add("OrgCnt");

        GetStatsData.Request request = new GetStatsData.Request(props, dateArray);
        request.setAdcodes(adcodes);

        return request;
    }
}
