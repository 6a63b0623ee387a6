package com.velnodex.healthyfamilyleader.application;

import renlaro.com.im.library.xmessage.XMessage;

/**
 * The one chat SDK instance the app uses, initialised with the application context on first use.
 */
public class XMessageSDK {
    private static XMessage sXMessage;

    public static synchronized XMessage getInstance() {
        if (sXMessage == null) {
            sXMessage = new XMessage();
            sXMessage.init(MyApplication.getsApplicationContext());
        }
        return sXMessage;
    }
}
