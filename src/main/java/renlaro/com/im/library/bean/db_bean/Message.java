package renlaro.com.im.library.bean.db_bean;

import renlaro.com.im.library.bean.ChatMessageBean;
import renlaro.com.im.library.chat.MessageEntity;
import renlaro.com.im.library.utils.PrefsStore;

/**
 * One chat message as stored in the MESSAGE table (MessageDao). mId is the key, so saving a
 * message with a known id replaces the stored row. status holds a MessageEntity.Status ordinal.
 */
public class Message {
    private String mId;
    private String chatID;
    private String sender;
    private String toId;
    private long sendTime;
    private int status;
    private int type;
    private String content;
    private String ownerId;
    private String role;
    private String real_userid;

    /**
     * Not stored: 0 unknown, 1 downloading, 3 done, 4 failed.
     */
    public transient int downloadStatus;
    /**
     * Not stored: progress and result of a send in flight.
     */
    public transient MessageEntity.SendCallback callbacks;

    public Message() {
    }

    public Message(String mId, String chatID, String sender, String toId, long sendTime, int status, int type,
                   String content, String ownerId, String role, String real_userid) {
        this.mId = mId;
        this.chatID = chatID;
        this.sender = sender;
        this.toId = toId;
        this.sendTime = sendTime;
        this.status = status;
        this.type = type;
        this.content = content;
        this.ownerId = ownerId;
        this.role = role;
        this.real_userid = real_userid;
    }

    /**
     * Builds a received message from a server entry. type may carry a fraction ("3.0" gives 3);
     * send_time is in ms. A message sent by the current chat user (from another device) is
     * SUCCESS, any other is RECEIVED, i.e. unread.
     */
    public static Message newMessage(ChatMessageBean.MessageEntity entity) {
        Message message = new Message();
        message.setMId(entity.getMessage_id());
        message.setChatID(entity.getChat_id());
        message.setSender(entity.getChat_userid());
        message.setSendTime(Long.parseLong(entity.getSend_time()));
        message.setType((int) Double.parseDouble(entity.getType()));
        message.setContent(entity.getContent());
        message.setRole(entity.getRole());
        message.setReal_userid(entity.getReal_userid());
        boolean mine = entity.getChat_userid() != null && entity.getChat_userid().equals(PrefsStore.getId());
        message.setStatus(mine ? MessageEntity.Status.SUCCESS.ordinal() : MessageEntity.Status.RECEIVED.ordinal());
        return message;
    }

    public String getMId() {
        return mId;
    }

    public void setMId(String mId) {
        this.mId = mId;
    }

    public String getChatID() {
        return chatID;
    }

    public void setChatID(String chatID) {
        this.chatID = chatID;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getReal_userid() {
        return real_userid;
    }

    public void setReal_userid(String real_userid) {
        this.real_userid = real_userid;
    }
}
