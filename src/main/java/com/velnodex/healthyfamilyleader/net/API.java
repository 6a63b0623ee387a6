/*
 * Base for every JSON call to the server. A subclass supplies the endpoint path and a reply
 * parser, and sendRequest posts the request object as JSON to baseUrl plus that path through
 * OkHttpUtils, then reports the outcome to a Callback. Static state is shared by all instances:
 * the base URL, a login-in-progress flag that makes other calls fail while a login runs, a has-401
 * flag that stops the empty-token path from calling the expire handler again, and a reachability
 * flag that posts ConnectionChangedEvent on EventBus when it flips. The token and device UUID are
 * stamped into the request at construction.
 */
package com.velnodex.healthyfamilyleader.net;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velnodex.healthyfamilyleader.model.DeviceModel;
import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;

public abstract class API {

    /**
     * Receives the final outcome of a send; retried attempts report nothing until the last one
     * finishes.
     */
    static public interface Callback {
        public void onSuccess();
        public void onFailed(String errMsg);
    }

    /**
     * Called when a missing token or a 401 reply means the session is gone; installed through
     * setErrorCodeDefaultHandler.
     */
    static public interface ErrorCodeHandler {
        void onTokenExpire();
    }

    /**
     * 服务器返回
     */
    static public final class Response {
        /**
         * Envelope fields read from every reply; 304 is handled like 200, so a subclass's
         * onSuccess also runs for not-modified replies.
         */
        public static final int TOKEN_EXPIRE_CODE = 401;
        public static final int NOT_MODIFIED = 304;                 // 数据没变化
        public static final int SUCCESS = 200;

        public int code;
        public String msg;
    }

    /**
     * 请求通用base
     */
    static public class Request {
        /**
         * Filled by setRequest from MeModel and DeviceModel; Gson serializes them together with
         * any subclass fields, so a GetOrgTreeNodes request goes out with token, uuid and adcode.
         */
        public String token;
        public String uuid;
    }

    static public class ConnectionChangedEvent {
        /**
         * False when a connect error outlasts its retries, true when a reply arrives after that.
         */
        public boolean isConnection;
        public ConnectionChangedEvent(boolean isConnection) {
            this.isConnection = isConnection;
        }
    }

    /**
     * Until setErrorCodeDefaultHandler replaces it, an expired session only logs an error.
     */
    static public ErrorCodeHandler defaultHandler_ = new ErrorCodeHandler() {
        @Override
        public void onTokenExpire() {
            Log.e("API---401", "default error code handler is empty, please call API.setErrorCodeDefaultHandler");
        }
    };

    /**
     * Resends allowed per instance after a connect or timeout error; with 3, one call makes at
     * most four attempts.
     */
    private static int maxRetry = 3;
    /**
     * Can be set by a JVM system property or by setBaseUrl; the path from getUrl is appended with
     * plain concatenation, so the base must end with its own separator.
     */
    private static String baseUrl = System.getProperty("hfl.api.base", "https://manager.example/API/");
    /**
     * Used when a caller passes null, so outcomes are dropped unless setDefaultCallback installs
     * another.
     */
    private static Callback defaultCallback = new Callback() {
        @Override
        public void onSuccess() {}
        @Override
        public void onFailed(String errMsg) {}
    };

    private static boolean isLogin_ = false;
    private static boolean has401_ = false;
    /**
     * Last known reachability, kept so that ConnectionChangedEvent is posted only when it changes,
     * not on every reply.
     */
    private static boolean isConnection = true;                   // 是否联网

    private Request requestAPI_;    // 请求对象
    /**
     * Not reset between sends, so repeated sendRequest calls on one object share a single retry
     * budget.
     */
    private int retry = 0;          // retry计数器
    /**
     * Last server code, or 401 set locally when a login is in flight or the token is empty; 0
     * until one of these happens.
     */
    private int code_;              // API返回的code

    /**
     * getUrl is the path appended to baseUrl; onSuccess parses the raw reply text, and a
     * JsonSyntaxException it throws is reported to the callback as a failure.
     */
    protected abstract String getUrl();
    protected abstract void onSuccess(String json);
    protected void onError() {}
    protected Callback getDefaultCallback() { return defaultCallback; }

    protected API() {
        setRequest(new Request());
    }

    public API(Request request) {
        setRequest(request);
    }

    /**
     * Overwrites any token and uuid the caller set with the current model values. It runs once in
     * the constructor, so a token that changes later is not picked up by this object.
     */
    protected void setRequest(Request request) {
        requestAPI_ = request;
        requestAPI_.token = ModelFactory.getInstance(MeModel.class).getToken();
        requestAPI_.uuid = ModelFactory.getInstance(DeviceModel.class).getUUID();
    }

    /**
     * Checks run in order: null request, login in flight, empty token, null path; only then is the
     * body posted.
     */
    protected void sendRequestImpl(final Request request, final Callback oriClk) {
        if (request == null) {
            Log.e("API", "request is null");
            return;
        }

        // While a login is in flight every other call fails with code 401. The failure is posted
        // to a Handler, so the callback runs after this method returns; new Handler() needs a
        // Looper on the calling thread.
        if (isLogin()) {
            if (oriClk != null) {
                new android.os.Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        code_ = Response.TOKEN_EXPIRE_CODE;
                        Log.e("API", "is logining");
                        oriClk.onFailed("is logining");
                    }
                });
            }
        } else {
            if (baseUrl.equals(""))
                Log.w("API---url", "baseUrl is empty. Please call API.setBaseUrl()");
            // clk receives callbacks, while oriClk is passed on to retries so that each resend
            // picks the default again itself.
            final Callback clk = oriClk == null ? defaultCallback : oriClk;

            // A subclass whose needToken returns false, such as a login, skips this. The handler
            // fires only on the first empty-token call until has401_ is cleared by a non-401
            // reply, by entering login, or by clear401.
            if (requestAPI_.token.equals("") && needToken()) {

                new android.os.Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isHas401()) {
                            defaultHandler_.onTokenExpire();
                            setHas401(true);
                            code_ = Response.TOKEN_EXPIRE_CODE;
                        }
                        Log.e("API", "token is empty");
                        clk.onFailed("token is empty");
                    }
                });
            } else {
                Log.d("API", baseUrl + getUrl());
                // This failure is delivered synchronously, unlike the posted ones above.
                if (getUrl() == null) {
                    Log.e("API", "getUrl() = null");
                    clk.onFailed("getUrl() = null");
                } else
                    OkHttpUtils
                        .postString()
                        .url(baseUrl + getUrl())
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .content(new Gson().toJson(request))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("API", getUrl() + " error!!!\n" + e.toString());
                                // Only connect and timeout errors are retried, and retry++ runs
                                // only when the type matches. For example, with retry at 0, 1 or 2
                                // the call is resent; at 3 the error goes to the callback.
                                if ((e instanceof ConnectException || e instanceof SocketTimeoutException) && retry++ < maxRetry) {
                                    new android.os.Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendRequestImpl(request, oriClk);
                                        }
                                    });
                                } else {
                                    // Reachability is marked lost only for a ConnectException; a
                                    // timeout fails without an event.
                                    if (e instanceof ConnectException && isConnection) {
                                        isConnection = false;
                                        EventBus.getDefault().post(new ConnectionChangedEvent(false));
                                    }
                                    clk.onFailed(e.toString());
                                }
                            }

                            @Override
                            public void onResponse(String responseJson, int id) {
                                if (TextUtils.isEmpty(responseJson)) {
                                    Log.e("API", getUrl() + "error!!! --- response is empty.");
                                    clk.onFailed("response is empty");
                                } else {
                                    // Any non-empty body counts as proof of connectivity, even
                                    // before it is parsed.
                                    if (!isConnection) {
                                        EventBus.getDefault().post(new ConnectionChangedEvent(true));
                                        isConnection = true;
                                    }
                                    Response res;
                                    try {
                                        res = new Gson().fromJson(responseJson, Response.class);
                                    } catch (JsonSyntaxException e) {
                                        Log.e("API", getUrl() + "error!!! --- response is not json.");
                                        clk.onFailed("responseDataIsError");
                                        return;
                                    }
                                    code_ = res.code;
                                    if (res.code == Response.TOKEN_EXPIRE_CODE) {
                                        // 可能是重新登陆了
                                        if (!requestAPI_.token.equals(ModelFactory.getInstance(MeModel.class).getToken())) {
                                            Log.w("API", "token is out of data, maybe just re-login");
                                            clk.onFailed("token is out of data, maybe just re-login");
                                        } else {
                                            // Clearing the stored token makes later calls from new
                                            // objects fail locally at the empty-token check
                                            // instead of reaching the server.
                                            ModelFactory.getInstance(MeModel.class).setToken("");
                                            setHas401(true);
                                            // During a login the handler is skipped, because the
                                            // login's own result decides what happens.
                                            if (!isLogin())
                                                defaultHandler_.onTokenExpire();
                                            Log.e("API", "token is expire");
                                            clk.onFailed("token is expire");
                                        }
                                    } else {
                                        // Any non-401 reply ends the expired state, so a later
                                        // empty-token call can fire the handler again.
                                        setHas401(false);
                                        if (res.code == Response.SUCCESS || res.code == Response.NOT_MODIFIED) {
                                            // Receives the whole reply before onSuccess; the base
                                            // version does nothing.
                                            processToken(responseJson);
                                            try {
                                                onSuccess(responseJson);
                                            } catch (JsonSyntaxException e) {
                                                clk.onFailed("responseDataIsError");
                                                return;
                                            }

                                            // Lets a subclass turn a parsed 200 into a failure, as
                                            // Login does when its status is not 0 or 1.
                                            if (responseDataIsError()) {
                                                clk.onFailed("responseDataIsError");
                                            } else
                                                clk.onSuccess();
                                        } else {
                                            Log.e("API", getUrl() + "error!!! --- " + res.msg);
                                            clk.onFailed(res.msg);
                                        }
                                    }
                                }
                            }
                        });
            }
        }
    }

    protected void processToken(String responseJson) {}

    public void sendRequest(Callback clk) {
        sendRequestImpl(requestAPI_, clk);
    }

    public void sendRequest() {
        sendRequestImpl(requestAPI_, null);
    }

    public Request getRequest() { return requestAPI_; }

    /**
     * Override to return false for endpoints that are called without a session.
     */
    protected boolean needToken() { return true; }

    protected boolean responseDataIsError() { return false; }

    protected boolean isLogin() {
        return isLogin_;
    }

    /**
     * Entering login also clears has401_.
     */
    protected void setIsLogin(boolean isLogin) {
        isLogin_ = isLogin;
        if (isLogin)
            setHas401(false);
    }

    protected boolean isHas401() { return has401_; }
    protected void setHas401(boolean has) { has401_ = has; }

    static public void clear401() { has401_ = false; }

    static public void setDefaultCallback(Callback callback) { defaultCallback = callback; }

    static public void setBaseUrl(String url) {
        baseUrl = url;
    }

    static public void setErrorCodeDefaultHandler(ErrorCodeHandler handler) { defaultHandler_ = handler; }

    public int getCode() { return code_; }
}
