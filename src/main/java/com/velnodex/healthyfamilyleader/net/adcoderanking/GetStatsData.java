/*
 * Request wrapper for the GetStatsData endpoint: it sends adcodes, props and days, and parses the
 * reply's stats list, which callers read with getStats after success.
 */
package com.velnodex.healthyfamilyleader.net.adcoderanking;

import com.google.gson.annotations.SerializedName;
import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.utils.GsonUtil;

import java.util.ArrayList;

public class GetStatsData extends API {

    private static final String URL = "GetStatsData";

    private ArrayList<Response.Stat> mStats;

    public GetStatsData(Request request) {
        super(request);
    }

    @Override
    protected String getUrl() {
        return URL;
    }

    public ArrayList<Response.Stat> getStats() {
        return mStats;
    }

    @Override
    protected void onSuccess(String json) {
        GetStatsData.Response response = GsonUtil.json2Obj(json, GetStatsData.Response.class);
        // mStats stays null until a response is parsed, and a null list is what
        // responseDataIsError reports.
        mStats = response.stats;
    }

    @Override
    protected boolean responseDataIsError() {
        return mStats == null;
    }

    public static class Request extends API.Request{

        //地址码列表
        @SerializedName("adcode")
        private ArrayList<String> adcodes;

        //统计数据属性列表
        private ArrayList<String> props;

        //统计时间列表
        private ArrayList<String> days;

        /**
         * This constructor leaves adcodes null; the ranking facades fill them with setAdcodes
         * before sending.
         */
        public Request(ArrayList<String> props, ArrayList<String> days) {
            this.props = props;
            this.days = days;
        }

        public Request(ArrayList<String> adcodes, ArrayList<String> props, ArrayList<String> days) {
            this.adcodes = adcodes;
            this.props = props;
            this.days = days;
        }

        /**
         * The facades check these props for QuanRenQun, ZhongDianRenQun and JianDangLiKa to choose
         * which target to rank against.
         */
        public ArrayList<String> getProps() {
            return props;
        }

        public void setAdcodes(ArrayList<String> adcodes) {
            this.adcodes = adcodes;
        }
    }

    public static class Response{

        /**
         * With no SerializedName annotation, Gson matches this field to a stats key in the reply.
         */
        ArrayList<Stat> stats;

        /**
         * The facades rank value as the signed count against a target and take the largest time as
         * the ranking's record time.
         */
        public static class Stat{
            //地区代码
            public String adcode;
            //数值
            public long value;
            //签约指标
            public String prop;
            //签约率统计时间
            public String date;
            //最后一次更新时间
            public long time;
        }
    }
}
