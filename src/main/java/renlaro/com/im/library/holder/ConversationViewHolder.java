package renlaro.com.im.library.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import renlaro.com.im.library.R;
import renlaro.com.im.library.adapter.ChatListAdapter;
import renlaro.com.im.library.bean.db_bean.ChatName;
import renlaro.com.im.library.bean.db_bean.ChatUserBean;
import renlaro.com.im.library.bean.db_bean.Conversation;
import renlaro.com.im.library.chat.util.AvatarHelper;
import renlaro.com.im.library.chathelper.ChatMemberHelper;
import renlaro.com.im.library.chathelper.ConversationHelper;
import renlaro.com.im.library.chathelper.MessageSummary;
import renlaro.com.im.library.chat.util.DateFormatter;
import renlaro.com.im.library.database.ChatDao;
import renlaro.com.im.library.database.ChatNameDao2;
import renlaro.com.im.library.database.ChatSettings;
import renlaro.com.im.library.database.MessageDao2;
import renlaro.com.im.library.libmsg.EventBus2;
import renlaro.com.im.library.utils.CollectionUtils;
import renlaro.com.im.library.utils.OssUploader;
import renlaro.com.im.library.utils.PrefsStore;
import renlaro.com.im.library.view.swipe.SwipeLayout;
import renlaro.com.im.library.view.swipe.SwipeLayoutManager;

/**
 * 会话视图持有者
 */

public class ConversationViewHolder extends RecyclerView.ViewHolder {
    private final RelativeLayout chatItemLayout;
    private final RelativeLayout multipleHeaderLayout;
    private final SimpleDraweeView singleHeader,imageHeader,imageHeader1,imageHeader2;
    private final TextView nameText, contentText, unreadCountText, disturbCountText, timeText;
    private final ImageView disturbIcon;
    private final View deleteView;
    private final SwipeLayout swipeLayout;
    private final LinearLayout iconLayout;



    /**
     * Passing the parent with attachToRoot false lets the XML layout params apply while
     * RecyclerView attaches the row itself.
     */
    public static ConversationViewHolder create(Context context, ViewGroup parent){
        View root = LayoutInflater.from(context).inflate(R.layout.delete_main_conversation_item, parent, false);
        return new ConversationViewHolder(root);
    }

    /**
     * The constructor is private, so holders come only from create().
     */
    private ConversationViewHolder(View root) {
        super(root);

        chatItemLayout = (RelativeLayout) root.findViewById(R.id.rlyt_chatItem);
        multipleHeaderLayout = (RelativeLayout) root.findViewById(R.id.rlyt_multipleHeader);
        singleHeader = (SimpleDraweeView) root.findViewById(R.id.civ_singleHeader);
        imageHeader = (SimpleDraweeView) root.findViewById(R.id.civ_image_header);
        imageHeader1 = (SimpleDraweeView) root.findViewById(R.id.civ_image_header1);
        imageHeader2 = (SimpleDraweeView) root.findViewById(R.id.civ_image_header2);

        nameText = (TextView) root.findViewById(R.id.tv_chat_name);
        contentText = (TextView) root.findViewById(R.id.tv_chat_content);
        unreadCountText = (TextView) root.findViewById(R.id.tv_num_zixun);
        disturbCountText = (TextView) root.findViewById(R.id.tv_num_disturb);
        timeText = (TextView) root.findViewById(R.id.tv_msg_time);
        disturbIcon = (ImageView) root.findViewById(R.id.iv_msg_disturb);

        deleteView = root.findViewById(R.id.id_tv_delete);
        swipeLayout = (SwipeLayout) root.findViewById(R.id.id_swipe_ly);
        iconLayout= (LinearLayout) root.findViewById(R.id.iconlinear);

    }


    /**
     * A holder is reused for other conversations, so the three badge views are hidden first and
     * then only the matching one is turned back on.
     */
    public void bind(final ChatListAdapter adapter, final Context context, final Conversation conversation) {
        disturbIcon.setVisibility(View.GONE);
        disturbCountText.setVisibility(View.GONE);
        unreadCountText.setVisibility(View.GONE);
        // 设置未读消息状态
        int unreadCount = conversation.getUnReadCount();
        // isDisturb==0:设置了消息免打扰
        if("0".equals(conversation.getIsDisturb())){
            disturbIcon.setVisibility(View.VISIBLE);
            // 如果有未读消息显示出来
            if(unreadCount>0){
                // In do-not-disturb mode only the marker is shown; no count is written into it.
                disturbCountText.setVisibility(View.VISIBLE);
            }
        }else{
            // 有未读消息
            if(unreadCount>0){
                unreadCountText.setVisibility(View.VISIBLE);
                // Counts above 99 collapse to "…" to keep the badge short. For example, 150 shows
                // "…" and 42 shows "42".
                if(unreadCount>99){
                    unreadCountText.setText("…");
                }else
                    unreadCountText.setText(unreadCount+"");
            }
        }

        // 设置聊天头像
        String[] previewUserIds = null;
        // previewUserIds stays null when there are no recipients, and that null also skips the
        // member-based name below.
        if(!CollectionUtils.isNullOrEmpty(conversation.getToUserId())){
            List<String> userIds = ChatMemberHelper.getPreviewUserIds(conversation.getToUserId(), conversation.get_id());
            previewUserIds = userIds.toArray(new String[userIds.size()]);
            // More than one preview id switches to the multi-avatar layout. One id uses the single
            // header.
            singleHeader.setVisibility(previewUserIds.length > 1 ? View.GONE : View.VISIBLE);
            multipleHeaderLayout.setVisibility(previewUserIds.length > 1 ? View.VISIBLE : View.GONE);
            loadAvatars(previewUserIds);
        }

        // 设置聊天名称
        String name = "";

        // A stored conversation name takes priority over a name built from members. An empty
        // stored name counts as absent.
        ChatName chatName = ChatNameDao2.getChatName(conversation.get_id());

        if (chatName != null && !TextUtils.isEmpty(chatName.getName())) {
            name = chatName.getName();
        } else if (previewUserIds != null) {
            name = ChatMemberHelper.buildChatName(previewUserIds, conversation.get_id());
        }
        nameText.setText(name);

        // 设置最后一条消息
        if (TextUtils.isEmpty(conversation.getLastMessageId())) {
            contentText.setText("");
            timeText.setText("");
        } else {

            // The sender's record supplies the prefix shown before the summary. If there is no
            // record, the name stays empty and no prefix is shown.
            ChatUserBean chatUser = ChatDao.getChatUser(conversation.getFromUserId(),conversation.get_id());
            String displayName = "";
            if(chatUser!=null){
                displayName=ChatMemberHelper.getRoleDisplayName(chatUser);
            }
            // Type 11 uses the peer-aware summary and skips all of the sender-prefix rules below.
            if(conversation.getLastMessageType() == 11){
                contentText.setText(MessageSummary.getSummaryWithPeer(conversation.getLastMessageType(), conversation.getContent(),conversation.get_id()));
            }else if(conversation.getFromUserId().equals(PrefsStore.getId())){
                // 发送者是自己
                contentText.setText(MessageSummary.getSummary(conversation.getLastMessageType(), conversation.getContent()));
            }else if(displayName.isEmpty()){
                // 名称为空
                contentText.setText(MessageSummary.getSummary(conversation.getLastMessageType(), conversation.getContent()));
            }else if(!MessageSummary.getSummary(conversation.getLastMessageType(), conversation.getContent()).isEmpty()){
                // 名称不为空，内容不为空，显示xxx：内容
                contentText.setText(displayName+"："+MessageSummary.getSummary(conversation.getLastMessageType(), conversation.getContent()));
            }else{
                contentText.setText("");
            }
            // 显示消息的时间
            if(conversation.getLastMessageReceiveTimestamp() > 0) {
                timeText.setText(DateFormatter.formatSessionTime(conversation.getLastMessageReceiveTimestamp()));
            } else {
                timeText.setText("");
            }
        }

        //删除点击
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除消息
                conversation.setIs_close("0");
                adapter.notifyDataSetChanged();
                // This closes any swiped-open row so that none stays open after the list refresh.
                SwipeLayoutManager.getInstance().closeOpenedLayout();
                ChatSettings.updateConversation(conversation);
                MessageDao2.deleteMessages(conversation.get_id());
                EventBus2.obtain().setWhat(1001)
                        .setData("")
                        .post();

            }
        });

        // A tap on the swipe layout and a tap on the item layout both open the same chat.
        swipeLayout.setOnSwipeLayoutClickListener(new SwipeLayout.OnSwipeLayoutClickListener() {
            @Override
            public void onClick() {
                ConversationHelper.openChat(context, conversation);
            }
        });
        // 打开聊天界面
        chatItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConversationHelper.openChat(context, conversation);
            }
        });
    }

    /**
     * Fewer than 2 images go to the single header. Exactly 2 go to header1 and header2 with
     * iconLayout hidden. With 3 or more, the first three are shown, so 5 images show images 0 to
     * 2.
     */
    private void loadAvatars(String[] previewUserIds) {
        OssUploader.fetchHeadImages(previewUserIds, new OssUploader.HeadImageCallback() {
            @Override
            public void onHeadImages(List<String> headImages) {
                // This branch reads index 0, so it expects at least one entry.
                if (headImages.size() < 2) {
                    AvatarHelper.loadAvatar(headImages.get(0), singleHeader);
                } else if (headImages.size() > 2) {
                    iconLayout.setVisibility(View.VISIBLE);
                    AvatarHelper.loadAvatar(headImages.get(0), imageHeader);
                    AvatarHelper.loadAvatar(headImages.get(1), imageHeader1);
                    AvatarHelper.loadAvatar(headImages.get(2), imageHeader2);
                }else {
                    iconLayout.setVisibility(View.GONE);
                    AvatarHelper.loadAvatar(headImages.get(0), imageHeader1);
                    AvatarHelper.loadAvatar(headImages.get(1), imageHeader2);
                }
                
            }

            @Override
            public void onError(String error) {
                // The views to reset are chosen by which layout bind made visible.
                if (singleHeader.getVisibility() == View.VISIBLE) {
                    AvatarHelper.loadAvatar("", singleHeader);
                } else {
                    AvatarHelper.loadAvatar("", imageHeader);
                    AvatarHelper.loadAvatar("", imageHeader1);
                    AvatarHelper.loadAvatar("", imageHeader2);
                }
            }
        });
    }

}
