/*
 * Holds one user of the remind list: the user's chat and real ids, plus two flags kept as strings.
 */
package renlaro.com.im.library.bean;

/**
 * A row of the remind list: isSubmit "1" not yet submitted, "0" submitted; isRemind "1" selected
 * for the reminder.
 */
public class RemindUserBean {
    private String chat_userid;
    private String real_userid;
    /**
     * Compared as text, so only the exact string "1" or "0" counts. A value such as "1.0" or " 1"
     * matches neither.
     */
    private String isSubmit;
    /**
     * Any value other than "1", including null, means the user is not selected.
     */
    private String isRemind;

    public String getChat_userid() {
        return chat_userid;
    }

    public void setChat_userid(String chat_userid) {
        this.chat_userid = chat_userid;
    }

    public void setReal_userid(String real_userid) {
        this.real_userid = real_userid;
    }

    public String getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
    }

    public String getIsRemind() {
        return isRemind;
    }

    public void setIsRemind(String isRemind) {
        this.isRemind = isRemind;
    }
}
