package com.velnodex.healthyfamilyleader.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.application.XMessageSDK;
import com.velnodex.healthyfamilyleader.entity.UserInfo;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.model.UserInfoModel;
import com.velnodex.healthyfamilyleader.presenter.xmessage.XMessageContracts;
import com.velnodex.healthyfamilyleader.presenter.xmessage.XMessagePresenter;
import com.velnodex.healthyfamilyleader.view.activity.ChatSettingActivity;
import com.velnodex.healthyfamilyleader.view.activity.TurnAroundNormalStateActivity;

import renlaro.com.im.library.bean.ChatMember;
import renlaro.com.im.library.bean.db_bean.Conversation;
import renlaro.com.im.library.chathelper.ChatUserManager;
import renlaro.com.im.library.database.ChatSettings;
import renlaro.com.im.library.libmsg.EventBus2;
import renlaro.com.im.library.libmsg.Subscribe2;
import renlaro.com.im.library.utils.PrefsStore;
import renlaro.com.im.library.xmessage.XMessage;
import renlaro.com.im.library.xmessage.XMessageDelegate;

/**
 * The message tab: the chat SDK's conversation list, with the app answering the SDK's requests
 * for user info, the unread count, the chat's "more" button and a tapped snapshot message.
 */
public class MainMessageFragment extends BaseFragment implements XMessageContracts.XMessageView, XMessageDelegate {
    private XMessagePresenter mPresenter;
    private XMessage mXMessage;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_main_message;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mPresenter = new XMessagePresenter(this);
        mXMessage = XMessageSDK.getInstance();
        mXMessage.setDelegate(this);
        EventBus2.getInstance().register(this);
        requestMissingUserInfo("");
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.message_list_container, mXMessage.createAListView())
                    .commit();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus2.getInstance().unregister(this);
        mXMessage.setDelegate(null);
        mPresenter.onDestroy();
    }

    /**
     * The chat library asks for a user's info once, when it first stores the user, and drops the
     * ask while this tab is not its delegate (the login sync runs before the tab opens). So the
     * members of the user's chats that are still nameless are asked for here, when the tab opens
     * and whenever the conversations change (1005).
     */
    @Subscribe2(priority = 1005)
    private void requestMissingUserInfo(Object chatIds) {
        for (Conversation conversation : ChatSettings.findConversations(PrefsStore.getUserId())) {
            for (ChatMember member : mXMessage.getChatMembers(conversation.get_id())) {
                if (TextUtils.isEmpty(ChatUserManager.getUserName(member.getUid()))) {
                    requestUserInfo(member.getUid());
                }
            }
        }
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        mXMessage.setUserInfo(userInfo.getUid(), userInfo.getName(), userInfo.getAvatar());
    }

    @Override
    public void onHeadingClick(Context ctx, String fromUser) {
    }

    @Override
    public void onMoreClick(Context ctx, String chatId) {
        Intent intent = new Intent(ctx, ChatSettingActivity.class);
        intent.putExtra("CHAR_ID", chatId);
        // ctx is the chat library's application context, not an activity
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /** A tapped ranking message carries the id of its snapshot. */
    @Override
    public void onMsgClick(Context ctx, String spsId) {
        Intent intent = new Intent(ctx, TurnAroundNormalStateActivity.class);
        intent.putExtra("SPS_ID", spsId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /** Known users are answered from UserInfoModel, the others are asked of the server. */
    @Override
    public void requestUserInfo(String uid) {
        UserInfoModel.Item item = ModelFactory.getInstance(UserInfoModel.class).getWithNoDeepCopy(uid, UserInfoModel.Item.class);
        if (item.isValid()) {
            mXMessage.setUserInfo(uid, item.name, item.avatar);
        } else {
            mPresenter.getUserInfo(uid);
        }
    }

    @Override
    public void onUnreadCntChanged() {
        mPresenter.syncNotReadMsgCount(mXMessage.getUnreadCnt());
    }

    @Override
    public void onError(String err) {
    }
}
