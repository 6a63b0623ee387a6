package renlaro.com.im.library.bean.db_bean;

/**
 * Display name of a chat, one row per chatId. isMark "0" is a name set by hand (remark), "1" a
 * name built from the members.
 */
public class ChatName {
    private String chatId;
    private String name;
    private String isMark;

    public ChatName() {
    }

    public ChatName(String chatId, String name, String isMark) {
        this.chatId = chatId;
        this.name = name;
        this.isMark = isMark;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsMark() {
        return isMark;
    }

    public void setIsMark(String isMark) {
        this.isMark = isMark;
    }
}
