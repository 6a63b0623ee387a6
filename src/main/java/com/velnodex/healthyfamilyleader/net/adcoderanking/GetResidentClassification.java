/*
 * Request wrapper for the GetResidentClassification endpoint: it sends a list of adcodes and
 * parses the reply's data list into per-adcode target items, which callers read with getItems
 * after success.
 */
package com.velnodex.healthyfamilyleader.net.adcoderanking;

import com.google.gson.annotations.SerializedName;
import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.utils.GsonUtil;

import java.util.ArrayList;

/**
 * 按区域获取居民分类数据接口
 */

public class GetResidentClassification extends API {

    private static final String URL = "GetResidentClassification";

    private ArrayList<GetResidentClassification.Response.Item> mItems;

    public GetResidentClassification(API.Request request) {
        super(request);
    }

    @Override
    protected String getUrl() {
        return URL;
    }

    @Override
    protected void onSuccess(String json) {
        // The parsed list is kept in mItems, which stays null until a response is parsed.
        GetResidentClassification.Response response = GsonUtil.json2Obj(json, GetResidentClassification.Response.class);
        mItems = response.items;
    }

    public ArrayList<Response.Item> getItems() {
        return mItems;
    }

    @Override
    protected boolean responseDataIsError() {
        // Reports an error when parsing left no item list.
        return mItems == null;
    }

    public static class Request extends API.Request{

        /**
         * Gson writes this list under the key adcode, although it holds several codes.
         */
        @SerializedName("adcode")
        ArrayList<String> adcodes;

        public Request(ArrayList<String> adcodes) {
            this.adcodes = adcodes;
        }
    }

    public static class Response{
        /**
         * The reply's data array is read into items.
         */
        @SerializedName("data")
        ArrayList<Item> items;

        public static class Item{
            //地区代码
            public String adcode;
            //重点人群目标
            public long key_people_target;
            //建档立卡人群目标
            public long jdlk_people_target;
            //全人群签约目标
            public long all_people_target;
            public long diff_people_target;
        }
    }
}
