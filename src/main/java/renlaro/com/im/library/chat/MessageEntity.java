/*
 * Creates outgoing chat Message records and turns their stored integer status back into an enum.
 * Each public create method calls createMessage, which fills in the sender from PrefsStore, the
 * current timestamp, recipient, chat id, a generated message id and INPROGRESS status. The method
 * then sets a numeric type code and content built by MessageContentBuilder. Status is written and
 * read as the enum's ordinal(), so the declaration order of Status is what gets stored.
 */
package renlaro.com.im.library.chat;

import renlaro.com.im.library.bean.db_bean.Message;
import renlaro.com.im.library.chat.common.ComMessageUtils;
import renlaro.com.im.library.chat.common.MessageContentBuilder;
import renlaro.com.im.library.utils.PrefsStore;

public class MessageEntity {
    public enum Status {
        SUCCESS(3),
        FAIL(2),
        INPROGRESS(1),
        CREATE(0),
        RECEIVED(4);

        /**
         * The number passed to each constant; storage here uses ordinal() instead, so SUCCESS has
         * _index 3 but is stored as 0.
         */
        private final int _index;

        private Status(int index) {
            this._index = index;
        }
    }

	/**
	 * Compares the stored int with each ordinal in turn, so 2 maps to INPROGRESS and 4 to
	 * RECEIVED; any value outside 0..4 falls back to CREATE.
	 */
	public static Status toStatus(Message message) {
		int s = message.getStatus();
		Status res = Status.CREATE;
		if (s == Status.SUCCESS.ordinal()) {
			res = Status.SUCCESS;
		} else if (s == Status.FAIL.ordinal()) {
			res = Status.FAIL;
		} else if (s == Status.INPROGRESS.ordinal()) {
			res = Status.INPROGRESS;
		} else if (s == Status.CREATE.ordinal()) {
			res = Status.CREATE;
		} else if (s == Status.RECEIVED.ordinal()) {
			res = Status.RECEIVED;
		}
		return res;
	}

	/**
	 * The sender always comes from PrefsStore, while fromId becomes the chat id and, with the
	 * sender and timestamp, feeds the message id; every new message starts as INPROGRESS.
	 */
	private static Message createMessage(String fromId, String toId) {
		long t = ComMessageUtils.currentTimestamp();
		String from = PrefsStore.getId();
		Message msg = new Message();
		msg.setSender(from);
        msg.setSendTime(t);
        msg.setToId(toId);
        msg.setChatID(fromId);
        msg.setMId(ComMessageUtils.genMessageId(from, fromId, t));
        msg.setStatus(Status.INPROGRESS.ordinal());
		return msg;
	}

	/**
	 * Type 1 marks a text message.
	 */
	public static Message createTextMessage(String chatId, String companyId, String text) {
		Message msg = createMessage(chatId, companyId);
        msg.setType(1);
        msg.setContent(MessageContentBuilder.buildTextContent(text));
		return msg;
	}

	/**
	 * Type 3 with a local path and duration; createMediaRemoteMessage uses the same type with a
	 * remote URL.
	 */
	public static Message createMediaLocalMessage(String localUrl, long duration, String chatId, String uid) {
		Message msg = createMessage(chatId, uid);
        msg.setType(3);
        msg.setContent(MessageContentBuilder.buildMediaLocalContent(localUrl, duration));
		return msg;
	}

    public static Message createMediaRemoteMessage(String url, long duration, String chatId, String uid) {
        Message msg = createMessage(chatId, uid);
        msg.setType(3);
        msg.setContent(MessageContentBuilder.buildMediaRemoteContent(url, duration));
        return msg;
    }

	/**
	 * Type 2 for a local file; the remote variant passes null as the builder's second argument.
	 */
	public static Message createFileLocalMessage(String localUrl, String chatId, String uid) {
		Message msg = createMessage(chatId, uid);
        msg.setType(2);
        msg.setContent(MessageContentBuilder.buildFileLocalContent(localUrl));
		return msg;
	}

    public static Message createFileRemoteMessage(String remoteUrl, String chatId, String uid) {
        Message msg = createMessage(chatId, uid);
        msg.setType(2);
        msg.setContent(MessageContentBuilder.buildFileRemoteContent(remoteUrl, null));
        return msg;
    }

    /**
     * Type 6 carries a title, description, image URL and web link template.
     */
    public static Message createPaperMessage(String title, String desc, String imgUrl, String webLink, String chatId, String uid) {
        Message msg = createMessage(chatId, uid);
        msg.setType(6);
        msg.setContent(MessageContentBuilder.buildPaperTemplate(title, desc, imgUrl, webLink));
        return msg;
    }

    /**
     * Type 8 holds a leading text plus up to five reply options.
     */
    public static Message createQuickReplyMessage(String leading, String q1, String q2, String q3, String q4, String q5, String chatId, String uid) {
        Message msg = createMessage(chatId, uid);
        msg.setType(8);
        msg.setContent(MessageContentBuilder.buildQuickReply(leading, q1, q2, q3, q4, q5));
        return msg;
    }

    /**
     * MessageAdapter calls onSuccess or onError(-1, ...) when a SUCCESS or FAIL update arrives for
     * the message holding this callback.
     */
    public interface SendCallback {
        void onSuccess();
        void onProgress(int progress);
        void onError(int errorCode, String message);
    }
}
