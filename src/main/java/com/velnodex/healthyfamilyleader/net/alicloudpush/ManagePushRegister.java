/*
 * Registers this device for push through an API call whose success handler leaves the reply
 * unread.
 */
package com.velnodex.healthyfamilyleader.net.alicloudpush;

import com.velnodex.healthyfamilyleader.model.DeviceModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.net.API;

public class ManagePushRegister extends API {
    public ManagePushRegister(ManagePushRegister.Request requestObj) {
        super(requestObj);
    }

    @Override
    protected String getUrl() {
        return "Push/ManagePushRegister";
    }

    @Override
    protected void onSuccess(String responseJsonStr) {

    }

    /**
     * The fields are filled when the Request is built, so the DeviceModel token and the
     * millisecond timestamp are those of that moment, not of sending.
     */
    public static class Request extends API.Request {
        String platform = "android";
        String deviceToken = ModelFactory.getInstance(DeviceModel.class).getDeviceToken();
        long timestamp = System.currentTimeMillis();
    }

    public static class Response {
        public String message;
    }
}
