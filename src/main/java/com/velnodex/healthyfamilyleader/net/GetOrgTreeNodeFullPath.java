/*
 * Posts an adcode to GetOrgTreeNodeFullPath and keeps the name and _id entries from the reply's
 * item field. getItems returns null until a send succeeds.
 */
package com.velnodex.healthyfamilyleader.net;

import com.velnodex.healthyfamilyleader.utils.GsonUtil;

import java.util.ArrayList;

public class GetOrgTreeNodeFullPath extends API {

    static public class Response {
        static public class Item {
            public String name;
            public String _id;
        }
        ArrayList<Item> item;
    }

    static public class Request extends API.Request {
        /**
         * Package-private, yet Gson still serializes it, because Gson reads fields regardless of
         * access.
         */
        String adcode;
        public Request(String adcode) {
            this.adcode = adcode;
        }
    }

    private ArrayList<Response.Item> mItems;

    public GetOrgTreeNodeFullPath(Request request) {
        super(request);
    }

    @Override
    protected String getUrl() { return "GetOrgTreeNodeFullPath"; }

    @Override
    protected void onSuccess(String json) {
        Response response = GsonUtil.json2Obj(json, Response.class);
        mItems = response.item;
    }

    public ArrayList<Response.Item> getItems() { return mItems; }
}
