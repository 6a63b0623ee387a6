/*
 * Maps the chat-list reply. data holds one DataBean per chat with its member ids, times, remark
 * name, newest message, family relations and past roles. users is a flat list of members, each
 * tagged with its chat_id. A member can therefore be matched to its chat by chat_id, and to
 * entries of a chat's userlist by chat_userid.
 */
package renlaro.com.im.library.bean;

import java.util.List;

import renlaro.com.im.library.bean.db_bean.FamilyRelationBean;

/**
 * Reply of /GetChatList and /GetChats: the chats and their members.
 */
public class ConversationBean {
    private List<DataBean> data;
    private List<UsersBean> users;

    public List<DataBean> getData() {
        return data;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public static class DataBean {
        private String chat_id;
        private List<String> userlist;// chat user ids
        /**
         * Times are kept as text. Parse them before comparing, because string order differs from
         * numeric order when lengths differ: "999" sorts after "1000".
         */
        private String expire_time;
        private String create_time;
        private String mark_name;
        private LastMsgBean last_msg;
        private List<FamilyRelationBean> family_relation;
        /**
         * Reuses UsersBean, so each past role carries the same five fields as an entry of users.
         */
        private List<UsersBean> history_roles;

        public String getChat_id() {
            return chat_id;
        }

        public List<String> getUserlist() {
            return userlist;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getMark_name() {
            return mark_name;
        }

        public LastMsgBean getLast_msg() {
            return last_msg;
        }

        public List<FamilyRelationBean> getFamily_relation() {
            return family_relation;
        }

        public List<UsersBean> getHistory_roles() {
            return history_roles;
        }
    }

    /**
     * The chat's newest message; type is null when the chat has none.
     */
    public static class LastMsgBean {
        private String type;
        private String message_id;
        private String content;
        private String send_time;
        private String chat_userid;

        public String getType() {
            return type;
        }

        public String getMessage_id() {
            return message_id;
        }

        public String getContent() {
            return content;
        }

        public String getSend_time() {
            return send_time;
        }

        public String getChat_userid() {
            return chat_userid;
        }
    }

    /**
     * Unlike the other reply types here it has setters, so rows can be built or changed on the
     * device as well as read from a reply.
     */
    public static class UsersBean {
        private String chat_id;
        private String chat_userid;
        private String real_userid;
        private String role;
        private String role_name;

        public String getChat_id() {
            return chat_id;
        }

        public void setChat_id(String chat_id) {
            this.chat_id = chat_id;
        }

        public String getChat_userid() {
            return chat_userid;
        }

        public void setChat_userid(String chat_userid) {
            this.chat_userid = chat_userid;
        }

        public String getReal_userid() {
            return real_userid;
        }

        public void setReal_userid(String real_userid) {
            this.real_userid = real_userid;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getRole_name() {
            return role_name;
        }

        public void setRole_name(String role_name) {
            this.role_name = role_name;
        }
    }
}
