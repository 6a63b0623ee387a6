/*
 * Fetches group chat data from the server, turns the server's conversation payload into local
 * Conversation rows, and opens the chat screen. Along the way toConversations also saves new
 * family relations and mark names as chat names. Network results go through a wrapper callback
 * that forwards each event to the caller's callback when that callback is not null.
 */
package renlaro.com.im.library.chathelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import renlaro.com.im.library.activity.ChatActivity;
import renlaro.com.im.library.api.ApiParams;
import renlaro.com.im.library.api.RequestParams2;
import renlaro.com.im.library.api.StmHelper;
import renlaro.com.im.library.base.BaseResponseCallback;
import renlaro.com.im.library.bean.ConversationBean;
import renlaro.com.im.library.bean.db_bean.ChatName;
import renlaro.com.im.library.bean.db_bean.Conversation;
import renlaro.com.im.library.bean.db_bean.FamilyRelationBean;
import renlaro.com.im.library.database.ChatNameDao2;
import renlaro.com.im.library.database.FamilyRelationDao;
import renlaro.com.im.library.utils.Logger;
import renlaro.com.im.library.utils.CollectionUtils;
import renlaro.com.im.library.utils.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话辅助相关
 */

public class ConversationHelper {
    // 获取群聊信息
    public static void getChats(String chatIds, final BaseResponseCallback callback) {
        Logger.debug("chatids:" + chatIds);

        // The chat ids travel as a separate parameter string, which is then nested under "para"
        // next to the app token.
        String para = RequestParams2.create()
                .putString("chat_ids", chatIds)
                .build();

        JSONObject json = new JSONObject();
        // A JSONException is only printed; the request is still sent with whatever fields were
        // set.
        try {
            json.put("app_token", PrefsStore.getToken());
            json.put("para", para);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is encoded with the platform default charset. The anonymous callback forwards
        // all four events, so callers may pass null.
        StmHelper.addRequest(json.toString().getBytes(Charset.defaultCharset()), ApiParams.build("/GetChats"), new BaseResponseCallback() {
            @Override
            public void onSuccess(String result) {
                if(callback != null) callback.onSuccess(result);
            }

            @Override
            public void onDataError(int requestCode, String errorInfo) {
                if(callback != null) callback.onDataError(requestCode, errorInfo);
            }

            @Override
            public void onDataFailed(String errorInfo) {
                if(callback != null) callback.onDataFailed(errorInfo);
            }

            @Override
            public void onDataComplete() {
                if(callback != null) callback.onDataComplete();
            }
        });
    }

    // 保存亲属关系
    public static void saveFamilyRelations(List<FamilyRelationBean> beans) {
        // Inserts only relations not yet stored for the same chat, member and family member;
        // existing ones are left as they are.
        for (FamilyRelationBean bean : beans) {
            FamilyRelationBean familyBean = FamilyRelationDao.query(bean.getChat_id(), bean.getChat_userid(), bean.getFamily_userid());
            if (familyBean == null) {
                FamilyRelationDao.save(bean);
            }
        }
    }

    // 会话列表类型转换
    public static List<Conversation> toConversations(ConversationBean bean) {
        List<Conversation> conversations = new ArrayList<>();

        // An empty data list yields an empty result and saves nothing.
        if(CollectionUtils.isEmpty(bean.getData())) {
            return conversations;
        }

        for (int i = 0; i < bean.getData().size(); i++) {
            //保存亲属关系
            if(!CollectionUtils.isEmpty(bean.getData().get(i).getFamily_relation())) {
                // Family relations are saved as a side effect, before the conversation itself is
                // built.
                saveFamilyRelations(bean.getData().get(i).getFamily_relation());
            }

            ConversationBean.DataBean dataBean = bean.getData().get(i);

            Conversation conversation = new Conversation();
            conversation.set_id(dataBean.getChat_id());
            // Strips the brackets from the list's string form, for example "[a, b]" becomes "a,
            // b". The spaces that remain are removed later by getPreviewUserIds and buildChatName.
            conversation.setToUserId(dataBean.getUserlist().toString().
                    replace("[", "").replace("]", ""));
            conversation.setOwnerId(PrefsStore.getUserId());
            conversation.setExpire_time(dataBean.getExpire_time());
            conversation.setCreate_time(dataBean.getCreate_time());

            //备注
            if (!TextUtils.isEmpty(dataBean.getMark_name())) {
                conversation.setMark_name(dataBean.getMark_name());

                // Mark names are cached with flag "0", while names built by buildChatName use "1".
                ChatName chatName = new ChatName(dataBean.getChat_id(), dataBean.getMark_name(), "0");
                ChatNameDao2.save(chatName);
            }

            conversation.setChat_id(dataBean.getChat_id());
            // Last-message fields are filled only when the type is present. A non-numeric type or
            // send time throws NumberFormatException and stops the whole conversion.
            if (dataBean.getLast_msg().getType() != null) {
                conversation.setLastMessageId(dataBean.getLast_msg().getMessage_id());
                conversation.setContent(dataBean.getLast_msg().getContent());
                conversation.setLastMessageType(Integer.parseInt(dataBean.getLast_msg().getType()));
                conversation.setLastMessageReceiveTimestamp(Long.valueOf(dataBean.getLast_msg().getSend_time()));
                conversation.setFromUserId(dataBean.getLast_msg().getChat_userid());
            }

            conversations.add(conversation);
        }

        return conversations;
    }

    // 打开会话
    public static void openChat(Context context, Conversation conversation){
        // The chat id, the member id list and the unread count are passed to ChatActivity as
        // extras.
        Bundle bundle = new Bundle();
        bundle.putString("extra_chat_id", conversation.get_id());
        bundle.putString("userId", conversation.getToUserId());
        bundle.putInt("extra_chat_unread", conversation.getUnReadCount());
        Intent chatIntent = new Intent(context, ChatActivity.class);
        // CLEAR_TOP reuses an existing ChatActivity and clears the activities above it; NEW_TASK
        // lets a context that is not an activity start it.
        chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        chatIntent.putExtras(bundle);
        context.startActivity(chatIntent);
    }
}
