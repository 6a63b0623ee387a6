/*
 * Wraps the GetSnapshotData endpoint. It sends an sps_id, as returned by GenerateSnapshot, and
 * keeps the parsed reply for getResponse(). The reply holds a status, type, level, time stamps and
 * per-area rows.
 */
package com.velnodex.healthyfamilyleader.net.turnaround;

import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.utils.GsonUtil;

import java.util.ArrayList;

public class GetSnapshotData extends API {
    private GetSnapshotData.Response mResponse;

    public GetSnapshotData(GetSnapshotData.Request request) {
        super(request);
    }

    @Override
    protected String getUrl() {
        return "GetSnapshotData";
    }

    @Override
    protected void onSuccess(String json) {
        // The reply is parsed into a local first and then stored; getResponse() returns null until
        // this has run.
        GetSnapshotData.Response response = GsonUtil.json2Obj(json, GetSnapshotData.Response.class);
        mResponse = response;
    }

    public GetSnapshotData.Response getResponse() {
        return mResponse;
    }

    public static class Request extends API.Request {
        /**
         * Package-private, unlike the public request fields elsewhere here; it is set only through
         * the constructor.
         */
        String sps_id;

        public Request(String sps_id) {
            this.sps_id = sps_id;
        }
    }

    public static class Response {
        public int status;
        public int type;
        public String level;
        public long stats_time;
        public long create_time;
        public ArrayList<Item> data;

        /**
         * Same row shape as GetInterviewList.Response.Item, plus a time field and without
         * isSelected.
         */
        public static class Item {
            public String uid;
            public String adcode;
            public String name;
            public long contract_num;
            public long total_num;
            public long time;
        }
    }
}
