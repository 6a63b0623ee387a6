/*
 * Fetches details for a list of org ids and parses the reply's orgs list into OrgItems, which
 * getOrgItems exposes. responseDataIsError is true whenever that list is null.
 */
package com.velnodex.healthyfamilyleader.net.orgranking;

import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.utils.GsonUtil;

import java.util.ArrayList;

public class GetOrgInfo extends API {
    private ArrayList<GetOrgInfo.Response.OrgItem> mOrgItems;

    public GetOrgInfo(GetOrgInfo.Request request) {
        super(request);
    }

    @Override
    protected String getUrl() {
        return "GetOrgInfo";
    }

    @Override
    protected void onSuccess(String jsonData) {
        GetOrgInfo.Response response = GsonUtil.json2Obj(jsonData, GetOrgInfo.Response.class);
        mOrgItems = response.orgs;
    }

    public ArrayList<GetOrgInfo.Response.OrgItem> getOrgItems() {
        return mOrgItems;
    }

    @Override
    protected boolean responseDataIsError() {
        return mOrgItems == null;
    }

    public static class Request extends API.Request {
        /**
         * The list is kept by reference as passed, and the facades pass the list straight from
         * GetAllOrgs.
         */
        ArrayList<String> orgids;
        public Request(ArrayList<String> orgids) {
            this.orgids = orgids;
        }
    }

    public static class Response {
        ArrayList<OrgItem> orgs;

        /**
         * Each facade reads orgid, name, time and one count and target pair from here. The pairs
         * are quanRenQun with quanRenQunZongMuBiao, zhongDianRenQun with zhongDianMuBiao, and
         * jianDangLiKa with jianDangLiKaMuBiao.
         */
        public static class OrgItem {
            public String orgid;

            public String avatar;
            public float grade;
            public String name;

            public ArrayList<String>  allTeams;

            public int zhongDianRenQun;
            public int zhongDianMuBiao;

            public int quanRenQun;
            public int quanRenQunZongMuBiao;

            public int overdue;
            public int pending;
            public int unConfirmed;

            public int jianDangLiKaMuBiao;
            public int jianDangLiKa;

            public long time;
        }
    }
}
