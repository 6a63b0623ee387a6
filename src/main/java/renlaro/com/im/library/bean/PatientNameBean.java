package renlaro.com.im.library.bean;

/**
 * A patient of the chat offered when a questionnaire is sent.
 */
public class PatientNameBean {
    private String name;
    private String chatUserid;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChatUserid(String chatUserid) {
        this.chatUserid = chatUserid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
