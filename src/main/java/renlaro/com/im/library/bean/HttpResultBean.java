package renlaro.com.im.library.bean;

/**
 * Reply envelope {"code":10000,"msg":"","data":…} with data left untyped. The code is read as text
 * ("10000" is success), whether the server sends it as a number or a string.
 */
public class HttpResultBean {
    private String code;
    private String msg;
    private Object data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
