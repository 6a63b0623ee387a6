/*
 * Requests uid, avatar, name and address entries for a list of user ids from GetSubOrgInfo and
 * keeps the reply's data list, which getItems returns after a successful send and null before.
 */
package com.velnodex.healthyfamilyleader.net;

import com.google.gson.annotations.SerializedName;
import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.utils.GsonUtil;

import java.util.ArrayList;

public class GetSubOrgInfo extends API {

    static public class Response {
        static public class Item {
            public String uid;
            public String avatar;
            public String name;
            public String address;
        }
        ArrayList<Item> data;
    }

    static public class Request extends API.Request {

        /**
         * Sent as a JSON array under the key uid, even though the field holds several ids.
         */
        @SerializedName("uid")
        private ArrayList<String> uids;

        /**
         * With no arguments the list holds only the logged-in user's uid, read from MeModel when
         * the request is built.
         */
        public Request() {
            ArrayList<String> uids = new ArrayList<String>();
            uids.add(ModelFactory.getInstance(MeModel.class).getUid());
            this.uids = uids;
        }

        public Request(ArrayList<String> uids) {
            this.uids = uids;
        }
    }

    private ArrayList<Response.Item> mItems;

    public GetSubOrgInfo(Request request) {
        super(request);
    }

    @Override
    protected String getUrl() { return "GetSubOrgInfo"; }

    @Override
    protected void onSuccess(String json) {
        Response response = GsonUtil.json2Obj(json, Response.class);
        mItems = response.data;
    }

    public ArrayList<Response.Item> getItems() { return mItems; }
}
