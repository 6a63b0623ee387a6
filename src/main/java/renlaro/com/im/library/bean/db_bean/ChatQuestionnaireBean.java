package renlaro.com.im.library.bean.db_bean;

/**
 * A questionnaire sent in a chat (server reply of /GetChatQuestion, or a type 6 message). id is
 * the local row key; a row is found by chatid and question_id.
 */
public class ChatQuestionnaireBean {
    private Long id;
    private String chatid;
    private String chat_userid;//发送者
    private String question_id;
    private String title;

    public ChatQuestionnaireBean() {
    }

    public ChatQuestionnaireBean(String chatid, String chat_userid) {
        this.chatid = chatid;
        this.chat_userid = chat_userid;
    }

    public ChatQuestionnaireBean(Long id, String chatid, String chat_userid, String question_id, String title) {
        this.id = id;
        this.chatid = chatid;
        this.chat_userid = chat_userid;
        this.question_id = question_id;
        this.title = title;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getChatid() {
        return chatid;
    }

    public void setChatid(String chatid) {
        this.chatid = chatid;
    }

    public String getChat_userid() {
        return chat_userid;
    }

    public void setChat_userid(String chat_userid) {
        this.chat_userid = chat_userid;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
