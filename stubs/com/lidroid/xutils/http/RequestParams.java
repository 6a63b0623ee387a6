/*
 * Stand-in for xUtils 2's RequestParams (com.lidroid.xutils), which no registry serves: the form
 * fields of a request body, in the order added.
 */
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> bodyParams = new ArrayList<>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    /** name/value pairs for HttpUtils. */
    public List<String[]> getBodyParams() {
        return bodyParams;
    }
}
