/*
 * Holds one user's record for the database: ids, avatar, name, sex and token, plus an int
 * currentType and a long lastTimestamp. Both numbers start at 0.
 */
package renlaro.com.im.library.bean.db_bean;

/**
 * 用于数据库对象定义
 */
public class UserInfoDataBean {
    private String UserID;  //医生、患者id
    private String ChatUserID;//chatid
    private String HeadImg;
    private String Name;
    private String Sex;
    private String token;
    private int currentType = 0;
    /**
     * Like currentType, this stays 0 when the no-arg constructor is used and no setter is called.
     */
    private long lastTimestamp = 0;

    public UserInfoDataBean() {
    }

    /**
     * Most fields start with a capital letter, so parameters such as userID differ from them only
     * in case, and a plain assignment reaches the field. Renaming a parameter to match its field
     * exactly would require this. on the left, or the parameter would be assigned to itself.
     */
    public UserInfoDataBean(String userID, String chatUserID, String headImg, String name, String sex, String token, int currentType, long lastTimestamp) {
        UserID = userID;
        ChatUserID = chatUserID;
        HeadImg = headImg;
        Name = name;
        Sex = sex;
        this.token = token;
        this.currentType = currentType;
        this.lastTimestamp = lastTimestamp;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getChatUserID() {
        return ChatUserID;
    }

    public void setChatUserID(String chatUserID) {
        ChatUserID = chatUserID;
    }

    public String getHeadImg() {
        return HeadImg;
    }

    public void setHeadImg(String headImg) {
        HeadImg = headImg;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getCurrentType() {
        return currentType;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public void setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }
}
