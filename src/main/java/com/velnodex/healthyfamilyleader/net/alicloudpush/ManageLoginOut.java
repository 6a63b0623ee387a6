/*
 * Defines the log-out call as an API subclass that names its endpoint, wraps an empty request and
 * does nothing with a successful reply.
 */
package com.velnodex.healthyfamilyleader.net.alicloudpush;

import com.velnodex.healthyfamilyleader.net.API;

public class ManageLoginOut extends API {
    public ManageLoginOut(ManageLoginOut.Request requestObj) {
        super(requestObj);
    }

    @Override
    protected String getUrl() {
        return "ManageLoginOut";
    }

    @Override
    protected void onSuccess(String responseJsonStr) {

    }

    public static class Request extends API.Request {
    }

    public static class Response {
        public String message;
    }
}
