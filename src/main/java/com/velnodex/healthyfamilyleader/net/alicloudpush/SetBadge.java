/*
 * Carries a badge count and a caller-supplied timestamp to the "Push/SetBadge" endpoint, and does
 * nothing with a successful reply.
 */
package com.velnodex.healthyfamilyleader.net.alicloudpush;

import com.velnodex.healthyfamilyleader.net.API;

public class SetBadge extends API {
    public SetBadge(SetBadge.Request requestObj) {
        super(requestObj);
    }

    @Override
    protected String getUrl() {
        return "Push/SetBadge";
    }

    @Override
    protected void onSuccess(String responseJsonStr) {

    }

    public static class Request extends API.Request {
        int badge;
        long timestamp;

        /**
         * Both values come from the caller, so no current time is filled in here.
         */
        public Request(int badge, long timestamp) {
            this.badge = badge;
            this.timestamp = timestamp;
        }
    }
}
