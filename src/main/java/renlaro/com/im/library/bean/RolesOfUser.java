package renlaro.com.im.library.bean;

/**
 * A member of a chat as listed in the users of a /GetNewMessage reply.
 */
public class RolesOfUser {
    private String chat_id;
    private String chat_userid;
    private String real_userid;
    private String role;
    private String role_name;

    public String getChat_id() {
        return chat_id;
    }

    public String getChat_userid() {
        return chat_userid;
    }

    public String getReal_userid() {
        return real_userid;
    }

    public String getRole() {
        return role;
    }

    public String getRole_name() {
        return role_name;
    }
}
