/*
 * Stand-in for the Alibaba cloud push SDK's PushServiceFactory (com.alibaba.sdk.android.push),
 * which no registry serves: the app's one CloudPushService.
 */
package com.alibaba.sdk.android.push.noonesdk;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static final CloudPushService service = new CloudPushService();

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
