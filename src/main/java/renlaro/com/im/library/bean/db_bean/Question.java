/*
 * Stores one questionnaire item with its answer: the questionnaire number, the responder, the
 * question label and type, a default, and the answer as a key, a value and a JSON string. All
 * fields are Strings and may be null. Nothing here checks or parses item_values.
 */
package renlaro.com.im.library.bean.db_bean;

/**
 * 问卷调查
 */
public class Question {
    /**
     * _id and qid are separate fields; _id is not a questionnaire number.
     */
    private String _id;
    private String qid; //问卷编号,可以用来标识不同的问卷列表
    private String chatUserId;//应答者的chat_userid
    private String label;// 问题名称
    private String type;//问题类型
    private String item_default;//默认值
    private String key; //答案key
    private String value;//答案
    private String item_values; //答案json串形式

    /**
     * Prints every field in declaration order, showing item_values as raw text.
     */
    @Override
    public String toString() {
        return "Question{" +
                "_id='" + _id + '\'' +
                ", qid='" + qid + '\'' +
                ", chatUserId='" + chatUserId + '\'' +
                ", label='" + label + '\'' +
                ", type='" + type + '\'' +
                ", item_default='" + item_default + '\'' +
                ", key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", item_values='" + item_values + '\'' +
                '}';
    }

    /**
     * All nine parameters are Strings in field declaration order, so swapping two of them, such as
     * _id and qid, still compiles and stores values in the wrong fields.
     */
    public Question(String _id,String qid, String chatUserId, String label, String type, String item_default, String key, String value, String item_values) {
        this._id=_id;
        this.qid = qid;
        this.chatUserId = chatUserId;
        this.label = label;
        this.type = type;
        this.item_default = item_default;
        this.key = key;
        this.value = value;
        this.item_values = item_values;
    }

    /**
     * Leaves every field null.
     */
    public Question() {
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getChatUserId() {
        return chatUserId;
    }

    public void setChatUserId(String chatUserId) {
        this.chatUserId = chatUserId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getItem_default() {
        return item_default;
    }

    public void setItem_default(String item_default) {
        this.item_default = item_default;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getItem_values() {
        return item_values;
    }

    public void setItem_values(String item_values) {
        this.item_values = item_values;
    }
}
