/*
 * Wraps the BuildConversationTeam endpoint. It sends a list of ids and keeps the team_id from the
 * reply, which getChatTeamId() returns once the request has succeeded.
 */
package com.velnodex.healthyfamilyleader.net.turnaround;

import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.utils.GsonUtil;

import java.util.ArrayList;

public class BuildConversationTeam extends API {
    private String chatTeamId;

    public BuildConversationTeam(BuildConversationTeam.Request request) {
        super(request);
    }

    @Override
    protected String getUrl() {
        return "BuildConversationTeam";
    }

    @Override
    protected void onSuccess(String json) {
        BuildConversationTeam.Response response = GsonUtil.json2Obj(json, BuildConversationTeam.Response.class);
        // chatTeamId stays null until this runs for a successful reply.
        chatTeamId = response.team_id;
    }

    public String getChatTeamId() {
        return chatTeamId;
    }

    public static class Request extends API.Request {
        public ArrayList<String> ids;

        public Request(ArrayList<String> ids) {
            this.ids = ids;
        }
    }

    public static class Response {
        public String team_id;
    }
}
