/*
 * Loads the contact book for the user's adcode and level. On success it parses the list and, for
 * each entry, builds a new UserInfoModel.Item with the name, uid and avatar and stores it in the
 * shared UserInfoModel through set. The parsed list is also kept for getItems.
 */
package com.velnodex.healthyfamilyleader.net.contact;

import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.model.UserInfoModel;
import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.utils.GsonUtil;

import java.util.ArrayList;

public class GetNewsLetterBook extends API {
    private ArrayList<Response.Item> mItems;

    public GetNewsLetterBook() {
        super(new Request());
    }

    @Override
    protected String getUrl() {
        return "GetNewsLetterBook";
    }

    @Override
    protected void onSuccess(String responseJsonStr) {
        Response response = GsonUtil.json2Obj(responseJsonStr, Response.class);
        UserInfoModel userInfoModel = ModelFactory.getInstance(UserInfoModel.class);
        mItems = response.data;
        // A reply without data leaves mItems null, so nothing is stored and getItems returns null.
        if (mItems != null) {
            for (Response.Item item : mItems) {
                UserInfoModel.Item item1 = new UserInfoModel.Item();
                item1.name = item.name;
                item1.uid = item.uid;
                item1.avatar = item.avatar;
                userInfoModel.set(item1);
            }
        }
    }

    public ArrayList<Response.Item> getItems() {
        return mItems;
    }

    public static class Response {
        ArrayList<Item> data;

        public static class Item {
            public String name;
            public String avatar;
            public String uid;
            public String adcode;
        }
    }

    public static class Request extends API.Request {
        /**
         * Both fields are read from MeModel when the Request is built. parseInt throws
         * NumberFormatException if the level string is not a plain integer, and then constructing
         * GetNewsLetterBook fails.
         */
        String adcode = ModelFactory.getInstance(MeModel.class).getAdcode();
        int level = Integer.parseInt(ModelFactory.getInstance(MeModel.class).getLevel());

    }
}
