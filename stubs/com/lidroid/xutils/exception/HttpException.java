/*
 * Stand-in for xUtils 2's HttpException (com.lidroid.xutils), which no registry serves: a failed
 * request, by I/O error or by a non-2xx status.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
