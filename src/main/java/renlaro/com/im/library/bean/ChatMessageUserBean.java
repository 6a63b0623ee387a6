package renlaro.com.im.library.bean;

import java.util.List;

/**
 * The users part of a /GetNewMessage reply.
 */
public class ChatMessageUserBean {
    private List<RolesOfUser> users;

    public List<RolesOfUser> getUsers() {
        return users;
    }
}
