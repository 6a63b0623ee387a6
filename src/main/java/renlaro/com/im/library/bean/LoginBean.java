/*
 * Maps the auto-login reply: data carries the session token and the user's chat user id.
 */
package renlaro.com.im.library.bean;

/**
 * Reply of /AutoLogin.
 */
public class LoginBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;
        /**
         * The id this user has inside chats, matching chat_userid on messages.
         */
        private String chat_userid;

        public String getToken() {
            return token;
        }

        public String getChat_userid() {
            return chat_userid;
        }
    }
}
