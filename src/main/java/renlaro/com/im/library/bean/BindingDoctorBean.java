package renlaro.com.im.library.bean;

import java.util.List;

/**
 * Reply of /GetMyDoctor: the doctors bound to the chat's patient.
 */
public class BindingDoctorBean {
    private String msg;
    private List<DataBean> data;

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String chat_userid;

        public String getChat_userid() {
            return chat_userid;
        }
    }
}
