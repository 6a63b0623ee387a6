/*
 * Shows a ranking list fetched by the presenter for the pop condition passed in the intent, lets
 * the user pick entries, and asks the presenter to start a conversation with the picked uids.
 * onCreate reads the intent extras before it builds the toolbar, whose title depends on the sort
 * way, and before it requests the list. The presenter answers through showTurnAroundList or
 * showGetTurnAroundListFailed. mTurnAroundItems is the list the adapter renders, and every
 * selection helper reads and changes it, so each change is followed by a refresh and
 * updateBtState. When a send succeeds, the chat is renamed from mSelectIds and mUidToName, then
 * the user is taken to the main screen.
 */
package com.velnodex.healthyfamilyleader.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.application.XMessageSDK;
import com.velnodex.healthyfamilyleader.entity.TurnAroundItem;
import com.velnodex.healthyfamilyleader.entity.comparator.TurnAroundItemAscComparatorByRankingNumber;
import com.velnodex.healthyfamilyleader.entity.comparator.TurnAroundItemDescComparatorByRankingNumber;
import com.velnodex.healthyfamilyleader.presenter.turnaround.TurnAroundContracts;
import com.velnodex.healthyfamilyleader.presenter.turnaround.TurnAroundPresenter;
import com.velnodex.healthyfamilyleader.utils.DateUtil;
import com.velnodex.healthyfamilyleader.utils.EmptyUtil;
import com.velnodex.healthyfamilyleader.utils.OrgTreeNodeUtil;
import com.velnodex.healthyfamilyleader.view.adapter.TurnAroundRankingAdapter;
import com.velnodex.healthyfamilyleader.view.dialog.NoEffectiveDataDialogFrag;
import com.velnodex.healthyfamilyleader.view.dialog.SendTurnAroundDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import renlaro.com.im.library.xmessage.XMessage;

/**
 * 一键相关操作
 */
public class TurnAroundActivity extends BaseActivity implements TurnAroundContracts.TurnAroundView {

    @BindView(R.id.bt_ensure)
    Button mBtEnsure;
    @BindView(R.id.rv_ranking)
    RecyclerView mRvRanking;

    private TurnAroundPresenter mTurnAroundPresenter;

    private TurnAroundRankingAdapter mTurnAroundRankingAdapter;

    /**
     * The adapter's backing list. It is refilled in place with clear and addAll rather than
     * reassigned, so the adapter keeps rendering the same instance.
     */
    private ArrayList<TurnAroundItem> mTurnAroundItems = new ArrayList<>();
    /**
     * Filled on each ensure click and read again in setChatName after a successful send, where its
     * first entry names the chat.
     */
    private ArrayList<String> mSelectIds = new ArrayList<>();

    private SendTurnAroundDialog mSendTurnAroundDialog;

    private XMessage mXMessage;
    /**
     * Maps uid to display name for the most recently loaded list, so setChatName can turn a
     * selected uid into a name.
     */
    private HashMap<String, String> mUidToName = new HashMap<>();

    // 弹出条件
    private String _EXTRA_POP_CONDITION;
    // 排名方式
    private String _EXTRA_SORT_WAY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mXMessage = XMessageSDK.getInstance();
        mTurnAroundPresenter = new TurnAroundPresenter(this);

        // This must run before initToolbar, which calls equals on _EXTRA_SORT_WAY; fetchSkipData
        // ensures the field is never null.
        fetchSkipData();

        initToolbar();
        initRv();
        getLoadingDialog().showLoading();
        // The loading dialog shown above is dismissed in showTurnAroundList, or switched to an
        // error in showGetTurnAroundListFailed.
        mTurnAroundPresenter.getTurnAroundList(_EXTRA_POP_CONDITION);
    }

    private void initToolbar() {
        TextView tvSelectAll = new TextView(TurnAroundActivity.this);
        tvSelectAll.setText("全选");
        tvSelectAll.setTypeface(Typeface.DEFAULT_BOLD);
        tvSelectAll.setTextSize(18);
        tvSelectAll.setTextColor(Color.WHITE);
        tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle acts on the whole list. If any item is unselected, a tap selects all
                // items; only when every item is selected does it clear them. On an empty list
                // isAllSelected is true, and clearing does nothing.
                if (isAllSelected()) {
                    makeAllNotSelected();
                    updateBtState();
                } else {
                    makeAllSelected();
                    updateBtState();
                }

            }
        });

        // title
        String title = "";
        // Permission levels not listed here, and REGION with a sort way other than DESC or ASC,
        // leave the title empty.
        switch (mTurnAroundPresenter.getPerMission()) {
            case COUNTRY:
            case PROVINCE:
            case CITY:
                title = "一键联系";
                break;
            case REGION:
                if (_EXTRA_SORT_WAY.equals("DESC")) {
                    title = "一键鼓励";
                }
                if (_EXTRA_SORT_WAY.equals("ASC")) {
                    title = "一键约谈";
                }
                break;
            default:
                break;
        }
        initTitle(title, tvSelectAll);
    }

    private void makeAllSelected() {
        for (TurnAroundItem item : mTurnAroundItems) {
            item.setSelected(true);
        }
        mTurnAroundRankingAdapter.notifyDataSetChanged();
    }

    private void makeAllNotSelected() {
        for (TurnAroundItem item : mTurnAroundItems) {
            item.setSelected(false);
        }
        mTurnAroundRankingAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true for an empty list.
     */
    private boolean isAllSelected() {
        for (TurnAroundItem turnAroundItem : mTurnAroundItems) {
            if (!turnAroundItem.isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Also true for an empty list, so an empty ranking leaves the ensure button disabled.
     */
    private boolean isAllNotSelected() {
        for (TurnAroundItem turnAroundItem : mTurnAroundItems) {
            if (turnAroundItem.isSelected()) {
                return false;
            }
        }
        return true;
    }

    private void fetchSkipData() {
        // 弹出条件
        if (getIntent().getExtras() != null) {
            _EXTRA_POP_CONDITION = getIntent().getExtras().getString("POP_CONDITION");
        }
        // A missing extras bundle or an empty value becomes "", so later concatenation and equals
        // calls never see null.
        if (EmptyUtil.isEmpty( _EXTRA_POP_CONDITION)) {
            _EXTRA_POP_CONDITION="";
        }
        // 排名方式
        if (getIntent().getExtras() != null) {
            _EXTRA_SORT_WAY = getIntent().getExtras().getString("SORT_WAY");
        }
        if (EmptyUtil.isEmpty( _EXTRA_SORT_WAY)) {
            _EXTRA_SORT_WAY="";
        }
    }

    private String getDialogFromText() {
        // Built from the presenter's org node name and the pop condition. It is passed to the send
        // dialog only once, when that dialog is first created.
        return "来自" + mTurnAroundPresenter.getOrgTreeNodeName() + _EXTRA_POP_CONDITION+"排行榜";
    }

    private void initRv() {
        mRvRanking.setLayoutManager(new LinearLayoutManager(this));
        mTurnAroundRankingAdapter = new TurnAroundRankingAdapter(mTurnAroundItems);
        mRvRanking.setAdapter(mTurnAroundRankingAdapter);

        mTurnAroundRankingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Flips one item, refreshes the whole adapter, then re-evaluates the button.
                TurnAroundItem turnAroundItem = mTurnAroundItems.get(position);
                boolean preSelect = turnAroundItem.isSelected();
                mTurnAroundItems.get(position).setSelected(!preSelect);

                adapter.notifyDataSetChanged();
                updateBtState();
            }
        });

        // Which child view fires this is decided by the adapter; the dialog only receives the
        // current pop condition.
        mTurnAroundRankingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                NoEffectiveDataDialogFrag noEffectiveDataDialogFrag=new NoEffectiveDataDialogFrag();
                noEffectiveDataDialogFrag.showWithPopCondition(getSupportFragmentManager(),_EXTRA_POP_CONDITION);
            }
        });


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_turn_around;
    }

    @OnClick(R.id.bt_ensure)
    public void onClick() {
        // 清空之前选择的
        mSelectIds.clear();
        // Collects the uids of the selected items in list order, so the first id is the topmost
        // selected row.
        for (TurnAroundItem turnAroundItem : mTurnAroundItems) {
            if (turnAroundItem.isSelected()) {
                mSelectIds.add(turnAroundItem.getUid());
            }
        }

        // The button is already disabled when nothing is selected, but this check keeps an empty
        // id list from reaching the dialog. The dialog is created on first use and reused
        // afterwards.
        if (!mSelectIds.isEmpty()) {
            if (mSendTurnAroundDialog == null) {
                initSendAroundDialog();
            }
            mSendTurnAroundDialog.show();
        }
    }

    private void initSendAroundDialog() {
        mSendTurnAroundDialog = new SendTurnAroundDialog(this, getDialogFromText());
        mSendTurnAroundDialog.setOnSureClickListener(new SendTurnAroundDialog.OnSureClickListener() {
            @Override
            public void onSureClick(String content) {
                onSureBeChoose(content);
            }
        });
    }

    private void onSureBeChoose(String content) {
        getLoadingDialog().showLoading("发起会话中...");
        // Passes the shared mSelectIds list itself, and setChatName reads the same list when the
        // success callback arrives.
        mTurnAroundPresenter.sendTurnAround(mSelectIds, content, _EXTRA_POP_CONDITION);
    }

    @Override
    public void showTurnAroundList(ArrayList<TurnAroundItem> turnAroundItems) {
        getLoadingDialog().dismiss();

        // Rebuilt from the new list. If a uid appears twice, the later item's name wins.
        mUidToName.clear();
        for (TurnAroundItem turnAroundItem : turnAroundItems) {
            mUidToName.put(turnAroundItem.getUid(), turnAroundItem.getName());
        }

        // 标记都不选中
        for (TurnAroundItem item : turnAroundItems) {
            item.setSelected(false);
        }

        // Only REGION reorders and preselects. The list is sorted by ranking number using the
        // comparator that matches the sort way, and the first min(3, size) items are selected.
        // With 5 items, indices 0 to 2 are selected; with 2 items, count is 2 and both are
        // selected. Other levels keep the received order with nothing selected.
        switch (mTurnAroundPresenter.getPerMission()) {
            case REGION:
                // 根据规则自动选中
                if (_EXTRA_SORT_WAY.equals("DESC")) {
                    Collections.sort(turnAroundItems, new TurnAroundItemDescComparatorByRankingNumber());
                    // 前三个
                    int count = Math.min(3, turnAroundItems.size());
                    for (int i = 0; i < count; i++) {
                        turnAroundItems.get(i).setSelected(true);
                    }
                }
                if (_EXTRA_SORT_WAY.equals("ASC")) {
                    Collections.sort(turnAroundItems, new TurnAroundItemAscComparatorByRankingNumber());
                    // 前三个
                    int count = Math.min(3, turnAroundItems.size());
                    for (int i = 0; i < count; i++) {
                        turnAroundItems.get(i).setSelected(true);
                    }
                }
                break;
            default:
                break;
        }

        // Copies the prepared items into the adapter's list; the list passed in is not kept.
        mTurnAroundItems.clear();
        mTurnAroundItems.addAll(turnAroundItems);

        mTurnAroundRankingAdapter.notifyDataSetChanged();

        updateBtState();
    }

    /**
     * 更新按钮状态
     */
    private void updateBtState() {
        // With nothing selected the button is disabled and gets its not-chosen background;
        // otherwise it is enabled with the normal one.
        if (isAllNotSelected()) {
            mBtEnsure.setBackgroundResource(R.drawable.bg_turn_around_not_choose);
            mBtEnsure.setEnabled(false);
        } else {
            mBtEnsure.setBackgroundResource(R.drawable.bg_turn_around);
            mBtEnsure.setEnabled(true);
        }
    }

    @Override
    public void showGetTurnAroundListFailed() {
        getLoadingDialog().showError("获取列表失败");
    }

    @Override
    public void sendTurnAroundSuccess(String charId, String teamId) {
        // The chat is renamed before the success dialog appears, and goMessage runs only from that
        // dialog's callback.
        setChatName(charId);
        getLoadingDialog().showSuccess("发起会话成功", new Runnable() {
            @Override
            public void run() {

                goMessage();
            }
        });
    }

    // 根据发送的具体内容设置聊天名字
    private void setChatName(String chatId) {
        // The chat name is the current month and day, then a level text from the permission, then
        // fixed text, then the name of the first selected uid, then a fixed suffix.
        String date = DateUtil.millis2String(System.currentTimeMillis(), "MM月dd日");
        String myAdcode = mTurnAroundPresenter.getMyAdcode();
        String level = "";
        char suffix;

        switch (mTurnAroundPresenter.getPerMission()) {
            case COUNTRY:
                level = "国家领导";
                break;
            case PROVINCE:
                level = "省领导";
                break;
            case CITY:
                // For CITY, the level text depends on the suffix character that OrgTreeNodeUtil
                // returns for the user's own adcode. Permission values without a case leave level
                // empty.
                suffix = OrgTreeNodeUtil.getOrgTreeNodeSuffix(myAdcode);
                if (suffix == '区') {
                    level = "区领导";
                } else {
                    level = "市领导";
                }
                break;
            case REGION:
                level = "区领导";
                break;
            case ORG:
                level = "机构领导";
                break;
        }

        String suffix1 = "";
        suffix1 = mUidToName.get(mSelectIds.get(0));
        String chatName = date + level + "约谈" + suffix1 + "等";

        mXMessage.setChatNameForChatid(chatName, chatId);
    }

    @Override
    public void sendTurnAroundFailed() {

        getLoadingDialog().showError("会话建立失败了..");
    }

    /**
     * 跳转到消息界面
     */
    private void goMessage() {
        Intent intent = new Intent(TurnAroundActivity.this, MainActivity.class);
        intent.putExtra("MAIN_NEW_INTENT", "GO_MESSAGE");
        // CLEAR_TOP with SINGLE_TOP means that if MainActivity is already in the task, the
        // activities above it are finished and the existing instance receives this intent through
        // onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

}
