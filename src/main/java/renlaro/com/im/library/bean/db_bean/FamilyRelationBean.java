/*
 * Holds one family link: a chat id, a chat user id and a family member's user id, plus a Long id;
 * the four-argument constructor takes them in declaration order.
 */
package renlaro.com.im.library.bean.db_bean;

public class FamilyRelationBean {
    /**
     * Boxed, so unlike a primitive long it can hold null, through both the constructor and the
     * setter.
     */
    private Long id;
    private String chat_id;
    private String chat_userid;
    private String family_userid;//家人id

    public FamilyRelationBean() {
    }

    public FamilyRelationBean(Long id, String chat_id, String chat_userid, String family_userid) {
        this.id = id;
        this.chat_id = chat_id;
        this.chat_userid = chat_userid;
        this.family_userid = family_userid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getFamily_userid() {
        return family_userid;
    }

    public void setFamily_userid(String family_userid) {
        this.family_userid = family_userid;
    }
}
