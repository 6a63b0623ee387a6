/*
 * Loads the current user's stored conversations ordered newest first, filters out hidden ones and
 * those not matching searched users, and saves conversations back on a pool thread. The lists are
 * List<Object> whose items are Conversation instances, and the filter casts every item to
 * Conversation.
 */
package renlaro.com.im.library.chathelper;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import renlaro.com.im.library.bean.db_bean.Conversation;
import renlaro.com.im.library.bean.db_bean.UserInfoDataBean;
import renlaro.com.im.library.database.ChatSettings;
import renlaro.com.im.library.database.UserInfoDao;
import renlaro.com.im.library.utils.PrefsStore;
import renlaro.com.im.library.utils.ThreadPools;

/**
 * 会话列表的管理
 */

public class ConversationList {

    /**
     * 会话过滤条件
     * @param conversations 会话列表
     * @param userIds 用户ids
     */
    public static List<Object> filterConversations(List<Object> conversations, String[] userIds){
        // Null or empty input is returned as is. Otherwise the same list is changed in place and
        // returned.
        if(conversations == null || conversations.size() < 1) {
            return conversations;
        }

        // Walking backwards lets removals happen without shifting indices that have not been
        // visited yet.
        for(int i = conversations.size() - 1; i >= 0; i--) {
            // 不显示的会话
            if("0".equals(((Conversation)conversations.get(i)).getIs_close())) {
                conversations.remove(i);
            }
        }

        if(userIds != null && userIds.length >= 1) {
            //搜索过滤
            for(int t = conversations.size() - 1; t >= 0;t--){
                Conversation conversation = (Conversation) conversations.get(t);
                boolean flag = true;
                for (int j = 0; j < userIds.length; j++) {

                    // A conversation stays if any searched user's chat user id appears as a
                    // substring of its member list; for example "12" also matches "112, 3". Users
                    // with no info row never match.
                    UserInfoDataBean bean = UserInfoDao.getUserInfo(userIds[j]);
                    //bean有可能为空，判断一下空指针
                    if (null != bean && conversation.getToUserId().contains(bean.getChatUserID())) {
                        flag = false;
                        break;
                    }
                }

                if (flag) {
                    conversations.remove(t);
                }
            }
        }

        return conversations;
    }


    /**
     * 获取会话列表数据，按最后消息时间倒序
     */
    public static List<Object> loadConversations() {
        List<Conversation> conversationList = MessageSummary.getConversations(PrefsStore.getUserId());
        List<Object> conversations = new ArrayList<>();
        List<Pair<Long, Object>> needRemoves = new ArrayList<>();
        // Locks the returned list while copying it, so code that also synchronizes on it cannot
        // change it during the copy.
        synchronized (conversationList) {
            for(Conversation conversation : conversationList) {
                Pair itemPair = new Pair<>(conversation.getLastMessageReceiveTimestamp(), conversation);
                needRemoves.add(itemPair);
            }
        }
        // If sorting fails, the exception is printed and the pairs keep their original order.
        try {
            sortByTimestamp(needRemoves);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for(Pair itemPair : needRemoves) {
            conversations.add(itemPair.second);
        }
        return conversations;
    }

    // 按时间排序
    private static void sortByTimestamp(List<Pair<Long, Object>> list) {
        Collections.sort(list, new Comparator<Pair<Long, Object>>() {
            @Override
            public int compare(Pair<Long, Object> o1, Pair<Long, Object> o2) {
                // Equal timestamps compare as 0 and larger ones come first, so 200 sorts before
                // 100.
                if(o1.first.equals(o2.first)) {
                    return 0;
                }
                return o2.first > o1.first ? 1 : -1;
            }
        });
    }

    /**
     * 在线程池中保存或更新会话数据
     */
    public static void updateConversations(final List<Object> conversations) {
        // The loop runs on a pool thread after this method returns, so later changes to the list
        // affect what gets saved.
        ThreadPools.threadPool.submit(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < conversations.size(); i++) {
                    saveConversation((Conversation)conversations.get(i));
                }
            }
        });
    }

    // 保存会话
    private static void saveConversation(Conversation conversation) {
        ChatSettings.save(conversation);
    }
}
