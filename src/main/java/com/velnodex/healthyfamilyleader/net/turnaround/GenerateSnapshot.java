/*
 * Wraps the GenerateSnapshot endpoint. It sends a numeric type and stores the reply's sps_id,
 * which getSpsId() returns after success and which later requests use to name the snapshot.
 */
package com.velnodex.healthyfamilyleader.net.turnaround;

import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.utils.GsonUtil;

public class GenerateSnapshot extends API {
    private String spsId;

    public GenerateSnapshot(GenerateSnapshot.Request request) {
        super(request);
    }

    @Override
    protected String getUrl() {
        return "GenerateSnapshot";
    }

    @Override
    protected void onSuccess(String json) {
        GenerateSnapshot.Response response = GsonUtil.json2Obj(json, GenerateSnapshot.Response.class);
        // spsId stays null until a successful reply is parsed.
        spsId = response.sps_id;
    }

    public String getSpsId() {
        return spsId;
    }

    public static class Request extends API.Request {
        /**
         * SendTurnAroundFacade sends 1, 2 or 3 here, chosen from a population label.
         */
        public int type;

        public Request(int type) {
            this.type = type;
        }
    }

    public static class Response {
        public String sps_id;
    }
}
