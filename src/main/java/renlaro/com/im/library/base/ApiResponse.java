/*
 * Holds the code and msg fields that Gson fills from each response's JSON.
 */
package renlaro.com.im.library.base;

public class ApiResponse {

    private  int code;
    private  String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
