/*
 * Stand-in for okhttputils' Callback (com.zhy:okhttputils, not served): a response parser with
 * main-thread result, error and progress calls.
 */
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    /** Called on OkHttp's thread: turns the response into the result. */
    public abstract T parseNetworkResponse(Response response, int id) throws IOException;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    public void inProgress(float progress, long total, int id) {
    }
}
