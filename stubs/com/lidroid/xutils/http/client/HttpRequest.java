/*
 * Stand-in for xUtils 2's HttpRequest (com.lidroid.xutils), which no registry serves: only the
 * HttpMethod the app names. Its name is the HTTP method sent.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod { POST }
}
