/*
 * Models one chat conversation: the last message's id, type, content, timestamp and sender, plus
 * the owner, remark name, close, do-not-disturb and show flags, and a list of member entries. The
 * two synchronized static factories refresh a conversation from a message. Both look up the stored
 * conversation through ChatSettings.getConversation by chat id and overwrite its last-message
 * fields. The entity variant falls back to a new object, while the Message variant returns null
 * when nothing is stored. The unread count is not a field: getUnReadCount queries MessageDao2 on
 * every call.
 */
package renlaro.com.im.library.bean.db_bean;

import java.util.List;

import renlaro.com.im.library.bean.ChatMessageBean;
import renlaro.com.im.library.database.ChatSettings;
import renlaro.com.im.library.database.MessageDao2;
import renlaro.com.im.library.utils.PrefsStore;

public class Conversation {

    /**
     * Both factories copy the chat id into this field, not into chat_id, so chat_id stays whatever
     * it was before.
     */
    private String _id;
    private String ownerId;
    private String lastMessageId;
    private int lastMessageType;
    private long lastMessageReceiveTimestamp;
    private String content;
    private String toUserId;
    private String fromUserId;
    private int familyNum;//家人列表长度
    private String expire_time;
    private String create_time;
    private String chat_id;
    private String mark_name;//备注
    /**
     * The initial values of is_close, isDisturb and isShow apply only through the no-arg and
     * section constructors; the full constructor replaces them with its arguments, null included.
     */
    private String is_close = "1";//会话是否关闭 1是，0否
    private String isDisturb = "1";//1是，0否
    private int lastMessageSection; //对应分区的lastMessageSection
    private String isShow = "0";  //判断是否显示该会话 0是-1否
    /**
     * No constructor sets this, so it is null until setList is called; toString prints its
     * elements with Users' inherited Object text.
     */
    private List<Users> list;

    public Conversation() {
    }

    /**
     * Sets only the section; ids, content and timestamps stay null or 0.
     */
    public Conversation(int lastMessageSection) {
        this.lastMessageSection = lastMessageSection;
    }

    /**
     * The arguments follow neither field order nor toString order: mark_name comes after familyNum
     * and before the two times. chat_id, lastMessageSection and list are left unset.
     */
    public Conversation(String id, String ownerId, String lastMessageId, int lastMessageType, long lastMessageReceiveTimestamp, String content, String toUserId, String fromUserId, int familyNum, String mark_name, String expire_time, String create_time, String is_close, String isDisturb, String isShow) {
        this._id = id;
        this.ownerId = ownerId;
        this.lastMessageId = lastMessageId;
        this.lastMessageType = lastMessageType;
        this.lastMessageReceiveTimestamp = lastMessageReceiveTimestamp;
        this.content = content;
        this.toUserId = toUserId;
        this.fromUserId = fromUserId;
        this.familyNum = familyNum;
        this.mark_name = mark_name;
        this.expire_time = expire_time;
        this.create_time = create_time;
        this.is_close = is_close;
        this.isDisturb = isDisturb;
        this.isShow = isShow;
    }

    @Override
    public String toString() {
        return "Conversation{" +
                "_id='" + _id + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", lastMessageId='" + lastMessageId + '\'' +
                ", lastMessageType=" + lastMessageType +
                ", lastMessageReceiveTimestamp=" + lastMessageReceiveTimestamp +
                ", content='" + content + '\'' +
                ", toUserId='" + toUserId + '\'' +
                ", fromUserId='" + fromUserId + '\'' +
                ", familyNum=" + familyNum +
                ", expire_time='" + expire_time + '\'' +
                ", create_time='" + create_time + '\'' +
                ", chat_id='" + chat_id + '\'' +
                ", mark_name='" + mark_name + '\'' +
                ", is_close='" + is_close + '\'' +
                ", isDisturb='" + isDisturb + '\'' +
                ", lastMessageSection=" + lastMessageSection +
                ", isShow=" + isShow +
                ", list=" + list +
                '}';
    }

    public String getIs_close() {
        return is_close;
    }

    public void setIs_close(String is_close) {
        this.is_close = is_close;
    }

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public String getMark_name() {
        return mark_name;
    }

    public void setMark_name(String mark_name) {
        this.mark_name = mark_name;
    }

    public String getIsDisturb() {
        return isDisturb;
    }

    public void setIsDisturb(String isDisturb) {
        this.isDisturb = isDisturb;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public List<Users> getList() {
        return list;
    }

    public void setList(List<Users> list) {
        this.list = list;
    }

    public int getLastMessageSection() {
        return lastMessageSection;
    }

    public void setLastMessageSection(int lastMessageSection) {
        this.lastMessageSection = lastMessageSection;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getLastMessageId() {
        return lastMessageId;
    }

    public void setLastMessageId(String lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public int getLastMessageType() {
        return lastMessageType;
    }

    public void setLastMessageType(int lastMessageType) {
        this.lastMessageType = lastMessageType;
    }

    public long getLastMessageReceiveTimestamp() {
        return lastMessageReceiveTimestamp;
    }

    public void setLastMessageReceiveTimestamp(long lastMessageReceiveTimestamp) {
        this.lastMessageReceiveTimestamp = lastMessageReceiveTimestamp;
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

    /**
     * Synchronized and static, so it locks Conversation.class and never runs at the same time as
     * the Message overload. Fields not written here, such as toUserId, mark_name and the flags,
     * keep the stored conversation's values, or the defaults for a new object. send_time must be a
     * decimal long; otherwise Long.parseLong throws NumberFormatException out of this method,
     * after the earlier setters have already changed the looked-up object.
     */
    public synchronized static Conversation newConversationSendMessage(String ownerId, ChatMessageBean.MessageEntity entity) {
        Conversation conversation = ChatSettings.getConversation(entity.getChat_id());
        if (conversation == null) {
            conversation = new Conversation();
        }
        conversation.set_id(entity.getChat_id());
        conversation.setLastMessageId(entity.getMessage_id());
        conversation.setContent(entity.getContent());
        conversation.setLastMessageType(tryParseType(entity));
        conversation.setLastMessageReceiveTimestamp(Long.parseLong(entity.getSend_time()));
        conversation.setOwnerId(ownerId);
        conversation.setFromUserId(entity.getFrom_id());
        return conversation;
    }

    /**
     * Returns the integer part of the type string, or 0 when it cannot be parsed. Example: "3.0"
     * is cut to "3" and gives 3, and "12" gives 12. "abc" or "x.1" (cut to "x") hits the caught
     * NumberFormatException and gives 0.
     */
    private static int tryParseType(ChatMessageBean.MessageEntity e) {
        int type = 0;
        try {
            String v = e.getType();
            // Only the first dot matters, so "4.1.2" becomes "4" and gives 4.
            if (v.contains(".")) {
                //取"."之前的部分
                v = (v.substring(0, v.indexOf(".")));
                type = Integer.valueOf(v);
            } else {
                type = Integer.valueOf(v);
            }
        } catch (NumberFormatException ignored) {
        }
        return type;
    }

    /**
     * Only updates a conversation that ChatSettings already has for this chat id; otherwise it
     * returns null without creating one, so callers must check for null. Unlike the entity
     * overload, it takes the owner id from PrefsStore.getUserId() and the type straight from the
     * message as an int.
     */
    public synchronized static Conversation newConversationSendMessage(Message mess) {
        Conversation chat = ChatSettings.getConversation(mess.getChatID());
        if (chat != null) {
            chat.set_id(mess.getChatID());
            chat.setContent(mess.getContent());
            chat.setLastMessageType(mess.getType());
            chat.setLastMessageReceiveTimestamp(mess.getSendTime());
            chat.setOwnerId(PrefsStore.getUserId());
            chat.setFromUserId(mess.getSender());
            // The last message id is replaced only when MessageDao2 reports a last message for
            // this chat; otherwise the previous id stays.
            if (MessageDao2.getLastMessage(mess.getChatID()) != null) {
                chat.setLastMessageId(mess.getMId());
            }
        }
        return chat;
    }

    /**
     * Picks the other party: it returns the sender unless the sender equals PrefsStore.getId(), in
     * which case it returns the receiver. Example: with own id A, both (B, A) and (A, B) give B.
     */
    private static String getConToId(String sender, String receiver) {
        if (!PrefsStore.getId().equals(sender)) {
            return sender;
        } else {
            return receiver;
        }
    }

    /**
     * Not cached: each call asks MessageDao2 for the unread count of the chat keyed by _id.
     */
    public int getUnReadCount() {
        return MessageDao2.getUnReadCount(_id);
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public int getFamilyNum() {
        return familyNum;
    }

    public void setFamilyNum(int familyNum) {
        this.familyNum = familyNum;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing Conversation; it defines
     * no toString of its own.
     */
    class Users {
        private String real_userid;
        private String chat_userid;
        private String role;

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
    }
}
