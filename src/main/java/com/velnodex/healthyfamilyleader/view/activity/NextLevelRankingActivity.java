/*
 * Shows the ranking of the next level down for one population category, taken from the title text,
 * sorted by ranking number. The presenter loads a Ranking and calls back showRanking or
 * showGetRankingFailed. A dropdown popup under the toolbar switches the category and reloads, the
 * check box flips between descending (checked) and ascending order, and the button opens
 * TurnAroundActivity with the current category and order. onCreate creates the presenter first
 * because the init steps read its permission and adcode, and it sets the title before the first
 * request because the title is the category that gets sent.
 */
package com.velnodex.healthyfamilyleader.view.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.entity.Ranking;
import com.velnodex.healthyfamilyleader.entity.comparator.RankingAscComparatorByRankingNumber;
import com.velnodex.healthyfamilyleader.entity.comparator.RankingDescComparatorByRankingNumber;
import com.velnodex.healthyfamilyleader.presenter.ranking.NextLevelRankingPresenter;
import com.velnodex.healthyfamilyleader.presenter.ranking.RankingContacts;
import com.velnodex.healthyfamilyleader.utils.EmptyUtil;
import com.velnodex.healthyfamilyleader.utils.OrgTreeNodeUtil;
import com.velnodex.healthyfamilyleader.view.adapter.RankingAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class NextLevelRankingActivity extends BaseActivity implements RankingContacts.RankingView {

    @BindView(R.id.toolbar)
    ConstraintLayout mToolbar;
    @BindView(R.id.rv_ranking)
    RecyclerView mRvRanking;
    @BindView(R.id.cb_asc_desc)
    CheckBox mCbAscDesc;
    @BindView(R.id.tv_ranking_type)
    TextView mTvRankingType;

    @BindView(R.id.view_no_record_data)
    ConstraintLayout mViewNoRecordData;
    @BindView(R.id.bt_turn_around)
    Button mBtTurnAround;
    @BindView(R.id.tv_data_record_time)
    TextView mTvDataRecordTime;
    @BindView(R.id.iv_ranking_rule)
    ImageView mIvRankingRule;

    private PopupWindow mPopupWindow;
    private String _EXTRA_MY_LOCATION;
    /**
     * Shared list: the same object is handed to the adapter and sorted in place by the check box
     * listener.
     */
    private ArrayList<Ranking.RankingItem> mRankingItems;
    private RankingAdapter mRankingAdapter;
    private NextLevelRankingPresenter mNextLevelRankingPresenter;
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_next_level_ranking;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNextLevelRankingPresenter = new NextLevelRankingPresenter(this);
        fetchExtraData();
        iniPopWindow();
        iniTitle();
        initBt();
        initAscDesc();
        initRv();
        initRankingType();
        // Runs last so the title, list and adapter exist before the first request is sent.
        initDefaultChoose();
    }

    /**
     * Picks the button label from the permission: COUNTRY and PROVINCE get "一键联系", REGION gets
     * "一键鼓励", and CITY gets "一键鼓励" only when the adcode's node suffix is '区'; a permission not
     * listed keeps the initial "一键联系".
     */
    private void initBt() {
        String btText = "一键联系";
        switch (mNextLevelRankingPresenter.getPerMission()) {
            case COUNTRY:
            case PROVINCE:
                btText = "一键联系";
                break;
            case CITY:
                char suffix = OrgTreeNodeUtil.getOrgTreeNodeSuffix(mNextLevelRankingPresenter.getAdcode());
                if (suffix == '区') {
                    btText = "一键鼓励";
                } else {
                    btText = "一键联系";
                }
                break;
            case REGION:
                btText = "一键鼓励";
                break;
        }
        mBtTurnAround.setText(btText);
    }

    private void fetchExtraData() {
        if (EmptyUtil.isEmpty(_EXTRA_MY_LOCATION)) {
            _EXTRA_MY_LOCATION = "";
        }
    }

    private void initDefaultChoose() {
        // The loading dialog stays up until showRanking dismisses it or showGetRankingFailed
        // replaces it with an error.
        getLoadingDialog().showLoading();
        mNextLevelRankingPresenter.getNextLevelRanking(mTvTitle.getText().toString());
    }

    private void initRankingType() {
        // Only REGION shows the institution label; every other permission shows the area label.
        switch (mNextLevelRankingPresenter.getPerMission()) {
            case REGION:
                mTvRankingType.setText("机构排行");
                break;
            default:
                mTvRankingType.setText("区域排行");
                break;
        }
    }

    private void iniPopWindow() {
        // The popup spans the full display width and wraps its content height.
        int width = this.getWindowManager().getDefaultDisplay().getWidth();
        getWindowManager().getDefaultDisplay().getHeight();
        mPopupWindow = new PopupWindow(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside-touchable plus focusable lets a tap outside or the back key dismiss the popup,
        // which triggers the dismiss listener below.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.PopWindowAnim);

        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_ranking, null);
        RadioGroup rgPop = (RadioGroup) inflate.findViewById(R.id.rg_pop);
        // Each choice dismisses the popup and reloads for the new category. RadioGroup reports
        // only changes, so tapping the option already checked does not reload.
        rgPop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_all_people_sign:
                        mPopupWindow.dismiss();
                        onAllPeopleSignBeChoose();
                        break;
                    case R.id.rb_point_people_sign:
                        mPopupWindow.dismiss();
                        onPointPeopleSignBeChoose();
                        break;
                    case R.id.rb_jdlk_sign:
                        mPopupWindow.dismiss();
                        onJdlkSignBeChoose();
                        break;
                }
            }
        });

        // A tap on the popup's own background, outside any radio button, also closes it.
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // Undoes what the title click set up: hides the shadow overlay and puts the down arrow
        // back under the title.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                findViewById(R.id.shadow).setVisibility(View.INVISIBLE);
                Drawable drawable = getResources().getDrawable(R.drawable.xialajiantou);
                // setCompoundDrawables draws nothing without bounds, so they are set to the
                // drawable's minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvTitle.setCompoundDrawables(null, null, null, drawable);
            }
        });
        mPopupWindow.setContentView(inflate);
    }

    @OnClick({R.id.tv_title, R.id.ib_back, R.id.iv_ranking_rule, R.id.bt_turn_around})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title:
                // Points the arrow up and shows the shadow while the popup is open; onDismiss
                // reverses both.
                Drawable drawable = getResources().getDrawable(R.drawable.shanglajiantou);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvTitle.setCompoundDrawables(null, null, null, drawable);
                findViewById(R.id.shadow).setVisibility(View.VISIBLE);
                mPopupWindow.showAsDropDown(mToolbar);
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.iv_ranking_rule:
                Bundle bundle0 = new Bundle();
                // Opens the rules page in WebActivity with its title and address passed as extras.
                bundle0.putString("EXTRA_TITLE", "排行榜规则");
                bundle0.putString("EXTRA_URL", "http://h5.dev.example/ManageWebapp/#/rankingIntroductions");
                readyGo(WebActivity.class, bundle0);
                break;
            case R.id.bt_turn_around:
                Bundle bundle1 = new Bundle();
                // TurnAroundActivity receives the current category text and the order, with
                // checked meaning DESC.
                bundle1.putString("POP_CONDITION", mTvTitle.getText().toString());
                bundle1.putString("SORT_WAY", mCbAscDesc.isChecked() ? "DESC" : "ASC");
                readyGo(TurnAroundActivity.class, bundle1);
                break;
        }
    }

    /**
     * Checked means descending. A change only acts when items exist: the list scrolls to the top,
     * is sorted in place, and the adapter is told the order. For CITY and REGION with a '区' adcode
     * suffix, the button label follows the order: "一键鼓励" for descending and "一键约谈" for ascending.
     * All other cases keep the label initBt chose.
     */
    private void initAscDesc() {
        mCbAscDesc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!EmptyUtil.isEmpty(mRankingItems)) {
                        // Resets to the top so the first entry of the new order is visible.
                        mRvRanking.getLayoutManager().scrollToPosition(0);

                        Collections.sort(mRankingItems, new RankingDescComparatorByRankingNumber());
                        mRankingAdapter.setSortWay(RankingAdapter.DESC);

                        switch (mNextLevelRankingPresenter.getPerMission()) {
                            case CITY:
                            case REGION:
                                char suffix = OrgTreeNodeUtil.getOrgTreeNodeSuffix(mNextLevelRankingPresenter.getAdcode());
                                if (suffix == '区') {
                                    mBtTurnAround.setText("一键鼓励");
                                }
                                break;
                        }
                    }
                } else {
                    if (!EmptyUtil.isEmpty(mRankingItems)) {
                        mRvRanking.getLayoutManager().scrollToPosition(0);
                        Collections.sort(mRankingItems, new RankingAscComparatorByRankingNumber());
                        mRankingAdapter.setSortWay(RankingAdapter.ASC);
                        switch (mNextLevelRankingPresenter.getPerMission()) {
                            case CITY:
                            case REGION:
                                char suffix = OrgTreeNodeUtil.getOrgTreeNodeSuffix(mNextLevelRankingPresenter.getAdcode());
                                if (suffix == '区') {
                                    mBtTurnAround.setText("一键约谈");
                                }
                                break;
                        }
                    }
                }
            }
        });
        // Makes descending the initial order. This runs before initRv, while mRankingItems is
        // still null, so whether the listener touches the list depends on its emptiness check.
        mCbAscDesc.setChecked(true);
    }

    private void initRv() {
        // Nested scrolling is turned off, so the list does not dispatch nested scroll events to a
        // scrolling parent.
        mRvRanking.setNestedScrollingEnabled(false);
        mRvRanking.setLayoutManager(new LinearLayoutManager(this));
        mRankingItems = new ArrayList<>();
        mRankingAdapter = new RankingAdapter(mRankingItems);
        mRvRanking.setAdapter(mRankingAdapter);
    }

    private void iniTitle() {
        // Initial category; initDefaultChoose sends this text to the presenter.
        mTvTitle.setText("全人群签约");
    }

    /**
     * Same pattern as the two handlers below: set the category title, show loading and request
     * that category's ranking.
     */
    private void onJdlkSignBeChoose() {
        mTvTitle.setText("建档立卡人群签约");
        getLoadingDialog().showLoading();
        mNextLevelRankingPresenter.getNextLevelRanking(mTvTitle.getText().toString());
    }

    private void onPointPeopleSignBeChoose() {
        mTvTitle.setText("重点人群签约");
        getLoadingDialog().showLoading();
        mNextLevelRankingPresenter.getNextLevelRanking(mTvTitle.getText().toString());
    }

    private void onAllPeopleSignBeChoose() {
        mTvTitle.setText("全人群签约");
        getLoadingDialog().showLoading();
        mNextLevelRankingPresenter.getNextLevelRanking(mTvTitle.getText().toString());
    }


    @Override
    public void showRanking(Ranking ranking) {
        getLoadingDialog().dismiss();
        // A recorded time of 0 means no data: the button is disabled and the empty view shown,
        // while the list keeps its previous items.
        if (ranking.getRecodedTime() == 0) {
            mBtTurnAround.setEnabled(false);
            mViewNoRecordData.setVisibility(View.VISIBLE);
        } else {
            mViewNoRecordData.setVisibility(View.GONE);
            mBtTurnAround.setEnabled(true);
            // The recorded time is read as epoch milliseconds and formatted as year, month, day,
            // hour and minute.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
            mTvDataRecordTime.setText("数据统计于: " + sdf.format(new Date(ranking.getRecodedTime())));
            // Replaces the old items with the new ones inside the same list the adapter holds.
            mRankingItems.clear();
            // Items are sorted per the current checkbox state, checked meaning descending;
            // setSortWay also refreshes the list.
            mRankingItems.addAll(ranking.getRankingItems());
            mRankingAdapter.setSortWay(mCbAscDesc.isChecked() ? RankingAdapter.DESC : RankingAdapter.ASC);
        }
    }

    @Override
    public void showGetRankingFailed() {
        // The loading dialog switches to an error message instead of being dismissed.
        getLoadingDialog().showError("获取排行失败了..");
    }

    @Override
    public void fixedCopyWriting() {

    }
}
