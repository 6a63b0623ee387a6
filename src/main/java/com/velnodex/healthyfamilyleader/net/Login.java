/*
 * Logs in at ManageLogin with an account and an md5-hashed password. When the reply status is 0 or
 * 1, onSuccess stores the token, uid, adcode and level in MeModel and binds the uid to
 * XMessageSDK; otherwise it keeps the server message. Because responseDataIsError reports the
 * flag, a 200 reply with any other status reaches the caller's onFailed, and getErrMsg then gives
 * the message.
 */
package com.velnodex.healthyfamilyleader.net;

import com.velnodex.healthyfamilyleader.application.XMessageSDK;
import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.utils.GsonUtil;
import com.velnodex.healthyfamilyleader.utils.SecurityUtil;

public class Login extends LoginInterface {

    /**
     * 服务器返回
     */
    private static class Response {
        int status;                        // 0或1表示成功登陆
        String token;                      // 此 token 用于标识用户身份
        String uid;                        // 用户 ID
        String adcode;                     // 行政区划代码
        String level;                      // 用户组织等级
        String msg;                        // 若登陆失败，此处有值，代表报错的 message
    }

    static public class Request extends LoginInterface.Request {
        private String account;      // 账号
        private String password;     // md5(password)

        public Request(String account, String password) {
            this.account = account;
            // Hashed here, so the request object holds the digest and not the plain password.
            this.password = SecurityUtil.md5(password);
        }
    }

    /**
     * Stays at this default when the call fails before onSuccess runs, for example after a network
     * error.
     */
    private String mErrMsg = "登录失败了~";
    /**
     * Starts false, so any failure path that skips onSuccess still reads as an error.
     */
    private boolean loginSuccess = false;

    public Login(Request request) {
        super(request);
    }

    @Override
    protected String getUrl() {
        return "ManageLogin";
    }

    @Override
    protected void onSuccess(String json) {
        Response response = GsonUtil.json2Obj(json, Response.class);

        if (response.status == 0 || response.status == 1) {
            loginSuccess = true;
            ModelFactory.getInstance(MeModel.class).setToken(response.token);
            ModelFactory.getInstance(MeModel.class).setUid(response.uid);
            ModelFactory.getInstance(MeModel.class).setAdcode(response.adcode);
            ModelFactory.getInstance(MeModel.class).setLevel(response.level);
            XMessageSDK.getInstance().bindUid(response.uid);
        } else mErrMsg = response.msg;
    }

    @Override
    protected boolean responseDataIsError() {
        return !loginSuccess;
    }

    public String getErrMsg() {
        return mErrMsg;
    }
}
