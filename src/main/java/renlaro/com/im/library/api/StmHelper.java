/*
 * Keeps one shared stm Client connection for the app. init installs the client's event handler and
 * push delegate, starts the connect and queues an Info sync request stamped with the current
 * timestamp. Client events are posted to the main looper, where client.pump() runs. A successful
 * connect, a network change, or a failed connect while a network is up (all only when not paused)
 * lead to switchToForeground, which waits 200 ms before sending a PUSH request; if that succeeds
 * and a token is stored, MessageSync starts. All state is static, and the single instance exists
 * only to register with EventBus2 and NetworkChangeReceiver.
 */
package renlaro.com.im.library.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.Map;

import renlaro.com.im.library.chat.common.ComMessageUtils;
import renlaro.com.im.library.config.ServerConfig;
import renlaro.com.im.library.libmsg.EventBus2;
import renlaro.com.im.library.network.NetworkChangeReceiver;
import renlaro.com.im.library.network.NetworkUtils;
import renlaro.com.im.library.utils.Logger;
import renlaro.com.im.library.utils.PrefsStore;
import renlaro.com.im.library.xmessage.XMessage;

import org.json.JSONException;
import org.json.JSONObject;

import stm.Client;

public class StmHelper implements NetworkChangeReceiver.ConnectionListener {
    private static final String HOST = ServerConfig.getApiHost();
    private static final int port = ServerConfig.getApiPort();
    /**
     * Single client shared by every static method; there is no per-instance connection.
     */
    private static Client client = new Client();
    /**
     * Bound to the main looper, so pump() and the delayed PUSH request run on the main thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Last scheduled PUSH runnable, kept so the next switchToForeground can cancel it before it
     * runs.
     */
    private static Runnable pendingSwitchTask;

    /**
     * Set only by connectCallback; init does nothing while it is true.
     */
    private static boolean connected = false;
    private static boolean paused = false;

    private static void scheduleReconnect() {
    }

    /**
     * Used for the Info sync request, whose result is ignored.
     */
    private static final Client.RequestCallback emptyCallback = new Client.RequestCallback() {
        @Override
        public void onSuccess(byte[] content) {}

        @Override
        public void onFailed(String err) {}

        @Override
        public void onComplete() {}
    };

    /**
     * onFire does no work itself; it posts pump() to the main handler, so the client's pending
     * work is processed on the main thread.
     */
    private static final Client.AsyncEventHandler asyncEventHandler = new Client.AsyncEventHandler() {
        @Override
        public void onFire() {
            Log.d("StmHelper", "onFire()");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    client.pump();
                }
            });
        }
    };

    private static final Client.Delegate delegate = new Client.Delegate(){
        @Override
        public void onPush(byte[] content) {
            handlePush(content);
        }
    };
    
    /**
     * On success, marks the connection up and re-sends PUSH. On failure, unless paused, it
     * re-sends PUSH at once if the device reports a network, otherwise it calls scheduleReconnect.
     */
    private static final Client.NetCallback connectCallback = new Client.NetCallback(){
        @Override
        public void onSuccess() {
            Logger.verbose("connect success");
            connected = true;
            switchToForeground();
        }

        @Override
        public void onFailed(String err) {
            Logger.verbose("connect fail " + err);
            connected = false;
            if (!paused) {
                if (NetworkUtils.isNetworkConnected(XMessage.mContext)) {
                    switchToForeground();
                } else {
                    scheduleReconnect();
                }
            }
        }
    };
    
    
    private static StmHelper instance;

    /**
     * Creates the instance only on the first call, so its constructor's registrations happen once;
     * later calls only log it.
     */
    private static void ensureInstance(){
        if (instance == null) {
            instance = new StmHelper();
        }
        System.out.println("StmHelper " + instance.toString());
    }

    /**
     * Registers with EventBus2 and the network receiver; each extra instance would add another
     * registration.
     */
    StmHelper(){
        EventBus2.getInstance().register(this);
        NetworkChangeReceiver.addListener(this);
    }

    @Override
    public void onNetworkChanged(int networkType) {
        // networkType is not checked: any change while a network is reported connected resets
        // MessageSync flags and re-sends PUSH.
        if (!paused && NetworkUtils.isNetworkConnected(XMessage.mContext)) {
            MessageSync.resetFlags();
            switchToForeground();
        }
    }

    
    public static void init(){
        if (!connected) {
            ensureInstance();
            // The event handler and push delegate are installed before the connect is started.
            client.setAsyncEventHandler(asyncEventHandler);
            client.setDelegate(delegate);
            client.setConnectHostAndPort(HOST, port, connectCallback);
            // Built by string concatenation, e.g. {"start":"<currentTimestamp()>"}; queued right
            // after the connect is started.
            String syncParams = "{\"start\":\"" + ComMessageUtils.currentTimestamp() + "\"}";
            client.addRequest(syncParams.getBytes(Charset.defaultCharset()), ApiParams.build("/api/php/Info"), emptyCallback);
        }
    }

    /**
     * The pushed bytes are only logged; the push acts as a trigger to sync, not as data.
     */
    private static void handlePush(byte[] content) {
        Log.d("StmHelper", "onPushMessageReceive Thread ---- > " + Thread.currentThread());
        Log.d("StmHelper", MessageSync.getContentAsString(content));
        MessageSync.getContentAsString(content);
        // While paused, a push only clears MessageSync flags, so no sync is started.
        if (paused) {
            MessageSync.resetFlags();
            return;
        }
        MessageSync.start();
    }
    
    
    public static void addRequest(byte[] requestData, Map<String, String> urlParams, Client.RequestCallback callback){
        Log.d("StmHelper", "addRequest  " + urlParams);
        client.addRequest(requestData, urlParams, callback);
    }


    public static void switchToForeground(){
        paused = false;
        // Debounce: if the call is repeated within 200 ms, the earlier runnable is removed. For
        // three calls 50 ms apart, only the last runnable survives and one PUSH is sent 200 ms
        // after it.
        handler.removeCallbacks(pendingSwitchTask);
        pendingSwitchTask = new Runnable() {
            @Override
            public void run() {
                sendPushRequest("PUSH", new Client.RequestCallback() {
                    @Override
                    public void onSuccess(byte[] content) {
                        Logger.debug("switch2Foreground onSuccess");
                        // Without a stored token, the PUSH reply is accepted but no sync starts.
                        if (!TextUtils.isEmpty(PrefsStore.getToken())){
                            MessageSync.start();
                        }
                    }

                    @Override
                    public void onFailed(String err) {
                        Logger.debug("switch2Foreground onFailed");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        };
        handler.postDelayed(pendingSwitchTask, 200);
    }
    
    /**
     * Tells the server that this connection is the bound user's (after a connect or a network
     * change), so that it pushes the user's messages here again.
     */
    private static void sendPushRequest(String request, Client.RequestCallback callback){
        // Body is {"app_token": <token>, "para": <RequestParams2 output>}, sent to the path "/" +
        // request, e.g. "/PUSH".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_token", PrefsStore.getToken());
            jsonObject.put("para", RequestParams2.create().build());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.addRequest(jsonObject.toString().getBytes(Charset.defaultCharset()), ApiParams.build("/" + request), callback);
    }
    
}
