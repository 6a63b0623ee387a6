/*
 * Requests the org ids for an adcode and keeps the parsed ids list for getOrgIds.
 * responseDataIsError reports true whenever that list is null, for example when the reply has no
 * ids.
 */
package com.velnodex.healthyfamilyleader.net.orgranking;

import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.utils.GsonUtil;

import java.util.ArrayList;

public class GetAllOrgs extends API {
    private ArrayList<String> orgIds;

    public GetAllOrgs(GetAllOrgs.Request request) {
        super(request);
    }

    @Override
    protected String getUrl() {
        return "GetAllOrgs";
    }

    @Override
    protected void onSuccess(String jsonData) {
        GetAllOrgs.Response teamInfo = GsonUtil.json2Obj(jsonData, GetAllOrgs.Response.class);
        orgIds = teamInfo.ids;
    }

    public ArrayList<String> getOrgIds() {
        return orgIds;
    }

    @Override
    protected boolean responseDataIsError() {
        return orgIds == null;
    }

    public static class Request extends API.Request {
        /**
         * adcode is the only request field, and the ranking facades fill it from MeModel.
         */
        String adcode;
        public Request(String adcode) {
            this.adcode = adcode;
        }
    }

    public static class Response {
        ArrayList<String> ids;
    }
}
