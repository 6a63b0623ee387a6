/*
 * Settings screen for one chat, identified by the CHAR_ID extra. It lists member profiles in a
 * horizontal strip, toggles the chat's disturb state, and clears its history after a confirm
 * dialog. The member ids read from XMessage go to the presenter, whose reply fills the adapter's
 * list through showUserInfos. The adapter's click opens AddChatMemberActivity with the current
 * member ids. A RESULT_OK reply closes this screen.
 */
package com.velnodex.healthyfamilyleader.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;

import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.application.XMessageSDK;
import com.velnodex.healthyfamilyleader.entity.UserInfo;
import com.velnodex.healthyfamilyleader.presenter.xmessage.ChatSettingPresenter;
import com.velnodex.healthyfamilyleader.presenter.xmessage.XMessageContracts;
import com.velnodex.healthyfamilyleader.utils.EmptyUtil;
import com.velnodex.healthyfamilyleader.view.adapter.ChatMemberAdapter;
import com.velnodex.healthyfamilyleader.view.dialog.ClearMsgHistoryDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import renlaro.com.im.library.bean.ChatMember;
import renlaro.com.im.library.xmessage.XMessage;

public class ChatSettingActivity extends BaseActivity implements XMessageContracts.ChatSettingView {

    @BindView(R.id.rv_chat_contacts)
    RecyclerView mRvChatContacts;
    @BindView(R.id.tv_clear_msg_history)
    TextView mTvClearMsgHistory;
    @BindView(R.id.cb_message_not_notice)
    CheckBox mCbMessageNotNotice;
    private ChatSettingPresenter mChatSettingPresenter;
    private ClearMsgHistoryDialog mClearMsgHistoryDialog;
    /**
     * Chat id from the launching intent; empty, never null, once fetchExtraData has run.
     */
    private String _EXTRA_CHAT_ID;
    private ChatMemberAdapter mCharMemberAdapter;

    private List<UserInfo> mUserInfos = new ArrayList<>();
    private ArrayList<String> mChatMemberIds;

    XMessage mXMessage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mXMessage and the chat id must be set before initRv, initTitle and getChatMemberIds,
        // which all read them.
        mXMessage = XMessageSDK.getInstance();
        mChatSettingPresenter = new ChatSettingPresenter(this);
        fetchExtraData();
        initRv();
        // The title shows the member count, e.g. three members give "会话消息 (3)".
        initTitle(mXMessage.getChatMembers(_EXTRA_CHAT_ID).size());
        initListener();
        // The presenter answers through showUserInfos.
        mChatSettingPresenter.getChatMemberInfo(getChatMemberIds());
    }

    private void initRv() {
        mRvChatContacts.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mCharMemberAdapter = new ChatMemberAdapter(mUserInfos, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("CHAR_ID", _EXTRA_CHAT_ID);
                // The ids of current members are sent as FILTER_IDS along with the chat id.
                ArrayList<String> filter = new ArrayList<>();
                for (ChatMember chatMember : mXMessage.getChatMembers(_EXTRA_CHAT_ID)) {
                    filter.add(chatMember.getUid());
                }
                b.putStringArrayList("FILTER_IDS", filter);
                // Request code 0 is the one onActivityResult checks.
                readyGoForResult(AddChatMemberActivity.class, b, 0);
            }
        });
        mRvChatContacts.setAdapter(mCharMemberAdapter);
    }

    private void initDialog() {
        mClearMsgHistoryDialog = new ClearMsgHistoryDialog(this);
        mClearMsgHistoryDialog.setOnConfirmBeClickListener(new ClearMsgHistoryDialog.OnConfirmBeClickListener() {
            @Override
            public void onConfirmBeClick() {
                // The dialog is dismissed first, then the chat record for this id is cleared.
                mClearMsgHistoryDialog.dismiss();
                mXMessage.clearChatRecord(_EXTRA_CHAT_ID);
            }
        });
    }

    private void initListener() {
        // The stored state is applied before the listener is attached, so restoring it does not
        // call changeDisturbState.
        mCbMessageNotNotice.setChecked(isNotDisturb());
        mCbMessageNotNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the chat id is passed, not isChecked; each user toggle makes one call.
                mXMessage.changeDisturbState(_EXTRA_CHAT_ID);
            }
        });
        mTvClearMsgHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getClearMsgHistoryDialog().show();
            }
        });
    }

    private boolean isNotDisturb() {
        // The stored value is checked with EmptyUtil before it is unboxed; the box starts checked
        // only when it is true.
        Boolean isDisturb = (Boolean) mXMessage.getChatState(_EXTRA_CHAT_ID).get("isDisturb");
        return EmptyUtil.isNotEmpty(isDisturb) && isDisturb;
    }

    private void fetchExtraData() {
        // Missing extras and a missing CHAR_ID both end as an empty id.
        _EXTRA_CHAT_ID = getIntent().getExtras() == null ? null : getIntent().getExtras().getString("CHAR_ID");
        if(_EXTRA_CHAT_ID==null) {
            _EXTRA_CHAT_ID = "";
        }
    }

    private void initTitle(int count) {
        String title = String.format(Locale.CHINA, "会话消息 (%d)", count);
        initTitle(title);
    }

    /**
     * The dialog is created on first use and reused afterwards.
     */
    private ClearMsgHistoryDialog getClearMsgHistoryDialog() {
        if(mClearMsgHistoryDialog == null) {
            initDialog();
        }
        return mClearMsgHistoryDialog;
    }

    @Override
    public void showUserInfos(ArrayList<UserInfo> data) {
        // The list the adapter was given is refilled in place, then the adapter is told to redraw.
        mUserInfos.clear();
        mUserInfos.addAll(data);
        mCharMemberAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the uids of the chat's members in the order XMessage lists them.
     */
    public ArrayList<String> getChatMemberIds() {
        ArrayList<String> strings = new ArrayList<>();
        for (ChatMember chatMember : mXMessage.getChatMembers(_EXTRA_CHAT_ID)) {
            strings.add(chatMember.getUid());
        }
        return strings;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // RESULT_OK from the add-member screen closes this screen too; other results and
                // request codes are ignored.
                if(resultCode == RESULT_OK) {
                    finish();
                }
        }
    }
}
