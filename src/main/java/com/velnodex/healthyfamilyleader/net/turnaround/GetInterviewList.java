/*
 * Wraps the GetInterviewList endpoint. It sends a type and keeps the whole parsed reply for
 * getResponse(): a list of area entries with signed and total counts.
 */
package com.velnodex.healthyfamilyleader.net.turnaround;

import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.utils.GsonUtil;

import java.util.ArrayList;

public class GetInterviewList extends API {
    private GetInterviewList.Response mResponse;

    public GetInterviewList(GetInterviewList.Request request) {
        super(request);
    }

    @Override
    protected String getUrl() {
        return "GetInterviewList";
    }

    @Override
    protected void onSuccess(String json) {
        // mResponse stays null until a successful reply arrives, so callers read it only after
        // onSuccess.
        mResponse = GsonUtil.json2Obj(json, GetInterviewList.Response.class);
    }

    public GetInterviewList.Response getResponse() {
        return mResponse;
    }

    public static class Request extends API.Request {
        public int type;

        public Request(int type) {
            this.type = type;
        }
    }

    public static class Response {
        public ArrayList<Item> data;

        public static class Item {
            public String uid;
            public String adcode;
            public String name;
            public long contract_num;
            public long total_num;
            /**
             * Set to 2 whenever an Item is built by its constructor.
             */
            public int isSelected = 2;
        }
    }
}
