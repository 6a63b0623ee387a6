/*
 * Wraps the RemindTeam endpoint. It sends a snapshot id, team id, message and type, and keeps the
 * reply's chat_id and team_id. SendTurnAroundFacade calls it last, after the snapshot and the team
 * have been created.
 */
package com.velnodex.healthyfamilyleader.net.turnaround;

import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.utils.GsonUtil;

public class RemindTeam extends API {
    private RemindTeam.Response mResponse;

    public RemindTeam(RemindTeam.Request request) {
        super(request);
    }

    @Override
    protected String getUrl() {
        return "RemindTeam";
    }

    @Override
    protected void onSuccess(String json) {
        RemindTeam.Response response = GsonUtil.json2Obj(json, RemindTeam.Response.class);
        // mResponse stays null until a successful reply, so readers must wait for onSuccess.
        mResponse = response;
    }

    public RemindTeam.Response getResponse() {
        return mResponse;
    }

    public static class Request extends API.Request {
        /**
         * The default 9 applies with the three-argument constructor, which is the one
         * SendTurnAroundFacade calls; the four-argument constructor overrides it.
         */
        public int type = 9;
        String sps_id;
        String team_id;
        String msg;

        public Request(String sps_id, String team_id, String msg) {
            this.sps_id = sps_id;
            this.team_id = team_id;
            this.msg = msg;
        }

        public Request(String sps_id, String team_id, String msg, int type) {
            this.sps_id = sps_id;
            this.team_id = team_id;
            this.msg = msg;
            this.type = type;
        }
    }

    public static class Response {
        public String chat_id;
        public String team_id;
    }
}
