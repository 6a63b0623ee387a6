/*
 * Counts outstanding requests and calls the callback once the count drops to zero: onSuccess when
 * none failed, onFailed otherwise.
 */
package com.velnodex.healthyfamilyleader.net;

/**
 * 网络请求计数器，可以在多个网络结束后开始做一个操作
 */
public class NetCounter {

    private int count = 0;
    private int failed = 0;
    private API.Callback callback;

    public NetCounter(API.Callback callback) {
        this.callback = callback;
    }

    /**
     * Each send must be counted before any response is reported, or the count reaches zero while
     * others are still pending.
     */
    public void sendARequest() { ++count; }
    public void receiveASuccessResponse() {
        --count;
        if (count == 0) {
            if (failed == 0)
                callback.onSuccess();
            else
                callback.onFailed("xxxxxxx");
        }
    }
    public void receiveAFailedResponse() {
        --count;
        ++failed;
        if (count == 0) {
            callback.onFailed("xxxxxx");
        }
    }

    public void setCallback(API.Callback callback) { this.callback = callback; }
}
