/*
 * Posts an adcode to GetOrgTreeNodes, drops entries whose adcode is one of three fixed codes, and
 * indexes the rest by adcode. getAdcodeToItem returns null until a send succeeds.
 */
package com.velnodex.healthyfamilyleader.net;

import com.velnodex.healthyfamilyleader.utils.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

public class GetOrgTreeNodes extends API {

    static public class Response {
        static public class Item {
            public String name;
            public String adcode;
        }
        ArrayList<Item> items;
    }

    static public class Request extends API.Request {
        private String adcode;
        public Request(String adcode) {
            this.adcode = adcode;
        }
    }

    private HashMap<String, Response.Item> adcodeToItem;

    public GetOrgTreeNodes(Request request) {
        super(request);
    }

    @Override
    protected String getUrl() {
        return "GetOrgTreeNodes";
    }

    @Override
    protected void onSuccess(String json) {
        Response response = GsonUtil.json2Obj(json, Response.class);

        // Removal goes through the iterator so the list can shrink while it is being walked.
        ListIterator<Response.Item> itor = response.items.listIterator();
        while (itor.hasNext()) {
            Response.Item item = itor.next();
            if (item.adcode.equals("86810000") || item.adcode.equals("86710000") || item.adcode.equals("86820000")) {
                itor.remove();
            }
        }

        // A fresh map is built for each reply; when two items share an adcode, the later one wins.
        adcodeToItem = new HashMap<String, Response.Item>();
        for (Response.Item item : response.items)
            adcodeToItem.put(item.adcode, item);
    }

    public HashMap<String, Response.Item> getAdcodeToItem() {
        return adcodeToItem;
    }
}
