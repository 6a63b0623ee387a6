/*
 * Stand-in for the okhttputils library (com.zhy:okhttputils), which no registry serves: only the
 * calls the app makes (get()/postString() ... build().execute(callback)), handed on to OkHttp 3.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder postString() {
        return new RequestBuilder(true);
    }

    public static class RequestBuilder {
        private final boolean post;
        private String url;
        private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");
        private String content = "";

        RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public RequestBuilder content(String content) {
            this.content = content;
            return this;
        }

        public RequestCall build() {
            Request.Builder builder = new Request.Builder().url(url);
            if (post) {
                builder.post(RequestBody.create(mediaType, content));
            }
            return new RequestCall(client.newCall(builder.build()));
        }
    }

    /** Runs the call on OkHttp's threads and reports to the callback on the main thread. */
    public static class RequestCall {
        private final Call call;

        RequestCall(Call call) {
            this.call = call;
        }

        /**
         * A null callback throws here, while the library falls back to a default callback; the id
         * passed on is always 0 here, where the library passes the id set on the builder.
         */
        public <T> void execute(final Callback<T> callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e, 0);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("request failed, response's code is : " + response.code());
                        }
                        final T result = callback.parseNetworkResponse(response, 0);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result, 0);
                            }
                        });
                    } catch (IOException e) {
                        // Only an IOException, from a non-2xx code or from parsing, reaches
                        // onError here; the library sends any Exception thrown while parsing to
                        // onError.
                        onFailure(call, e);
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
