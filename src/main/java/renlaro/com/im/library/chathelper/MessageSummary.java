/*
 * Turns a message type code and its content into the preview text shown in the chat list, and
 * gives thin wrappers over the conversation and message DAOs. getSummaryWithPeer differs from
 * getSummary only for type 11, where it passes a user id to the invite parser.
 */
package renlaro.com.im.library.chathelper;

import java.util.List;

import renlaro.com.im.library.bean.db_bean.Conversation;
import renlaro.com.im.library.bean.db_bean.Message;
import renlaro.com.im.library.chat.common.MessageContentParser;
import renlaro.com.im.library.database.ChatSettings;
import renlaro.com.im.library.database.MessageDao2;

/**
 * chat列表摘要
 */

public class MessageSummary {

    public static  String getSummaryWithPeer(int msgtype, String content,String uid){
        String summary = "";
        // Unknown type codes give an empty summary.
        switch (msgtype) {
            case 1:
                summary = "[文本]";
                // "[文本]" is the fallback used when parsing the text content throws.
                try {
                    summary = MessageContentParser.parseTextContent(content);
                } catch (Exception e) { }
                break;
            case 3:
                summary = "[语音]";
                break;
            case 2:
                summary = "[图片]";
                break;
            case 4:
                summary = "[视频]";
                break;
            case 6:
                // Cases 6, 7 and 8 are not wrapped in try, so parser exceptions reach the caller.
                summary = "[问卷]" + MessageContentParser.parsePaperTemplateContent(content).title;
                break;
            case 7:
                summary = "[问卷]" + MessageContentParser.parsePaperResultContent(content).title;
                break;
            case 8:
                MessageContentParser.QuickResponseContent c4 = MessageContentParser.parseQuickResponseContent(content);
                summary = "[" + c4.cName + "]" + c4.title;
                break;
            case 11:
                summary = MessageContentParser.nviteTextContent(content,uid);
                break;
            case 13:
            	summary= "[排行]";
            	break;
            default:
        }
        return summary;
    }
    public static  String getSummary(int msgtype, String content){
        String summary = "";
        switch (msgtype) {
            case 1:
            // Here type 11 is treated as plain text, not parsed as an invite.
            case 11:
                summary = "[文本]";
                try {
                    summary = MessageContentParser.parseTextContent(content);
                } catch (Exception e) { }
                break;
            case 3:
                summary = "[语音]";
                break;
            case 2:
                summary = "[图片]";
                break;
            case 4:
                summary = "[视频]";
                break;
            case 6:
                summary = "[问卷]" + MessageContentParser.parsePaperTemplateContent(content).title;
                break;
            case 7:
                summary = "[问卷]" + MessageContentParser.parsePaperResultContent(content).title;
                break;
            case 8:
                MessageContentParser.QuickResponseContent c4 = MessageContentParser.parseQuickResponseContent(content);
                summary = "[" + c4.cName + "]" + c4.title;
                break;
            case 13:
                summary= "[排行]";
                break;
            default:
        }
        return summary;
    }

    public static List<Conversation> getConversations(String owner_id){
        return ChatSettings.queryConversations(owner_id);
    }

    /**
     * Pages by offset and limit. Note that the argument order differs between the three methods:
     * peer comes first in getChatMessages and last in the others.
     */
    public static List<Message> getChatMessagesSince(String peer, int offset, int limit){
        return MessageDao2.queryMessages(offset, limit, peer);
    }

    public static List<Message> getChatMessages(String peer, long sinceTime, int limit){
        return MessageDao2.queryMessagesByTime(peer, sinceTime, limit);
    }

    public static List<Message> getChatMessagesFrom(long sinceTime, int limit, String peer){
        return MessageDao2.queryMessagesFromTime(sinceTime, limit, peer);
    }
}
