/*
 * Base for login-style calls. It fills device fields into the request, turns off the token check,
 * and brackets the send with the shared login flag so that other API calls fail while it runs.
 */
package com.velnodex.healthyfamilyleader.net;

import com.google.gson.annotations.SerializedName;
import com.velnodex.healthyfamilyleader.model.DeviceModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;

/**
 * 登录时有些参数需要填充，需要一个切面来做
 */
public abstract class LoginInterface extends API {

    static public class Request extends API.Request {
        public String device_info;
        @SerializedName("device")
        public int devInfo;
    }

    public LoginInterface(Request request) {
        super(request);
        // Set after super, because setRequest only writes token and uuid and leaves these fields
        // alone.
        request.device_info = ModelFactory.getInstance(DeviceModel.class).getDeviceInfo();
        request.devInfo = 12345;
    }

    private class Response {
        String token;
    }

    @Override
    protected boolean needToken() { return false; }

    @Override
    protected void sendRequestImpl(final API.Request request, final Callback oriClk) {
        final Callback ck = oriClk == null ? getDefaultCallback() : oriClk;
        super.sendRequestImpl(request, new Callback() {
            @Override
            public void onSuccess() {
                setIsLogin(false);
                ck.onSuccess();
            }

            @Override
            public void onFailed(String errMsg) {
                setIsLogin(false);
                ck.onFailed(errMsg);
            }
        });

        // Set after the base call, because the base rejects sends while the flag is true; the
        // wrapping callback clears it on either outcome.
        setIsLogin(true);
    }
}
