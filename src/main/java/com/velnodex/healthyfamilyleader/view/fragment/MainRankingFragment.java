/*
 * Shows a ranking screen whose layout, labels and default request depend on the permission level
 * that ZipRankingPresenter reports. Every request passes the title text as the population
 * condition, and the presenter answers through showRanking or showGetRankingFailed, both of which
 * close the loading dialog opened before the request. Three pieces of state drive the screen: the
 * title text holds the current condition, the scope radio group chooses same-level or next-level
 * data, and the sort checkbox chooses the order. The list items live in mRankingItems, which the
 * adapter shares. The popup, the radio group and the FAB all read the same title and checkbox, so
 * a change in one control carries into the next request or screen.
 */
package com.velnodex.healthyfamilyleader.view.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.entity.Ranking;
import com.velnodex.healthyfamilyleader.presenter.ranking.RankingContacts;
import com.velnodex.healthyfamilyleader.presenter.ranking.ZipRankingPresenter;
import com.velnodex.healthyfamilyleader.utils.ColorUtil;
import com.velnodex.healthyfamilyleader.utils.DecimalUtil;
import com.velnodex.healthyfamilyleader.utils.EmptyUtil;
import com.velnodex.healthyfamilyleader.utils.ProjectUniqueUtil;
import com.velnodex.healthyfamilyleader.view.activity.TurnAroundActivity;
import com.velnodex.healthyfamilyleader.view.activity.WebActivity;
import com.velnodex.healthyfamilyleader.view.adapter.RankingAdapter;
import com.velnodex.healthyfamilyleader.view.customview.ProgressView;
import com.velnodex.healthyfamilyleader.view.dialog.InDevelopingDialog;
import com.velnodex.healthyfamilyleader.view.dialog.NoEffectiveDataDialogFrag;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Implements RankingView so the presenter can deliver results, failures and the label change back
 * to this fragment.
 */
public class MainRankingFragment extends BaseFragment implements RankingContacts.RankingView {

    @BindView(R.id.toolbar)
    ConstraintLayout mToolbar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_ranking_rule)
    ImageView mIvRankingRule;
    @BindView(R.id.tv1)
    TextView mTv1;
    @BindView(R.id.cl_my_ranking_hint)
    ConstraintLayout mClMyRankingHint;
    @BindView(R.id.fl_my_ranking)
    FrameLayout mFlMyRanking;
    @BindView(R.id.tv_check_module)
    TextView mTvCheckModule;
    @BindView(R.id.tv_record_time_in_my_ranking)
    TextView mTvRecordTimeInMyRanking;
    @BindView(R.id.fab)
    ImageButton mFab;
    @BindView(R.id.tv_my_ranking_number)
    TextView mTvMyRankingNumber;
    @BindView(R.id.my_progressView)
    ProgressView mMyProgressView;
    @BindView(R.id.tv_my_total_count)
    TextView mTvMyTotalCount;
    @BindView(R.id.tv_my_sign_count)
    TextView mTvMySignCount;
    @BindView(R.id.tv_my_proportion)
    TextView mTvMyProportion;
    @BindView(R.id.tv_my_location)
    TextView mTvMyLocation;
    @BindView(R.id.tv_current_ranking_hint)
    TextView mTvCurrentRankingHint;
    @BindView(R.id.cb_asc_desc)
    CheckBox mCbAscDesc;
    @BindView(R.id.tv_record_time_in_current_ranking)
    TextView mTvRecordTimeInCurrentRanking;
    @BindView(R.id.rv_ranking)
    RecyclerView mRvRanking;
    @BindView(R.id.rb_same_level)
    RadioButton mRbSameLevel;
    @BindView(R.id.rb_next_level)
    RadioButton mRbNextLevel;
    @BindView(R.id.rg_look_area)
    RadioGroup mRgLookArea;
    @BindView(R.id.view_no_record_data)
    ConstraintLayout mViewNoRecordData;

    /**
     * Built once in iniPopWindow, shown below the toolbar from the title click, and dismissed in
     * onDestroyView.
     */
    PopupWindow mPopupWindow;

    private RankingAdapter mRankingAdapter;
    /**
     * The same list instance is handed to the adapter, so showRanking clears and refills it in
     * place instead of replacing it; the sort listener checks it for emptiness before re-sorting.
     */
    private ArrayList<Ranking.RankingItem> mRankingItems;
    /**
     * Colour for the total-count text when the total is zero; colorTotalCount restores the normal
     * colour once data arrives.
     */
    private static final int colorNoRecordData = Color.parseColor("#FC8573");
    private static final int colorTotalCount = Color.parseColor("#999999");
    /**
     * Holds the last non-null personal ranking item; a response without one leaves the previous
     * value here.
     */
    private Ranking.RankingItem mMyRankingItem;

    private ZipRankingPresenter mZipRankingPresenter;

    /**
     * Both dialogs are created lazily by their getters and then reused.
     */
    private InDevelopingDialog mInDevelopingDialog;
    private NoEffectiveDataDialogFrag mNoEffectiveDataDialogFrag;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_main_ranking;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come first, because every init step below reads getPerMission from the presenter.
        mZipRankingPresenter = new ZipRankingPresenter(this);
        iniPopWindow();
        initRv();
        initMyRanking();
        // Registers the scope listener before initDefaultChoose checks a radio button, so that
        // check fires the listener and starts the first load.
        initRgLookArea();
        initAscDesc();
        // The title has to be set before initDefaultChoose, because the load it starts sends the
        // title text as the condition.
        initTitle();
        initUI();
        initDefaultChoose();
        // The presenter may call back fixedCopyWriting, which overwrites the same-level label set
        // in initRgLookArea.
        mZipRankingPresenter.maybeCopyWritingFixed();
    }

    private void initUI() {
        // The switch has no default, so any other permission value keeps the layout as inflated.
        switch (mZipRankingPresenter.getPerMission()) {
            case COUNTRY:
                changeToCountyUI();
                break;
            case PROVINCE:
            case CITY:
            case REGION:
                changeToTwoLevelUI();
                break;
            case ORG:
                changeToOrgUI();
                break;
        }
    }

    private void initRgLookArea() {
        // COUNTRY and ORG get no labels here because initUI hides the radio group for them.
        switch (mZipRankingPresenter.getPerMission()) {
            case PROVINCE:
                mRbSameLevel.setText("全国");
                mRbNextLevel.setText("本地");
                break;
            case CITY:
                mRbSameLevel.setText("全省");
                mRbNextLevel.setText("本地");
                break;
            case REGION:
                mRbSameLevel.setText("全市");
                mRbNextLevel.setText("本地");
                break;
        }
        mRgLookArea.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both branches send the current title text, so switching scope keeps the
                // population the user chose; the FAB is shown only for next-level data.
                switch (checkedId) {
                    case R.id.rb_same_level:
                        getLoadingDialog().showLoading();
                        mZipRankingPresenter.getSameLevelRanking(mTvTitle.getText().toString());
                        mFab.setVisibility(View.GONE);
                        break;
                    case R.id.rb_next_level:
                        getLoadingDialog().showLoading();
                        mZipRankingPresenter.getNextLevelRanking(mTvTitle.getText().toString());
                        mFab.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    private void initDefaultChoose() {
        switch (mZipRankingPresenter.getPerMission()) {
            // These levels have no scope group, so they load same-level data directly with the
            // initial title string.
            case COUNTRY:
            case ORG:
                getLoadingDialog().showLoading();
                mZipRankingPresenter.getSameLevelRanking("全人群签约");
                break;
            case PROVINCE:
            case CITY:
            case REGION:
                // Checking this button fires the scope listener, which shows loading and requests
                // next-level data.
                mRbNextLevel.setChecked(true);
                break;
        }
    }

    private void iniPopWindow(){
        // The popup is as wide as the screen, and its height wraps its content.
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        mPopupWindow = new PopupWindow(screenWidth,  ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        // Focusable plus outside-touchable lets a tap outside close the popup, which runs the
        // dismiss listener below.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.PopWindowAnim);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.pop_ranking, null);
        RadioGroup rgPop = (RadioGroup) root.findViewById(R.id.rg_pop);
        // A RadioGroup reports only a change of selection, so picking the option that is already
        // checked neither closes the popup nor reloads.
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
        // A tap anywhere on the content outside the radio buttons also closes the popup.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // Undoes what the title click did: it hides the activity's shadow view and puts back the
        // closed-state arrow under the title.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                getActivity().findViewById(R.id.shadow).setVisibility(View.INVISIBLE);
                Drawable drawableBottom = getActivity().getResources().getDrawable(R.drawable.xialajiantou);
                // setCompoundDrawables draws a drawable only within the bounds set on it, so they
                // must be set before the call.
                drawableBottom.setBounds(0, 0, drawableBottom.getMinimumWidth(), drawableBottom.getMinimumHeight());
                mTvTitle.setCompoundDrawables(null, null, null, drawableBottom);
            }
        });
        mPopupWindow.setContentView(root);
    }

    private void initMyRanking() {
        // Only COUNTRY hides the personal section here; every other level keeps it.
        switch (mZipRankingPresenter.getPerMission()) {
            case COUNTRY:
                mClMyRankingHint.setVisibility(View.GONE);
                mFlMyRanking.setVisibility(View.GONE);
                break;
        }
    }

    private void initAscDesc() {
        mCbAscDesc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means DESC and unchecked means ASC, which is the same mapping that
                // showRanking and the FAB extras use.
                if (isChecked) {
                    // An empty list skips the scroll and the re-sort, but updateFabSource still
                    // runs, because the REGION icon follows the checkbox.
                    if (!EmptyUtil.isEmpty(mRankingItems)) {
                        mRvRanking.getLayoutManager().scrollToPosition(0);
                        mRankingAdapter.setSortWay(RankingAdapter.DESC);
                    }
                } else {
                    if (!EmptyUtil.isEmpty(mRankingItems)) {
                        mRvRanking.getLayoutManager().scrollToPosition(0);
                        mRankingAdapter.setSortWay(RankingAdapter.ASC);
                    }
                }
                updateFabSource();
            }
        });
    }

    private void initRv() {
        // Turning off nested scrolling makes the list scroll together with its scrolling parent
        // instead of on its own.
        mRvRanking.setNestedScrollingEnabled(false);
        mRvRanking.setLayoutManager(new LinearLayoutManager(getContext()));
        mRankingItems = new ArrayList<>();
        mRankingAdapter = new RankingAdapter(mRankingItems);
        mRvRanking.setAdapter(mRankingAdapter);
        // A child click on any row opens the same no-data dialog, whatever the position.
        mRankingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                showNoRecordDataDialog();
            }
        });
    }

    private void showNoRecordDataDialog() {
        // The dialog gets the current title as its condition.
        getNoEffectiveDataDialogFrag().showWithPopCondition(
                getChildFragmentManager(),
                mTvTitle.getText().toString()
        );
    }

    private void initTitle() {
        mTvTitle.setText("全人群签约");
    }

    /**
     * The three popup handlers share one pattern: the title is set first so that later scope
     * switches and the FAB reuse it, and when the scope group is hidden (COUNTRY, ORG) the request
     * is always same-level.
     */
    private void onJdlkSignBeChoose() {
        mTvTitle.setText("建档立卡人群签约");
        getLoadingDialog().showLoading();
        // When the group is visible, the request follows the scope button that is currently
        // checked.
        if (mRgLookArea.getVisibility() == View.VISIBLE) {
            if (mRgLookArea.getCheckedRadioButtonId() == R.id.rb_same_level) {
                mZipRankingPresenter.getSameLevelRanking("建档立卡人群签约");
            } else {
                mZipRankingPresenter.getNextLevelRanking("建档立卡人群签约");
            }
        } else {
            mZipRankingPresenter.getSameLevelRanking("建档立卡人群签约");
        }
    }

    private void onPointPeopleSignBeChoose() {
        mTvTitle.setText("重点人群签约");
        getLoadingDialog().showLoading();
        if (mRgLookArea.getVisibility() == View.VISIBLE) {
            if (mRgLookArea.getCheckedRadioButtonId() == R.id.rb_same_level) {
                mZipRankingPresenter.getSameLevelRanking("重点人群签约");
            } else {
                mZipRankingPresenter.getNextLevelRanking("重点人群签约");
            }
        } else {
            mZipRankingPresenter.getSameLevelRanking("重点人群签约");
        }
    }

    private void onAllPeopleSignBeChoose() {
        mTvTitle.setText("全人群签约");
        getLoadingDialog().showLoading();
        if (mRgLookArea.getVisibility() == View.VISIBLE) {
            if (mRgLookArea.getCheckedRadioButtonId() == R.id.rb_same_level) {
                mZipRankingPresenter.getSameLevelRanking("全人群签约");
            } else {
                mZipRankingPresenter.getNextLevelRanking("全人群签约");
            }
        } else {
            mZipRankingPresenter.getSameLevelRanking("全人群签约");
        }
    }

    @OnClick({R.id.tv_title, R.id.iv_ranking_rule, R.id.iv_personal_information, R.id.tv_check_module, R.id.fab})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title:
                // Opening the popup swaps in the open-state arrow and shows the activity's shadow
                // view; the popup's dismiss listener reverses both steps.
                Drawable drawableBottom = getActivity().getResources().getDrawable(R.drawable.shanglajiantou);
                drawableBottom.setBounds(0, 0, drawableBottom.getMinimumWidth(), drawableBottom.getMinimumHeight());
                mTvTitle.setCompoundDrawables(null, null, null, drawableBottom);
                //一种简单粗暴的方法
                getActivity().findViewById(R.id.shadow).setVisibility(View.VISIBLE);
                mPopupWindow.showAsDropDown(mToolbar);
                break;
            case R.id.iv_ranking_rule:
                Bundle bundle = new Bundle();
                // Opens WebActivity with a title and a page address passed through the extras
                // bundle.
                bundle.putString("EXTRA_TITLE", "排行榜规则");
                bundle.putString("EXTRA_URL", "http://h5.dev.ranking.example/ManageWebapp/#/rankingIntroductions");
                readyGo(WebActivity.class, bundle);
                break;
            case R.id.iv_personal_information:
                // getActivity can be null while the fragment is detached, so the drawer, which is
                // found in the activity layout, is opened only when it is attached.
                if (getActivity() != null) {
                    DrawerLayout drawerLayout = getActivity().findViewById(R.id.drawer_layout);
                    drawerLayout.openDrawer(Gravity.START);
                }
                break;
            case R.id.tv_check_module:
                getInDevelopingDialog().show();
                break;
            case R.id.fab:
                // Passes the current condition and the sort order as strings, "DESC" when the
                // checkbox is checked, so the next screen matches this list.
                Bundle bundle1 = new Bundle();
                bundle1.putString("POP_CONDITION", mTvTitle.getText().toString());
                bundle1.putString("SORT_WAY", mCbAscDesc.isChecked() ? "DESC" : "ASC");
                readyGo(TurnAroundActivity.class, bundle1);
                break;
        }
    }

    private String getMyLocation() {
        // Returns the shown location text, or "全国" when that text is empty.
        return EmptyUtil.isEmpty(mTvMyLocation.getText().toString()) ? "全国" : mTvMyLocation.getText().toString();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showRanking(Ranking ranking) {
        // Every response closes the loading dialog opened before its request.
        getLoadingDialog().dismiss();

        // The hint changes only when the scope group is visible; for the hidden-group levels it
        // keeps its previous text.
        if (mRgLookArea.getVisibility() == View.VISIBLE) {
            if (mRgLookArea.getCheckedRadioButtonId() == R.id.rb_same_level) {
                mTvCurrentRankingHint.setText("当前排行");
            } else {
                mTvCurrentRankingHint.setText("区域排行");
            }
        }

        // Hides the overlay that showGetRankingFailed may have shown.
        mViewNoRecordData.setVisibility(View.GONE);
        // Shortens the names on the response's own items before they are copied into the shared
        // list.
        maybeSubOrgName(ranking.getRankingItems());

        Ranking.RankingItem myRankingItem = ranking.getMyRankingItem();
        // Without a personal item, the personal section is hidden and the record time moves under
        // the current ranking, so it is shown in just one place.
        if (myRankingItem == null) {
            mClMyRankingHint.setVisibility(View.GONE);
            mFlMyRanking.setVisibility(View.GONE);
            mTvRecordTimeInCurrentRanking.setVisibility(View.VISIBLE);
        } else {
            mClMyRankingHint.setVisibility(View.VISIBLE);
            mFlMyRanking.setVisibility(View.VISIBLE);
            mTvRecordTimeInCurrentRanking.setVisibility(View.GONE);
            mMyRankingItem = myRankingItem;

            int rankingNumber = mMyRankingItem.getRankingNumber();
            float proportion = mMyRankingItem.getProportion();

            mTvMyRankingNumber.setText(String.valueOf(rankingNumber));
            // Ranks 1 to 3 get their own drawable with white text (-1 is opaque white); for
            // example, rank 4 falls to the default, with a transparent background and the main
            // colour.
            switch (rankingNumber) {
                case 1:
                    mTvMyRankingNumber.setBackgroundResource(R.drawable.first);
                    mTvMyRankingNumber.setTextColor(-1);
                    break;
                case 2:
                    mTvMyRankingNumber.setBackgroundResource(R.drawable.second);
                    mTvMyRankingNumber.setTextColor(-1);
                    break;
                case 3:
                    mTvMyRankingNumber.setBackgroundResource(R.drawable.third);
                    mTvMyRankingNumber.setTextColor(-1);
                    break;
                default:
                    mTvMyRankingNumber.setBackgroundColor(Color.TRANSPARENT);
                    mTvMyRankingNumber.setTextColor(ColorUtil.getColorByResId(R.color.main));
                    break;
            }

            // A zero total shows a placeholder in place of the counts, and the text becomes
            // clickable to open the no-data dialog.
            if (myRankingItem.getTotalCount() == 0L) {
                mTvMySignCount.setVisibility(View.GONE);
                mTv1.setVisibility(View.GONE);
                // INVISIBLE keeps the proportion's space in the layout, while the two count views
                // collapse with GONE.
                mTvMyProportion.setVisibility(View.INVISIBLE);
                mTvMyTotalCount.setTextColor(colorNoRecordData);
                mTvMyTotalCount.setText("暂未获取到数据");
                mTvMyTotalCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showNoRecordDataDialog();
                    }
                });
            } else {
                String signCount = "签约" + DecimalUtil.getPopulation(myRankingItem.getSignCount()) + "人";
                String totalCount = "总人口" + DecimalUtil.getPopulation(myRankingItem.getTotalCount()) + "人";
                String textProportion = DecimalUtil.getPopulationProportion(myRankingItem.getProportion());

                mTvMyProportion.setVisibility(View.VISIBLE);
                mTvMySignCount.setVisibility(View.VISIBLE);
                mTv1.setVisibility(View.VISIBLE);
                mTvMyTotalCount.setTextColor(colorTotalCount);

                mTvMySignCount.setText(signCount);
                mTvMyTotalCount.setText(totalCount);
                mTvMyProportion.setText(textProportion);
                // Removes any listener left by an earlier zero-total response, so the text is
                // clickable only while its data is missing.
                mTvMyTotalCount.setOnClickListener(null);
            }

            // The location shows the parent location name joined directly to the item's own name,
            // with no separator.
            mTvMyLocation.setText(ranking.getPrevLocationName() + myRankingItem.getLocationName());
            mMyProgressView.setProgress(proportion);
        }

        // The recorded time is read as epoch milliseconds by new Date(long) and formatted with a
        // fixed pattern; both labels get it, and the visibility set above decides which one is
        // seen.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
        mTvRecordTimeInMyRanking.setText("统计于: " + simpleDateFormat.format(new Date(ranking.getRecodedTime())));
        mTvRecordTimeInCurrentRanking.setText("统计于: " + simpleDateFormat.format(new Date(ranking.getRecodedTime())));

        // Scrolls to the top and refills the shared list in place, then applies the checkbox order
        // so that new data arrives in the order the user picked.
        mRvRanking.getLayoutManager().scrollToPosition(0);
        mRankingItems.clear();
        mRankingItems.addAll(ranking.getRankingItems());

        mRankingAdapter.setSortWay(mCbAscDesc.isChecked() ? RankingAdapter.DESC : RankingAdapter.ASC);
    }

    /**
     * 对机构名称进行截断以便展示
     */
    private void maybeSubOrgName(ArrayList<Ranking.RankingItem> rankingItems) {
        // REGION shortens names only when next-level data is selected, ORG always does, and the
        // other levels leave names unchanged.
        switch (mZipRankingPresenter.getPerMission()) {
            case REGION:
                if (mRbNextLevel.isChecked()) {
                    for (Ranking.RankingItem rankingItem : rankingItems) {
                        rankingItem.setLocationName(ProjectUniqueUtil.subOrgName(rankingItem.getLocationName()));
                    }
                }
                break;
            case ORG:
                for (Ranking.RankingItem rankingItem : rankingItems) {
                    rankingItem.setLocationName(ProjectUniqueUtil.subOrgName(rankingItem.getLocationName()));
                }
                break;
        }
    }

    @Override
    public void showGetRankingFailed() {
        // On failure the list keeps its old items, and the no-data overlay is laid over it.
        getLoadingDialog().dismiss();
        showNoRecordDataImg();
    }

    private void showNoRecordDataImg() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The larger top margin is used when the scope radio group is visible, and the smaller one
        // when it is hidden.
        lp.setMargins(0, mRgLookArea.getVisibility() == View.VISIBLE ? (int) getResources().getDimension(R.dimen.px_95) : (int) getResources().getDimension(R.dimen.px_50)
                , 0, 0);
        mViewNoRecordData.setLayoutParams(lp);
        mViewNoRecordData.setVisibility(View.VISIBLE);
    }

    @Override
    public void fixedCopyWriting() {
        // Called by the presenter after maybeCopyWritingFixed, and replaces whatever same-level
        // label initRgLookArea set.
        mRbSameLevel.setText("全省");
    }

    @Override
    public void onDestroyView() {
        // The popup is closed before the view goes away so that its window is not left showing;
        // the presenter is released after the superclass call.
        mPopupWindow.dismiss();
        super.onDestroyView();
        mZipRankingPresenter.onDestroy();
    }

    /**
     * COUNTRY has no scope switch and no personal section, so the record time sits under the
     * current ranking, and the FAB is visible from the start.
     */
    private void changeToCountyUI() {
        mRgLookArea.setVisibility(View.GONE);
        mClMyRankingHint.setVisibility(View.GONE);
        mFlMyRanking.setVisibility(View.GONE);
        mTvRecordTimeInCurrentRanking.setVisibility(View.VISIBLE);
        mFab.setVisibility(View.VISIBLE);
        updateFabSource();
    }

    /**
     * ORG shows the personal section and keeps the FAB hidden for good, since it has no scope
     * group whose listener could show it.
     */
    private void changeToOrgUI() {
        mRgLookArea.setVisibility(View.GONE);
        mClMyRankingHint.setVisibility(View.VISIBLE);
        mFlMyRanking.setVisibility(View.VISIBLE);
        mTvRecordTimeInMyRanking.setVisibility(View.VISIBLE);
        mTvRecordTimeInCurrentRanking.setVisibility(View.GONE);
        mFab.setVisibility(View.GONE);
    }

    /**
     * The FAB starts hidden and is shown only by the next-level scope listener, but its icon is
     * set now so that it is ready when it appears.
     */
    private void changeToTwoLevelUI() {
        mRgLookArea.setVisibility(View.VISIBLE);
        mClMyRankingHint.setVisibility(View.VISIBLE);
        mFlMyRanking.setVisibility(View.VISIBLE);
        mTvRecordTimeInMyRanking.setVisibility(View.VISIBLE);
        mTvRecordTimeInCurrentRanking.setVisibility(View.GONE);
        mTvCheckModule.setVisibility(View.GONE);
        mFab.setVisibility(View.GONE);
        updateFabSource();
    }

    /**
     * 不同地区的FAB图片不同
     */
    private void updateFabSource() {
        // REGION switches its icon with the sort checkbox, while ORG matches no case and keeps
        // whatever icon it has.
        switch (mZipRankingPresenter.getPerMission()) {
            case COUNTRY:
            case PROVINCE:
            case CITY:
                mFab.setImageResource(R.drawable.yijianlianxi);
                break;
            case REGION:
                mFab.setImageResource(mCbAscDesc.isChecked() ? R.drawable.guli : R.drawable.yuetan);
                break;
        }
    }

    private InDevelopingDialog getInDevelopingDialog() {
        // The dialog is created only when a context exists, so the first call made while detached
        // returns null.
        if (mInDevelopingDialog == null && getContext() != null) {
            mInDevelopingDialog = new InDevelopingDialog(getContext());
        }
        return mInDevelopingDialog;
    }

    private NoEffectiveDataDialogFrag getNoEffectiveDataDialogFrag(){
        // One dialog instance is created on first use and reused for each later call.
        if(mNoEffectiveDataDialogFrag == null){
            mNoEffectiveDataDialogFrag = new NoEffectiveDataDialogFrag();
        }
        return mNoEffectiveDataDialogFrag;
    }

}
