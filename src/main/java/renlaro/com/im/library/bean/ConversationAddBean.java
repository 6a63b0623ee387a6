/*
 * Maps the join-chat reply: users pairs each member's real user id and role with a chat user id,
 * and data describes the chat itself with its user list, creation time and family relations.
 */
package renlaro.com.im.library.bean;

import java.util.List;

import renlaro.com.im.library.bean.db_bean.FamilyRelationBean;

/**
 * Reply of /JoinChat: the members with their chat user ids, and the chat.
 */
public class ConversationAddBean {
    private List<UsersBean> users;
    private DataBean data;

    public List<UsersBean> getUsers() {
        return users;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Links a member's real_userid to the chat_userid that message senders and the chat's userlist
     * are given as.
     */
    public static class UsersBean {
        private String real_userid;
        private String role;
        private String chat_userid;

        public String getReal_userid() {
            return real_userid;
        }

        public String getRole() {
            return role;
        }

        public String getChat_userid() {
            return chat_userid;
        }
    }

    public static class DataBean {
        private String chat_id;
        /**
         * Chat user ids of the members, the same values as chat_userid in users.
         */
        private List<String> userlist;
        private String create_time;
        private List<FamilyRelationBean> family_relation;

        public String getChat_id() {
            return chat_id;
        }

        public List<String> getUserlist() {
            return userlist;
        }

        public String getCreate_time() {
            return create_time;
        }

        public List<FamilyRelationBean> getFamily_relation() {
            return family_relation;
        }
    }
}
