package renlaro.com.im.library.base;

import android.support.annotation.NonNull;

import com.google.gson.Gson;

import java.nio.charset.Charset;

import stm.Client;

/**
 * 请求数据回调
 *
 */

public abstract  class BaseResponseCallback implements Client.RequestCallback {

    /**
     * Only this code counts as success. Every other code goes to onDataError.
     */
    private static final int SUCCESS_CODE = 10000;
    private static final int TOKEN_ERROR  = 10010;

    @Override
    public void onSuccess(byte[] bytes) {
        // 获取数据字符串
        final String strResult = getContentAsString(bytes);
        // Parsed only to read code and msg. onSuccess receives the raw string for full parsing.
        final ApiResponse response = new Gson().fromJson(strResult, ApiResponse.class);
        if (response == null) {
            onDataFailed(strResult);
            return;
        }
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

    @NonNull
    public String getContentAsString(byte[] bytes) {
        String strResult;
        // A null or empty body yields "".
        if(bytes == null || bytes.length == 0){
            strResult = "";
        }else {
            int idx = 0;
            for(;idx < bytes.length;++idx){
                // Decoding as UTF-8 stops at the first zero byte. Example:
                // {'{','}',0,'x'} gives "{}".
                if(bytes[idx] == 0){
                    break;
                }
            }
            strResult = new String(bytes, 0, idx, Charset.forName("UTF-8"));
            System.out.println(strResult.length());
        }
        return strResult;
    }

    public abstract void onSuccess(String strResult);
    public abstract void onDataError(int strErrorCode,String strErrorResult);
    public abstract void onDataFailed(String strErrorInfo);
    public abstract void onDataComplete();

}
