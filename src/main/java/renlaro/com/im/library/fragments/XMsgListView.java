package renlaro.com.im.library.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import renlaro.com.im.library.R;
import renlaro.com.im.library.adapter.ChatListAdapter;
import renlaro.com.im.library.bean.ChatMember;
import renlaro.com.im.library.bean.db_bean.Conversation;
import renlaro.com.im.library.chathelper.ConversationList;
import renlaro.com.im.library.libmsg.EventBus2;
import renlaro.com.im.library.libmsg.Subscribe2;
import renlaro.com.im.library.utils.PrefsStore;
import renlaro.com.im.library.view.PullToRefreshView;
import renlaro.com.im.library.view.stickyheader.StickyHeaderDecoration;
import renlaro.com.im.library.xmessage.XMessageImp;

/**
 * The conversation list of the bound user (XMessage.createAListView), newest first, in sticky
 * sections by the day of their last message (today, yesterday, this week, earlier). Tapping a
 * section's header folds or unfolds its conversations (their isShow). A row opens its chat when
 * tapped and is closed by swiping it and tapping delete; pulling the list down reloads it from the
 * server, and a list fresh from the server (PrefsStore.isShow()) is shown unfolded. Given members
 * (single-chat mode), it shows only the conversations with them, under a header that starts a new
 * one.
 * <p>
 * It follows the bus: 1001, 1005 and 1013 (conversations or their messages changed) reload it,
 * 1009 (names) redraws it, and 1002 is the state of a server load: 1 started, -1 failed, 2 ended.
 */
public class XMsgListView extends Fragment {

    private XMessageImp xMessage;
    private ChatMember[] chatMembers;
    private int sessionType;
    private String regularRoleName;
    private boolean singleChat;

    private PullToRefreshView refreshView;
    private ChatListAdapter adapter;
    private StickyHeaderDecoration headerDecoration;
    /** What the list shows; the sections fold on these objects. */
    private List<Object> conversations = new ArrayList<>();
    /** A server load runs and its conversations are not stored yet. */
    private boolean serverLoading;
    /** The server load under way has failed (1002 with -1 before its 2). */
    private boolean loadFailed;

    public XMsgListView() {
    }

    public XMsgListView(XMessageImp xMessage) {
        this.xMessage = xMessage;
    }

    public XMsgListView(XMessageImp xMessage, ChatMember[] chatMembers, int sessionType, String regularRoleName) {
        this.xMessage = xMessage;
        this.chatMembers = chatMembers;
        this.sessionType = sessionType;
        this.regularRoleName = regularRoleName;
        this.singleChat = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xmsg_list_view, container, false);
        refreshView = (PullToRefreshView) view.findViewById(R.id.refresh_view);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_conversations);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ChatListAdapter(getActivity(), xMessage, singleChat);
        adapter.setHeaderAdapter(adapter);
        recyclerView.setAdapter(adapter);
        headerDecoration = new StickyHeaderDecoration(adapter);
        recyclerView.addItemDecoration(headerDecoration);
        final GestureDetector headerTaps = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return toggleSection(headerDecoration.findHeaderAt((int) e.getX(), (int) e.getY()));
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return headerTaps.onTouchEvent(e);
            }
        });
        refreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (TextUtils.isEmpty(PrefsStore.getToken())) {
                    // not logged in yet: there is nothing to load
                    refreshView.setRefreshResult(false);
                } else {
                    EventBus2.create().setCode(1010).setData("").post();
                }
            }
        });
        EventBus2.getInstance().register(this);
        loadConversations();
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus2.getInstance().unregister(this);
        super.onDestroyView();
    }

    /**
     * Shows the stored conversations of the bound user that are not closed (in single-chat mode
     * only those with the members).
     */
    private void loadConversations() {
        List<Object> loaded = ConversationList.loadConversations();
        if (PrefsStore.isShow() && !serverLoading) {
            for (Object conversation : loaded) {
                ((Conversation) conversation).setIsShow("1");
            }
            ConversationList.updateConversations(new ArrayList<>(loaded));
            PrefsStore.setShow(false);
        }
        conversations = ConversationList.filterConversations(loaded, memberIds());
        long now = System.currentTimeMillis();
        for (Object conversation : conversations) {
            Conversation item = (Conversation) conversation;
            item.setLastMessageSection(sectionOf(item.getLastMessageReceiveTimestamp(), now));
        }
        showConversations();
    }

    private void showConversations() {
        if (singleChat) {
            adapter.setItemsWithInfo(conversations, conversations.size(), chatMembers, sessionType, regularRoleName);
        } else {
            adapter.setItems(conversations);
        }
        headerDecoration.invalidateHeaders();
    }

    /**
     * Folds the section of the header at position if its first conversation is shown, else unfolds
     * it; false when no header is there.
     */
    private boolean toggleSection(int position) {
        int first = singleChat ? position - 1 : position;
        if (position == RecyclerView.NO_POSITION || first < 0 || first >= conversations.size()) {
            return false;
        }
        int section = ((Conversation) conversations.get(first)).getLastMessageSection();
        String show = "1".equals(((Conversation) conversations.get(first)).getIsShow()) ? "0" : "1";
        List<Object> changed = new ArrayList<>();
        for (Object conversation : conversations) {
            if (((Conversation) conversation).getLastMessageSection() == section) {
                ((Conversation) conversation).setIsShow(show);
                changed.add(conversation);
            }
        }
        ConversationList.updateConversations(changed);
        showConversations();
        return true;
    }

    private String[] memberIds() {
        if (!singleChat || chatMembers == null) {
            return null;
        }
        String[] ids = new String[chatMembers.length];
        for (int i = 0; i < chatMembers.length; i++) {
            ids[i] = chatMembers[i].getUid();
        }
        return ids;
    }

    /**
     * Index into R.array.section_date (0 is the blank section of rows that are no conversation):
     * 1 today, 2 yesterday, 3 within the last week, 4 earlier or never.
     */
    static int sectionOf(long timestamp, long now) {
        if (timestamp <= 0) {
            return 4;
        }
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        if (timestamp >= day.getTimeInMillis()) {
            return 1;
        }
        day.add(Calendar.DAY_OF_MONTH, -1);
        if (timestamp >= day.getTimeInMillis()) {
            return 2;
        }
        day.add(Calendar.DAY_OF_MONTH, -5);
        return timestamp >= day.getTimeInMillis() ? 3 : 4;
    }

    @Subscribe2(priority = 1001)
    private void onConversationClosed(Object data) {
        loadConversations();
    }

    /**
     * Also the end of a server load: its conversations are stored when this follows its 2.
     */
    @Subscribe2(priority = 1005)
    private void onConversationsChanged(Object chatIds) {
        serverLoading = false;
        loadConversations();
    }

    @Subscribe2(priority = 1013)
    private void onUsersChanged(Object data) {
        loadConversations();
    }

    @Subscribe2(priority = 1009)
    private void onNamesChanged(Object data) {
        adapter.notifyDataSetChanged();
        headerDecoration.invalidateHeaders();
    }

    @Subscribe2(priority = 1002)
    private void onLoadState(Integer state) {
        boolean loggedIn = !TextUtils.isEmpty(PrefsStore.getToken());
        if (state == 1) {
            loadFailed = false;
            // without a token getChatList stops at once and sends no end
            serverLoading = loggedIn;
            refreshView.setRefreshing(loggedIn);
        } else if (state == -1) {
            loadFailed = true;
            serverLoading = false;
        } else if (state == 2) {
            refreshView.setRefreshResult(!loadFailed);
            loadFailed = false;
        }
    }
}
