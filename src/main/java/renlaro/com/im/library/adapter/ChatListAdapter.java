/*
 * Feeds a RecyclerView with conversation rows, each under a sticky date header, in one of two
 * modes chosen at construction. setItems or setItemsWithInfo replace the list and then notify
 * through a separate header adapter. In single-chat mode a blank Conversation is put at index 0 to
 * stand for a header row. getItemViewType maps each position to an empty placeholder, a header, a
 * hidden row or a normal conversation, and onCreateViewHolder and onBindViewHolder follow that
 * code. createChat can be reached from the empty view and from the header; it builds a chat from
 * the stored members, saves every member locally and opens ChatActivity.
 */
package renlaro.com.im.library.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import renlaro.com.im.library.R;
import renlaro.com.im.library.activity.ChatActivity;
import renlaro.com.im.library.bean.ChatMember;
import renlaro.com.im.library.bean.db_bean.ChatUserBean;
import renlaro.com.im.library.bean.db_bean.Conversation;
import renlaro.com.im.library.bean.db_bean.UserInfoDataBean;
import renlaro.com.im.library.database.ChatDao;
import renlaro.com.im.library.database.UserInfoDao;
import renlaro.com.im.library.holder.ConversationViewHolder;
import renlaro.com.im.library.utils.PrefsStore;
import renlaro.com.im.library.view.stickyheader.HeaderAdapter;
import renlaro.com.im.library.xmessage.XMessageImp;

public class ChatListAdapter extends RecyclerView.Adapter implements HeaderAdapter {

    /**
     * Typed as Object, but every read in this adapter casts entries to Conversation.
     */
    private ArrayList<Object> items = new ArrayList<>();

    /**
     * Both setters call notifyDataSetChanged on this field unconditionally, so setHeaderAdapter
     * must be called before setItems or setItemsWithInfo.
     */
    private RecyclerView.Adapter headerAdapter;

    private Context context;

    private XMessageImp xMessage;

    /**
     * When true, an empty list shows a create-chat view, and a non-empty list gets a header row at
     * position 0.
     */
    private boolean singleChat;
    private int conversationCount = 0;  //单聊的对话数量
    private ChatMember[] members;       //单聊的Chat_members
    private int creatorRole;            //单聊的Chat_user_role
    private String chatId;              //单聊的Chat_id
    //存储全局的时间section列表
    private String[] sectionDates;

    public ChatListAdapter(Context context, XMessageImp xMessage, boolean singleChat) {
        super();
        this.context = context;
        this.xMessage = xMessage;
        this.singleChat = singleChat;
        // Read once here. onBindHeaderViewHolder indexes this array by each conversation's
        // getLastMessageSection, so section values must stay inside its bounds.
        sectionDates = context.getResources().getStringArray(R.array.section_date);
        // getItemId returns the position, so an id belongs to a slot and not to a particular
        // conversation.
        setHasStableIds(true);
    }


    /**
     * Copies the given list into the field; the size check reads the parameter. In single mode, 3
     * conversations become 4 rows with the placeholder first. An empty list stays empty, so the
     * one 1000 row shows.
     */
    public void setItems(List<Object> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(items);
        if (singleChat && items.size() >0) {
            this.items.add(0, new Conversation());
        }
        headerAdapter.notifyDataSetChanged();
    }

    /**
     * Works like setItems but also stores the count, members, role and chat id. The header text
     * and createChat read these, so they must be set before a create-chat click, because
     * createChat iterates members.
     */
    public void setItemsWithInfo(List<Object> items, int conversationCount, ChatMember[] members, int creatorRole, String chatId) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(items);
        if (singleChat && items.size() > 0) {
            this.items.add(0, new Conversation());
        }
        this.conversationCount = conversationCount;
        this.members = members;
        this.creatorRole = creatorRole;
        this.chatId = chatId;
        headerAdapter.notifyDataSetChanged();
    }


    public void setHeaderAdapter(RecyclerView.Adapter headerAdapter) {
        this.headerAdapter = headerAdapter;
    }

    @Override
    public long getItemId(int position) {
        // Returning the position is what setHasStableIds in the constructor relies on.
        return position;
    }


    // 1000 无数据, 1001 对话, 1002 不显示的对话, 1003 单聊头部
    @Override
    public int getItemViewType(int position) {
        // An empty or null list gives 1000 even though getItemCount reports one row. In single
        // mode, position 0 gives 1003 without reading the placeholder. A row is hidden (1002) when
        // isShow is "0", is_close is "0" or _id is empty.
        if (items == null || items.isEmpty()) {
            return 1000;
        } else if (singleChat && position == 0) {
            return 1003;
        }
        Conversation conversation = (Conversation) items.get(position);
        if ("0".equals(conversation.getIsShow()) || "0".equals(conversation.getIs_close()) || TextUtils.isEmpty(conversation.get_id())) {
            return 1002;
        }
        return 1001;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 1000:
                // The empty layout and holder depend on the mode. Single mode gets a create-chat
                // button; the other mode gets a view that absorbs taps.
                View emptyView = LayoutInflater.from(context).inflate(singleChat ?
                                R.layout.layout_single_no_chat_data : R.layout.layout_no_chat_data,
                        parent, false);
                holder = singleChat ? new CreateChatHolder(emptyView) : new NoDataHolder(emptyView);
                break;
            case 1003:
                View headerView = LayoutInflater.from(context).inflate(R.layout.layout_single_chat_list_header, parent, false);
                holder = new SingleChatHeaderHolder(headerView);
                break;
            case 1002:
                View noChatView = LayoutInflater.from(context).inflate(R.layout.item_chat_no_show, parent, false);
                holder = new NoChatHolder(noChatView);
                break;
            default:
                // Covers 1001 and any code not listed above.
                holder = ConversationViewHolder.create(context, parent);
                break;
        }
        return holder;
    }

    /**
     * Asks xMessage for a chat with the stored members and gets the new chat id. It then saves
     * each member, plus the current user, as a ChatUserBean under that id, and opens ChatActivity
     * on it. It does nothing when xMessage is null. members must be non-null, and context must be
     * an Activity for the cast that starts the screen.
     */
    private void createChat() {
        if (xMessage != null) {
            String newChatId = xMessage.createChatWith(members, creatorRole, chatId, null);
            List<ChatMemberInfo> chatMembers = new ArrayList<>();
            //遍历
            for (int i = 0; i < members.length; i++) {
                ChatMemberInfo memberInfo = new ChatMemberInfo();
                int memberRole = members[i].getRole();
                // The numeric role is converted to its type string through
                // ChatMember.getUserRoleType before it is stored.
                memberInfo.setRole(ChatMember.getUserRoleType(memberRole));
                memberInfo.setUid(members[i].getUid());
                memberInfo.setRoleName(members[i].getRole_name());
                //本地数据存储 chat_userid
                ChatUserBean userBean = ChatDao.queryChatUser(members[i].getUid());
                if (userBean != null) {
                    memberInfo.setChatUserId(userBean.getChat_userid());
                }
                chatMembers.add(memberInfo);
            }
            // The current user is added last, with the creator role and its own ids from
            // PrefsStore, and has no role name.
            ChatMemberInfo member = new ChatMemberInfo();
            member.setUid(PrefsStore.getUserId());
            member.setRole(ChatMember.getUserRoleType(creatorRole));
            member.setChatUserId(PrefsStore.getId());
            chatMembers.add(member);
            //将所有成员保存到本地
            for (int i = 0; i < chatMembers.size(); i++) {
                ChatUserBean bean = new ChatUserBean();
                // The key joins uid and chat user id, for example "u1" + "c9" gives "u1c9", so
                // each pairing gets its own row.
                bean.setUserId(chatMembers.get(i).getUid() + chatMembers.get(i).getChatUserId());
                bean.setReal_userid(chatMembers.get(i).getUid());
                bean.setChat_userid(chatMembers.get(i).getChatUserId());
                bean.setRole_name(chatMembers.get(i).getRoleName());
                bean.setRole(chatMembers.get(i).getRole());
                bean.setChat_id(newChatId);
                bean.setLastTimestamp(System.currentTimeMillis());
                ChatDao.saveChatUser(bean);
            }
            //跳转至ChatActivity
            Bundle bundle = new Bundle();
            // Extras passed on: the new chat id, an empty userId and an unread count of 0.
            bundle.putString("extra_chat_id", newChatId);
            bundle.putString("userId", "");
            bundle.putInt("extra_chat_unread", 0);
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtras(bundle);
            ((Activity) context).startActivity(intent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows of type 1000 and 1002 use static layouts, so there is nothing to bind.
        if (getItemViewType(position) == 1000 || getItemViewType(position) == 1002) {
            // 无需绑定
        } else if (getItemViewType(position) == 1003) {
            ((SingleChatHeaderHolder) holder).bindHeader();
        } else {
            // The instanceof check leaves the holder unbound if an entry is not a Conversation.
            Object item = items.get(position);
            if (item instanceof Conversation) {
                Conversation conversation = (Conversation) item;
                ((ConversationViewHolder) holder).bind(this, context, conversation);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Never returns less than one, so the empty placeholder row still shows when the list is
        // empty or null.
        return items != null && items.size() >= 1 ? items.size() : 1;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the conversation's section index, so consecutive rows with the same
        // section share one sticky header. An empty list gives 0. In single mode, position 0 reads
        // the placeholder's section.
        return items != null && items.size() >= 1 ? ((Conversation) items.get(position)).getLastMessageSection() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chatlist_header, parent, false);
        return new SectionHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        SectionHolder sectionHolder = (SectionHolder) holder;
        // If the text stays empty, bindSection hides the whole section layout.
        String headerText = "";
        boolean showDate = false;
        if (items != null && items.size() > 0) {
            // The text comes from sectionDates by section index. The arrow points down only when
            // isShow is "1" and left otherwise.
            headerText = sectionDates[((Conversation) items.get(position)).getLastMessageSection()];
            showDate = "1".equals(((Conversation) items.get(position)).getIsShow());
        }
        sectionHolder.bindSection(headerText, showDate);
    }


    /**
     * Holder for the empty view when not in single mode.
     */
    private class NoDataHolder extends RecyclerView.ViewHolder {

        private final View noDataView;

        public NoDataHolder(View itemView) {
            super(itemView);
            noDataView = itemView.findViewById(R.id.ll_video_no_data);
            // Setting any listener makes the view clickable, so taps on the empty view are
            // consumed here.
            noDataView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //do nothing
                }
            });
        }
    }

    /**
     * Sticky header row showing a date label and an arrow.
     */
    private class SectionHolder extends RecyclerView.ViewHolder {

        private RelativeLayout sectionLayout;

        private TextView dateText;
        private ImageView arrowView;
        private View lineView;

        public SectionHolder(View itemView) {
            super(itemView);
            sectionLayout = (RelativeLayout) itemView.findViewById(R.id.rlyt_dateSection);
            dateText = (TextView) itemView.findViewById(R.id.tv_dateSection);
            arrowView = (ImageView) itemView.findViewById(R.id.iv_dateSectionArrow);
            lineView = itemView.findViewById(R.id.line_dateSection);
        }

        public void bindSection(String date, boolean isVisible) {
            dateText.setText(date);
            // An empty date removes the whole header layout from the row.
            sectionLayout.setVisibility(TextUtils.isEmpty(date) ? View.GONE : View.VISIBLE);
            arrowView.setImageResource(
                    isVisible ? R.drawable.ic_arrow_solid_down : R.drawable.ic_arrow_solid_left);
        }
    }

    /*
     *创建对话
     */
    private class CreateChatHolder extends RecyclerView.ViewHolder {

        private final TextView createChatButton;

        public CreateChatHolder(View itemView) {
            super(itemView);
            createChatButton = (TextView) itemView.findViewById(R.id.tv_createChat);
            createChatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createChat();
                }
            });
        }
    }

    /**
     * Header row in single mode: a create-chat link and a count line that shows only when
     * conversationCount is nonzero.
     */
    private class SingleChatHeaderHolder extends RecyclerView.ViewHolder {

        private final TextView createChatView;
        private final TextView chatNumView;

        public SingleChatHeaderHolder(View itemView) {
            super(itemView);
            createChatView = (TextView) itemView.findViewById(R.id.tv_header_createChat);
            chatNumView = (TextView) itemView.findViewById(R.id.tv_singleChatNum);
        }

        public void bindHeader() {
            chatNumView.setVisibility(conversationCount == 0 ? View.GONE : View.VISIBLE);
            // Set again on every bind; each call replaces the previous listener.
            createChatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createChat();
                }
            });
            if (conversationCount != 0) {
                // With stored names A and B, the loop builds ",A,B" and replaceFirst turns it into
                // "A,B". Members with no stored info are skipped. If none are found, the text
                // shows only the count.
                String chatWho = "";
                if (members != null && members.length > 0) {
                    for (ChatMember member : members) {
                        String uid = member.getUid();
                        UserInfoDataBean userInfo = UserInfoDao.queryUserInfo(uid);
                        if (userInfo != null) {
                            chatWho = chatWho + "," + userInfo.getName();
                        }
                    }
                }
                if (!TextUtils.isEmpty(chatWho)) {
                    chatWho = chatWho.replaceFirst(",", "");
                    chatNumView.setText("与" + chatWho + "的对话共有" + conversationCount + "个");
                } else {
                    chatNumView.setText("对话共有" + conversationCount + "个");
                }
            }
        }
    }

    private class NoChatHolder extends RecyclerView.ViewHolder {

        public NoChatHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds one member's data inside createChat before it is turned into a ChatUserBean.
     */
    private class ChatMemberInfo {
        String uid;
        String chatUserId;
        String role;
        String roleName;

        public String getChatUserId() {
            return chatUserId;
        }

        public void setChatUserId(String chatUserId) {
            this.chatUserId = chatUserId;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }
    }

}
