/*
 * Adapts Client.RequestCallback for JSON replies: a delivered body is decoded, parsed into
 * ApiResponse, and routed by its code to onSuccess, onDataError or onDataFailed, while transport
 * failure and completion go straight to onDataFailed and onDataComplete.
 */
package renlaro.com.im.library.base;

import android.support.annotation.NonNull;

import com.google.gson.Gson;

import renlaro.com.im.library.api.MessageSync;
import stm.Client;

/**
 * 请求数据回调
 *
 */

public abstract  class BaseResponseCallback implements Client.RequestCallback {

    private static final int SUCCESS_CODE = 10000;
    private static final int TOKEN_ERROR  = 10010;

    @Override
    public void onSuccess(byte[] bytes) {
        // 获取数据字符串
        final String strResult = getContentAsString(bytes);
        // Gson returns null for an empty body, so an empty reply reaches onDataFailed with "".
        final ApiResponse response = new Gson().fromJson(strResult, ApiResponse.class);
        if (response == null) {
            onDataFailed(strResult);
            return;
        }
        // Code 10000 passes the raw string on; {"code":10010,"msg":"x"} calls onDataError(10010,
        // "x").
        if (response.getCode() == SUCCESS_CODE) {
            onSuccess(strResult);
        } else {
            onDataError(response.getCode(), response.getMsg());
        }
    }
    @Override
    public void onFailed(String s) {
        onDataFailed(s);
    }
    @Override
    public void onComplete() {
        onDataComplete();
    }

    /** The body decoded as UTF-8 up to its first zero byte, e.g. {'{','}',0,'x'} gives "{}"; a null or empty body yields "". */
    @NonNull
    public String getContentAsString(byte[] bytes) {
        return MessageSync.getContentAsString(bytes);
    }

    public abstract void onSuccess(String strResult);
    public abstract void onDataError(int strErrorCode,String strErrorResult);
    public abstract void onDataFailed(String strErrorInfo);
    public abstract void onDataComplete();

}
