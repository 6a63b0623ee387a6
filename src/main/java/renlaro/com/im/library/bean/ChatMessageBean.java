/*
 * Maps a message-list reply: data holds MessageEntity rows whose fields all arrive as text, and
 * parsing them is left to the caller.
 */
package renlaro.com.im.library.bean;

import java.util.List;

/**
 * Reply of /GetNewMessage and /GetMessageList: the messages, newest first.
 */
public class ChatMessageBean {
    private List<MessageEntity> data;

    /**
     * Returns the list as held, or null if nothing set it, so check for null before iterating.
     */
    public List<MessageEntity> getData() {
        return data;
    }

    /**
     * Message.newMessage turns one of these into a stored Message, parsing send_time with
     * Long.parseLong and type through Double.parseDouble.
     */
    public static class MessageEntity {
        private String message_id;
        private String chat_id;
        private String chat_userid;//发送者
        private String from_id;
        private String real_userid;
        private String role;
        private String type;// "1".."13", may come as "3.0"
        private String content;// JSON text
        private String send_time;// ms

        public String getMessage_id() {
            return message_id;
        }

        public String getChat_id() {
            return chat_id;
        }

        public String getChat_userid() {
            return chat_userid;
        }

        public String getFrom_id() {
            return from_id;
        }

        public String getReal_userid() {
            return real_userid;
        }

        public String getRole() {
            return role;
        }

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getSend_time() {
            return send_time;
        }
    }
}
