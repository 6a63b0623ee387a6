/*
 * Holds one chat participant's profile as a plain mutable bean. It carries ids, avatar, display
 * and remark names, a role code and role label, and a last timestamp that starts at 0. Values come
 * in through the ten-argument constructor or the setters. role2RoleName turns a one-letter role
 * code into a label without touching the bean's own fields.
 */
package renlaro.com.im.library.bean.db_bean;

public class ChatUserBean {
    private String  userId;
    private String headimg;//头像
    private String name;//姓名
    private String remarkName;//备注名
    private String real_userid; //真实id 医生/患者id
    private String chat_userid;//chatuser ID
    private String role;//角色缩写
    private String chat_id;
    private String role_name;//角色名称
    /**
     * Stays 0 when the no-arg constructor is used and setLastTimestamp is never called.
     */
    private long lastTimestamp=0;

    public ChatUserBean() {
    }

    /**
     * Takes arguments in field declaration order and overwrites every field, including
     * lastTimestamp, so a null argument leaves that field null.
     */
    public ChatUserBean(String userId, String headimg, String name, String remarkName, String real_userid, String chat_userid, String role, String chat_id, String role_name, long lastTimestamp) {
        this.userId = userId;
        this.headimg = headimg;
        this.name = name;
        this.remarkName = remarkName;
        this.real_userid = real_userid;
        this.chat_userid = chat_userid;
        this.role = role;
        this.chat_id = chat_id;
        this.role_name = role_name;
        this.lastTimestamp = lastTimestamp;
    }

    @Override
    public String toString() {
        // Debug text lists every field in declaration order; null fields print as the word null.
        return "ChatUserBean{" +
                "userId='" + userId + '\'' +
                ", headimg='" + headimg + '\'' +
                ", name='" + name + '\'' +
                ", remarkName='" + remarkName + '\'' +
                ", real_userid='" + real_userid + '\'' +
                ", chat_userid='" + chat_userid + '\'' +
                ", role='" + role + '\'' +
                ", chat_id='" + chat_id + '\'' +
                ", role_name='" + role_name + '\'' +
                ", lastTimestamp=" + lastTimestamp +
                '}';
    }
    /**
     * Maps U, D, F and A to the patient, doctor, family and doctor's assistant labels. Any other
     * code, including null, gives an empty string, because each equals is called on the literal.
     * It reads only its argument, so a caller who wants role_name filled must pass getRole() and
     * store the result with setRole_name. Example: "F" returns the family label, while "f" returns
     * "" because matching is case-sensitive.
     */
    public String role2RoleName(String role){
       return "U".equals(role)?"患者":"D".equals(role)?"医生":"F".equals(role)?"家人":"A".equals(role)?"医助":"";
    }
    public String getChat_id() {
        return chat_id;
    }
    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public String getReal_userid() {
        return real_userid;
    }

    public void setReal_userid(String real_userid) {
        this.real_userid = real_userid;
    }

    public String getChat_userid() {
        return chat_userid;
    }

    public void setChat_userid(String chat_userid) {
        this.chat_userid = chat_userid;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public void setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }
}
