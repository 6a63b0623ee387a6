/*
 * Splits a questionnaire's users into submited and unsubmited lists, each entry giving both the
 * chat user id and the real user id. DataBean is Serializable too, so both lists can be passed
 * with the whole object.
 */
package renlaro.com.im.library.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Data of a /GetAnswerUsers reply: who has and who has not submitted a questionnaire.
 */
public class QuestionUserBean implements Serializable {
    private List<DataBean> submited;
    private List<DataBean> unsubmited;

    public List<DataBean> getSubmited() {
        return submited;
    }

    public List<DataBean> getUnsubmited() {
        return unsubmited;
    }

    public static class DataBean implements Serializable {
        private String chat_userid;
        private String real_userid;

        public String getChat_userid() {
            return chat_userid;
        }

        public String getReal_userid() {
            return real_userid;
        }
    }
}
