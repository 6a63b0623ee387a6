/*
 * Singleton that connects the app to the cloud push SDK and to the app's own server.
 * aliCloudRegister registers the device asynchronously. On success it stores the SDK device id in
 * DeviceModel as the device token and posts a sticky AliCloudPushRegisterSuccessEvent, so code
 * that calls serverPushRegister can wait for that event. serverPushUnRegister sends the logout
 * request.
 */
package com.velnodex.healthyfamilyleader.utils.alicloudpush;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.velnodex.healthyfamilyleader.application.MyApplication;
import com.velnodex.healthyfamilyleader.model.DeviceModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.net.alicloudpush.ManageLoginOut;
import com.velnodex.healthyfamilyleader.net.alicloudpush.ManagePushRegister;

import org.greenrobot.eventbus.EventBus;

public class AliCloudPushHelper {
    private static final String TAG = "AliCloudPushHelper";

    private AliCloudPushHelper() {
        //empty
    }

    /**
     * The holder class is initialized by the JVM only once, on the first call, so the single
     * instance is created lazily then.
     */
    public static AliCloudPushHelper getInstance() {
        return AliCloudPushHelperIns.aliCloudPushHelper;
    }




    /**
     * The token comes from getDeviceId() on the service, not from the callback argument. The event
     * is posted sticky, so a subscriber that registers after success still receives it. A failed
     * registration is ignored and posts nothing.
     */
    public void aliCloudRegister() {
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(MyApplication.getsApplicationContext(), new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                String deviceToken = pushService.getDeviceId();
                ModelFactory.getInstance(DeviceModel.class).setDeviceToken(deviceToken);
                EventBus.getDefault().postSticky(new AliCloudPushRegisterSuccessEvent());
            }

            @Override
            public void onFailed(String s, String s1) {

            }
        });
    }

    public void serverPushRegister(){
        new ManagePushRegister(new ManagePushRegister.Request()).sendRequest();
    }

    public void serverPushUnRegister(){
        new ManageLoginOut(new ManageLoginOut.Request()).sendRequest();
    }




    /**
     * Holds the instance so that it is created only when getInstance first touches this class.
     */
    private static class AliCloudPushHelperIns {
        private static AliCloudPushHelper aliCloudPushHelper = new AliCloudPushHelper();
    }
}
