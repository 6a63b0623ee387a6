package renlaro.com.im.library.bean;

import java.util.List;

/**
 * Content of an invite message (type 11): title holds the chat user ids in braces, e.g.
 * "{a} 邀请 {b}".
 */
public class InviteMsgBean {
    private String title;
    private InvitedData invate_userinfo;
    private List<InvitedData> invited_userinfo;

    public String getTitle() {
        return title;
    }

    public InvitedData getInvate_userinfo() {
        return invate_userinfo;
    }

    public List<InvitedData> getInvited_userinfo() {
        return invited_userinfo;
    }

    public static class InvitedData {
        private String chat_userid;

        public String getChat_userid() {
            return chat_userid;
        }
    }
}
