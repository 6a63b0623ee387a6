package renlaro.com.im.library.bean;

import java.util.List;

/**
 * Reply envelope whose data is a list of T; code 10000 is success.
 */
public class BaseEntityForArrayData<T> {
    private int code;
    private String msg;
    private List<T> data;

    public int getCode() {
        return code;
    }
}
