/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry serves: send() hands
 * the request to OkHttp 3 (the params as a form body) and answers the callback on the main thread,
 * with the body as a String for a 2xx status and with an HttpException otherwise.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** connTimeout: milliseconds, for connecting and for reading. */
    public HttpUtils(int connTimeout) {
        client = new OkHttpClient.Builder()
                .connectTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (String[] pair : params.getBodyParams()) {
                body.add(pair[0], pair[1] == null ? "" : pair[1]);
            }
        }
        Request request = new Request.Builder().url(url).method(method.name(), body.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, Response response) throws IOException {
                final String text;
                try {
                    text = response.body().string();
                } finally {
                    response.close();
                }
                if (response.isSuccessful()) {
                    mainHandler.post(() -> callBack.onSuccess(new ResponseInfo<>((T) text)));
                } else {
                    final String message = response.code() + " " + response.message();
                    mainHandler.post(() -> callBack.onFailure(new HttpException(message), text));
                }
            }
        });
    }
}
