/*
 * Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils), which no registry serves: a
 * successful response; result is the body as a String.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
