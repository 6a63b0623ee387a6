/*
 * Shows one ranking screen for the id passed in the SPS_ID extra. onCreate sets up the presenter,
 * the list and a hidden personal panel, reads the extra, then shows the loading dialog and asks
 * the presenter for data. The presenter answers through showRanking or showGetRankingFailed, which
 * end or replace that loading state. showRanking fills the personal panel only when the ranking
 * has an item for the user, stamps the record time and refills the list the adapter was given. The
 * button sends the user back to MainActivity with a request to open its ranking.
 */
package com.velnodex.healthyfamilyleader.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.entity.Ranking;
import com.velnodex.healthyfamilyleader.presenter.turnaround.BrowseTurnAroundPresenter;
import com.velnodex.healthyfamilyleader.presenter.turnaround.TurnAroundContracts;
import com.velnodex.healthyfamilyleader.utils.ColorUtil;
import com.velnodex.healthyfamilyleader.utils.DecimalUtil;
import com.velnodex.healthyfamilyleader.utils.ProjectUniqueUtil;
import com.velnodex.healthyfamilyleader.view.adapter.RankingAdapter;
import com.velnodex.healthyfamilyleader.view.customview.ProgressView;
import com.velnodex.healthyfamilyleader.view.dialog.MsgLoseEfficacyDialog;
import com.velnodex.healthyfamilyleader.view.dialog.NoEffectiveDataDialogFrag;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TurnAroundNormalStateActivity extends BaseActivity implements TurnAroundContracts.BrowseTurnAroundView {

    /**
     * Text color for the no-data message shown when the user's total count is zero.
     */
    private static final int colorNoRecordData = Color.parseColor("#FC8573");
    /**
     * Grey used for the total-count text when data exists; it restores the color after a no-data
     * display.
     */
    private static final int colorTotalCount = Color.parseColor("#999999");

    @BindView(R.id.tv_my_ranking_number)
    TextView mTvMyRankingNumber;
    @BindView(R.id.my_progressView)
    ProgressView mMyProgressView;
    @BindView(R.id.tv_my_location)
    TextView mTvMyLocation;
    @BindView(R.id.tv_my_sign_count)
    TextView mTvMySignCount;
    @BindView(R.id.tv_my_proportion)
    TextView mTvMyProportion;
    @BindView(R.id.fl_my_ranking)
    FrameLayout mFlMyRanking;
    @BindView(R.id.rv_ranking)
    RecyclerView mRvRanking;
    @BindView(R.id.cl_my_ranking_hint)
    ConstraintLayout mClMyRankingHint;
    @BindView(R.id.bt_check_out_current_ranking)
    Button mBtCheckOutCurrentRanking;
    @BindView(R.id.tv1)
    TextView mTv1;
    @BindView(R.id.tv_my_total_count)
    TextView mTvMyTotalCount;
    @BindView(R.id.tv_record_time_in_current_ranking)
    TextView mTvRecordTimeInCurrentRanking;
    @BindView(R.id.tv_record_time_in_my_ranking)
    TextView mTvRecordTimeInMyRanking;


    private String mSpsId;
    private BrowseTurnAroundPresenter mBrowseTurnAroundPresenter;
    private RankingAdapter mRankingAdapter;
    /**
     * Handed to the adapter in initRv and refilled in place by showRanking rather than replaced,
     * so it must be created before any ranking arrives.
     */
    private ArrayList<Ranking.RankingItem> mRankingItems;
    /**
     * Holds the last non-null personal item; it is not cleared when a later ranking has none.
     */
    private Ranking.RankingItem mMyRankingItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBrowseTurnAroundPresenter = new BrowseTurnAroundPresenter(this);

        initTitle("排行信息");
        initRv();
        initMyRanking();

        // Must run before the request below, since getTurnAround reads mSpsId.
        fetchExtraData();

        // Ended by dismiss in showRanking or turned into an error message by showGetRankingFailed.
        getLoadingDialog().showLoading();
        mBrowseTurnAroundPresenter.getTurnAround(mSpsId);
    }

    private void initMyRanking() {
        // Both personal views stay hidden until showRanking knows whether the user has a ranking
        // item.
        mFlMyRanking.setVisibility(View.GONE);
        mClMyRankingHint.setVisibility(View.GONE);
    }

    private void fetchExtraData() {
        mSpsId = getIntent().getStringExtra("SPS_ID");
    }

    private void initRv() {
        // Takes the list out of nested scrolling.
        mRvRanking.setNestedScrollingEnabled(false);
        mRvRanking.setLayoutManager(new LinearLayoutManager(this));
        mRankingItems = new ArrayList<>();
        mRankingAdapter = new RankingAdapter(mRankingItems);
        mRvRanking.setAdapter(mRankingAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ture_around_normal_state;
    }


    @Override
    public void showRanking(Ranking ranking, int type, boolean outOfDate, boolean isOrgRanking) {
        getLoadingDialog().dismiss();


        if (isOrgRanking) {
            // Rewrites the names on the ranking's own items before they are copied into the list
            // below.
            subOrgName(ranking.getRankingItems());
        }

        // Replaces any listener from an earlier call; any child click opens the no-data dialog,
        // for example with type 2 it gets the second label.
        mRankingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                NoEffectiveDataDialogFrag noEffectiveDataDialogFrag = new NoEffectiveDataDialogFrag();
                String popCondition = "全人群签约";
                // Any type other than 1, 2 or 3 keeps the default label set just above.
                switch (type) {
                    case 1:
                        popCondition = "全人群签约";
                        break;
                    case 2:
                        popCondition = "重点人群签约";
                        break;
                    case 3:
                        popCondition = "建档立卡人群签约";
                        break;
                }

                noEffectiveDataDialogFrag.showWithPopCondition(getSupportFragmentManager(), popCondition);
            }
        });

        //我的排行
        Ranking.RankingItem myRankingItem = ranking.getMyRankingItem();
        // With no personal item the record time is shown under the list instead; the else branch
        // swaps the two time views back.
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
            // Ranks 1 to 3 get a medal background and white text; any other rank, for example 4,
            // gets a transparent background and the main color.
            switch (rankingNumber) {
                case 1:
                    mTvMyRankingNumber.setBackgroundResource(R.drawable.first);
                    mTvMyRankingNumber.setTextColor(Color.WHITE);
                    break;
                case 2:
                    mTvMyRankingNumber.setBackgroundResource(R.drawable.second);
                    mTvMyRankingNumber.setTextColor(Color.WHITE);
                    break;
                case 3:
                    mTvMyRankingNumber.setBackgroundResource(R.drawable.third);
                    mTvMyRankingNumber.setTextColor(Color.WHITE);
                    break;
                default:
                    mTvMyRankingNumber.setBackgroundColor(Color.TRANSPARENT);
                    mTvMyRankingNumber.setTextColor(ColorUtil.getColorByResId(R.color.main));
                    break;
            }


            // A zero total count hides the sign count and label, leaves the proportion's space
            // with INVISIBLE, and turns the total-count text into a clickable no-data message.
            if (myRankingItem.getTotalCount() == 0) {
                mTvMySignCount.setVisibility(View.GONE);
                mTv1.setVisibility(View.GONE);
                mTvMyProportion.setVisibility(View.INVISIBLE);

                mTvMyTotalCount.setTextColor(colorNoRecordData);
                mTvMyTotalCount.setText("暂未获取到数据");


                mTvMyTotalCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        NoEffectiveDataDialogFrag noEffectiveDataDialogFrag = new NoEffectiveDataDialogFrag();
                        String popCondition = "全人群签约";
                        switch (type) {
                            case 1:
                                popCondition = "全人群签约";
                                break;
                            case 2:
                                popCondition = "重点人群签约";
                                break;
                            case 3:
                                popCondition = "建档立卡人群签约";
                                break;
                        }
                        noEffectiveDataDialogFrag.showWithPopCondition( getSupportFragmentManager(), popCondition);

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

                // Removes a click listener that an earlier zero-count result may have set, so real
                // totals are not clickable.
                mTvMyTotalCount.setOnClickListener(null);
            }

            // Prefix and item name are joined with no separator.
            mTvMyLocation.setText(ranking.getPrevLocationName() + myRankingItem.getLocationName());
            // Uses the raw proportion read before the branch, not the formatted text.
            mMyProgressView.setProgress(proportion);
        }


        //最新数据统计时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
        mTvRecordTimeInMyRanking.setText("统计于: " + simpleDateFormat.format(new Date(ranking.getRecodedTime())));
        mTvRecordTimeInCurrentRanking.setText("统计于: " + simpleDateFormat.format(new Date(ranking.getRecodedTime())));

        //所有排行
        mRvRanking.getLayoutManager().scrollToPosition(0);
        mRankingItems.clear();
        mRankingItems.addAll(ranking.getRankingItems());
        // The order is set after the rows are replaced; no separate notify call is made in this
        // method.
        mRankingAdapter.setSortWay(RankingAdapter.DESC);

        if (outOfDate) {
            //弹出过时数据的提示框
            MsgLoseEfficacyDialog msgLoseEfficacyDialog = new MsgLoseEfficacyDialog(this);
            msgLoseEfficacyDialog.show();
        }
    }

    @Override
    public void showGetRankingFailed() {
        // The loading dialog is not dismissed here; it switches to showing the error text.
        getLoadingDialog().showError("获取失败了..");
    }

    @OnClick(R.id.bt_check_out_current_ranking)
    public void onClick() {
        goRanking();
    }

    /**
     * CLEAR_TOP with SINGLE_TOP finishes activities above an existing MainActivity and hands it
     * this intent through onNewIntent, carrying MAIN_NEW_INTENT set to GO_RANKING.
     */
    private void goRanking() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("MAIN_NEW_INTENT", "GO_RANKING");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Edits the items in place, so the ranking object itself holds the trimmed names afterwards.
     */
    private void subOrgName(ArrayList<Ranking.RankingItem> rankingItems) {
        for (Ranking.RankingItem rankingItem : rankingItems) {
            rankingItem.setLocationName(ProjectUniqueUtil.subOrgName(rankingItem.getLocationName()));
        }
    }


}
