/*
 * Shows signing progress for one organisation node on one day. Four ArrowHeadView widgets show the
 * daily increases and four labels show the formatted totals. On view creation it builds a popup
 * holding a WheelPicker of OrgTreeNode items, shows the date and asks ProgressHomePresenter for
 * the nodes. showOrgTreeNodes sorts them, fills the wheel and selects the first through
 * makeNodeBeChoose, whose zipProgress request is answered by showZipData; the day arrows shift
 * currentTimeMillis and call getProgressAdd, answered by showProgressAdd. mCurrentOrgTreeNode is
 * the committed choice, while mCurrentOrgTreeNodeInWheel follows the wheel until the commit icon
 * or dismissal reconciles the two.
 */
package com.velnodex.healthyfamilyleader.view.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v4.widget.DrawerLayout;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aigestudio.wheelpicker.WheelPicker;
import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.entity.OrgTreeNode;
import com.velnodex.healthyfamilyleader.entity.ProgressAdd;
import com.velnodex.healthyfamilyleader.entity.ProgressTotal;
import com.velnodex.healthyfamilyleader.entity.comparator.OrgTreeNodeComparator;
import com.velnodex.healthyfamilyleader.presenter.progress.ProgressContacts;
import com.velnodex.healthyfamilyleader.presenter.progress.ProgressHomePresenter;
import com.velnodex.healthyfamilyleader.utils.DimenUtil;
import com.velnodex.healthyfamilyleader.view.customview.ArrowHeadView;
import com.velnodex.healthyfamilyleader.view.dialog.InDevelopingDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Each request method opens the loading dialog, and each presenter callback either dismisses it or
 * switches it to an error message.
 */
public class MainProgressFragment extends BaseFragment implements ProgressContacts.ProgressHomeView {
    @BindView(R.id.frag_inner_container)
    FrameLayout mFragInnerContainer;
    @BindView(R.id.line)
    Guideline mLine;
    @BindView(R.id.iv_last_day)
    ImageView mIvLastDay;
    @BindView(R.id.iv_next_day)
    ImageView mIvNextDay;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.toolbar)
    ConstraintLayout mToolbar;
    @BindView(R.id.iv_personal_information)
    ImageView mIvPersonalInformation;
    @BindView(R.id.tv_date)
    TextView mTvDate;
    @BindView(R.id.iv_calendar)
    ImageView mIvCalendar;
    @BindView(R.id.tv1)
    TextView mTv1;
    @BindView(R.id.arrowHeadResident)
    ArrowHeadView mArrowHeadResident;
    @BindView(R.id.tv_sign_resident_total)
    TextView mTvSignResidentTotal;
    @BindView(R.id.card_resident)
    ConstraintLayout mCardResident;
    @BindView(R.id.arrowHeadDoctor)
    ArrowHeadView mArrowHeadDoctor;
    @BindView(R.id.tv_sign_doctor_total)
    TextView mTvSignDoctorTotal;
    @BindView(R.id.card_doctor)
    ConstraintLayout mCardDoctor;
    @BindView(R.id.arrowHeadTeam)
    ArrowHeadView mArrowHeadTeam;
    @BindView(R.id.tv_sign_team_total)
    TextView mTvSignTeamTotal;
    @BindView(R.id.card_team)
    ConstraintLayout mCardTeam;
    @BindView(R.id.arrowHeadOrg)
    ArrowHeadView mArrowHeadOrg;
    @BindView(R.id.tv_sign_org_total)
    TextView mTvSignOrgTotal;
    @BindView(R.id.card_org)
    ConstraintLayout mCardOrg;
    /**
     * Built once in initPopWindow and reused for every opening; its content view holds the wheel,
     * the commit icon and the location label.
     */
    private PopupWindow mPopupWindow;
    private InDevelopingDialog mInDevelopingDialog;
    /**
     * The day being shown, in epoch milliseconds. It starts at creation time and only moves in
     * whole-day steps, so the time of day is kept; every presenter request receives it.
     */
    private long currentTimeMillis = System.currentTimeMillis();
    WheelPicker mLocationPicker;
    /**
     * Sorted backing list for the wheel, so an index in it equals a wheel position, which the
     * dismiss listener relies on when it scrolls the wheel back.
     */
    private ArrayList<OrgTreeNode> mOrgTreeNodes = new ArrayList<>();
    private ProgressHomePresenter mProgressHomePresenter;
    /**
     * Node under the wheel's selection, set by the wheel listener even when nothing has been
     * committed.
     */
    private OrgTreeNode mCurrentOrgTreeNodeInWheel;
    /**
     * Node whose data is shown; null until showOrgTreeNodes receives a non-empty list.
     */
    private OrgTreeNode mCurrentOrgTreeNode;
    private TextView mTvPopChooseLocation;
    /**
     * Placeholder title; onClick compares the title with it to choose between refetching the nodes
     * and opening the popup.
     */
    private static final String RE_GET_LOCATION = "点击重新获取地区";

    @Override
    protected int getLayoutId() {
        return R.layout.frag_main_progress;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The popup is built before the node request so that showOrgTreeNodes finds the wheel and
        // the popup label already in place.
        mProgressHomePresenter = new ProgressHomePresenter(this);
        initPopWindow();
        setDate();
        initNextDayClick();
        iniTitle();
        mProgressHomePresenter.getProgressOrgTreeNodesFromModel();
    }

    private void iniTitle() {
        // Starting with the placeholder means a tap on the title before any nodes arrive triggers
        // a network refetch instead of opening an empty popup.
        mTvTitle.setText(RE_GET_LOCATION);
    }

    private void initNextDayClick() {
        // The shown date starts on today, so moving forward is disabled until the user has gone
        // back at least one day.
        mIvNextDay.setClickable(false);
    }

    private void setDate() {
        // Shows only month and day; it is called again after every day shift to keep the label in
        // step with currentTimeMillis.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M月dd日", Locale.CHINA);
        mTvDate.setText(simpleDateFormat.format(new Date(currentTimeMillis)));
    }

    private void initPopWindow() {
        if (getActivity() == null) return;
        // The popup spans the full display width and wraps its content vertically.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getResources().getDimensionPixelSize(R.dimen.px_255) + 150;
        mPopupWindow = new PopupWindow(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        // Outside-touchable plus focusable lets a tap outside close the popup, which runs the
        // dismiss listener below.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.PopWindowAnim);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_select_location, null);
        mLocationPicker = view.findViewById(R.id.location_picker);
        initLocationPickerStyle();
        ImageView ivCommit = view.findViewById(R.id.iv_commit);
        mTvPopChooseLocation = view.findViewById(R.id.tv_choose_location);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Hides the activity's shadow view that onClick made visible, and puts the
                // xialajiantou arrow back under the title.
                getActivity().findViewById(R.id.shadow).setVisibility(View.INVISIBLE);
                Drawable nav_up = getActivity().getResources().getDrawable(R.drawable.xialajiantou);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                mTvTitle.setCompoundDrawables(null, null, null, nav_up);
                // Dismissed without committing: move the wheel back to the current node
                if (mCurrentOrgTreeNode != mCurrentOrgTreeNodeInWheel) {
                    // Matches by identity, which works because the wheel and mOrgTreeNodes hold
                    // the same objects; if the node is not found, the wheel stays where it is.
                    for (int i = 0; i < mOrgTreeNodes.size(); i++) {
                        if (mOrgTreeNodes.get(i) == mCurrentOrgTreeNode) {
                            mLocationPicker.setSelectedItemPosition(i);
                            mTvPopChooseLocation.setText(mCurrentOrgTreeNode.toString());
                            mCurrentOrgTreeNodeInWheel = mCurrentOrgTreeNode;
                            break;
                        }
                    }
                }
            }
        });
        ivCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits the wheel's node and reloads the data for it; the dismiss that follows
                // then sees both node fields equal and leaves the wheel alone.
                makeNodeBeChoose(mCurrentOrgTreeNodeInWheel);
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setContentView(view);

    }

    private void initLocationPickerStyle() {
        // Starts empty; showOrgTreeNodes supplies the real nodes later.
        mLocationPicker.setData(new ArrayList<OrgTreeNode>());
        mLocationPicker.setIndicator(true);
        mLocationPicker.setIndicatorColor(Color.parseColor("#E8E8E8"));
        mLocationPicker.setSelectedItemTextColor(Color.parseColor("#333333"));
        mLocationPicker.setItemTextColor(Color.parseColor("#565656"));
        mLocationPicker.setItemTextSize((int) DimenUtil.sp2px(20));
        mLocationPicker.setIndicatorSize(3);
        mLocationPicker.setAtmospheric(true);
        mLocationPicker.setCurved(true);
        mLocationPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Only OrgTreeNode items update the label and the wheel field; any other data is
                // ignored.
                if (data instanceof OrgTreeNode) {
                    OrgTreeNode orgTreeNode = (OrgTreeNode) data;
                    mTvPopChooseLocation.setText(orgTreeNode.toString());
                    // Only the wheel field changes here; the title and the shown data keep the
                    // committed node until the commit icon is tapped.
                    mCurrentOrgTreeNodeInWheel = orgTreeNode;
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Dismissing first keeps the popup from staying on screen over a view being torn down; the
        // presenter is released after the fragment's own teardown.
        mPopupWindow.dismiss();
        super.onDestroyView();
        mProgressHomePresenter.onDestroy();
    }

    @OnClick({R.id.tv_title, R.id.iv_calendar, R.id.iv_personal_information,
            R.id.arrowHeadResident, R.id.arrowHeadDoctor, R.id.arrowHeadTeam, R.id.arrowHeadOrg,
            R.id.iv_last_day, R.id.iv_next_day,
            R.id.card_resident, R.id.card_doctor, R.id.card_team, R.id.card_org})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title:
                if (getActivity() == null) return;
                // The placeholder title means no node has been chosen yet, so the nodes are
                // fetched again instead of opening the popup.
                if (mTvTitle.getText().toString().equals(RE_GET_LOCATION)) {
                    mProgressHomePresenter.getProgressOrgTreeNodesFromNet();
                } else {


                    // While the popup is open the title shows shanglajiantou; the dismiss listener
                    // restores xialajiantou.
                    Drawable nav_up = getActivity().getResources().getDrawable(R.drawable.shanglajiantou);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    mTvTitle.setCompoundDrawables(null, null, null, nav_up);

                    getActivity().findViewById(R.id.shadow).setVisibility(View.VISIBLE);
                    mPopupWindow.showAsDropDown(mToolbar);
                }
                break;
            case R.id.iv_calendar:
                getInDevelopingDialog().show();
                break;
            case R.id.iv_personal_information:
                if (getActivity() != null) {
                    DrawerLayout drawerLayout = getActivity().findViewById(R.id.drawer_layout);
                    drawerLayout.openDrawer(Gravity.START);
                }
                break;
            case R.id.arrowHeadResident:
                getInDevelopingDialog().show();
                break;
            case R.id.arrowHeadDoctor:
                getInDevelopingDialog().show();
                break;
            case R.id.arrowHeadTeam:
                getInDevelopingDialog().show();
                break;
            case R.id.arrowHeadOrg:
                getInDevelopingDialog().show();
                break;
            case R.id.iv_last_day:
                // Without a chosen node there is no adcode to request, so the tap does nothing.
                if (mCurrentOrgTreeNode == null) break;
                // One day back.
                currentTimeMillis -= DateUtils.DAY_IN_MILLIS;
                getLoadingDialog().showLoading();
                mProgressHomePresenter.getProgressAdd(mCurrentOrgTreeNode.getAdcode(), currentTimeMillis);
                // Example: if today is the 10th at 14:00, one step back gives the 9th at 14:00,
                // the days differ and next-day is enabled; one step forward returns to the 10th
                // and disables it again.
                updateChangeDayBtnState();
                setDate();
                break;
            case R.id.iv_next_day:
                currentTimeMillis += DateUtils.DAY_IN_MILLIS;
                getLoadingDialog().showLoading();
                mProgressHomePresenter.getProgressAdd(mCurrentOrgTreeNode.getAdcode(), currentTimeMillis);
                updateChangeDayBtnState();
                setDate();
                break;
            case R.id.card_resident:
                getInDevelopingDialog().show();
                break;
            case R.id.card_doctor:
                getInDevelopingDialog().show();
                break;
            case R.id.card_team:
                getInDevelopingDialog().show();
                break;
            case R.id.card_org:
                getInDevelopingDialog().show();
                break;

            default:
                break;
        }
    }

    private void updateChangeDayBtnState() {
        long currentDayTimeMillis = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Compares yyyyMMdd strings, so only the calendar day counts and the time of day is
        // ignored.
        if (simpleDateFormat.format(new Date(currentDayTimeMillis)).equals(simpleDateFormat.format(new Date(currentTimeMillis)))) {
            mIvNextDay.setImageResource(R.drawable.huijiantou);
            mIvNextDay.setClickable(false);
        } else {
            mIvNextDay.setImageResource(R.drawable.lvjiantouy);
            mIvNextDay.setClickable(true);
        }
    }

    @Override
    public void showProgressAdd(ProgressAdd progressAdd) {
        getLoadingDialog().dismiss();
        // Only the daily increases change with the day; the totals from the last showZipData stay
        // as they were.
        mArrowHeadResident.setTextAndProportion(progressAdd.getResidentAdd(), progressAdd.getResidentAddProportion());
        mArrowHeadDoctor.setTextAndProportion(progressAdd.getDoctorAdd(), progressAdd.getDoctorAddProportion());
        mArrowHeadTeam.setTextAndProportion(progressAdd.getTeamAdd(), progressAdd.getTeamAddProportion());
        mArrowHeadOrg.setTextAndProportion(progressAdd.getOrgAdd(), progressAdd.getOrgAddProportion());
    }

    @Override
    public void showGetProgressAddFailed() {
        getLoadingDialog().showError("获取进展失败");
    }

    @Override
    public void showZipData(ProgressTotal progressTotal, ProgressAdd progressAdd) {
        // Answers zipProgress with totals and increases together, so choosing a node refreshes all
        // eight figures at once.
        getLoadingDialog().dismiss();
        mArrowHeadResident.setTextAndProportion(progressAdd.getResidentAdd(), progressAdd.getResidentAddProportion());
        mArrowHeadDoctor.setTextAndProportion(progressAdd.getDoctorAdd(), progressAdd.getDoctorAddProportion());
        mArrowHeadTeam.setTextAndProportion(progressAdd.getTeamAdd(), progressAdd.getTeamAddProportion());
        mArrowHeadOrg.setTextAndProportion(progressAdd.getOrgAdd(), progressAdd.getOrgAddProportion());
        mTvSignResidentTotal.setText(convertTotalCount(progressTotal.getResidentTotal()));
        mTvSignDoctorTotal.setText(convertTotalCount(progressTotal.getDoctorTotal()));
        mTvSignTeamTotal.setText(convertTotalCount(progressTotal.getTeamTotal()));
        mTvSignOrgTotal.setText(convertTotalCount(progressTotal.getOrgTotal()));

    }

    private String convertTotalCount(long total) {
        // Groups digits in threes with the default locale's separator, for example 1234567 becomes
        // 1,234,567.
        DecimalFormat decimalFormat = new DecimalFormat("#,###");
        return decimalFormat.format(total);
    }

    @Override
    public void showGetZipFailed() {
        getLoadingDialog().showError("获取进展失败");
    }

    @Override
    public void showOrgTreeNodes(ArrayList<OrgTreeNode> orgTreeNodes) {
        // An empty list leaves the placeholder title in place and disables the previous-day arrow,
        // because there is no adcode to query.
        if (orgTreeNodes.isEmpty()) {
            setNoAdcodeState();
        } else {
            mIvLastDay.setClickable(true);
            // The comparator is keyed on the user's own adcode, and whichever node sorts first
            // becomes the default selection below.
            Collections.sort(orgTreeNodes, new OrgTreeNodeComparator(mProgressHomePresenter.getMyAdcode()));
            // Copies into the field list so that wheel positions and list indices match for the
            // dismiss listener.
            mOrgTreeNodes.clear();
            mOrgTreeNodes.addAll(orgTreeNodes);
            mLocationPicker.setData(mOrgTreeNodes);
            mLocationPicker.setSelectedItemPosition(0);
            makeNodeBeChoose(mOrgTreeNodes.get(0));
        }
    }

    private void setNoAdcodeState() {
        mIvLastDay.setClickable(false);
    }

    private void makeNodeBeChoose(OrgTreeNode orgTreeNode) {
        // Setting both fields together keeps the dismiss listener from scrolling the wheel away
        // from a node that has just been committed.
        mCurrentOrgTreeNode = orgTreeNode;
        mCurrentOrgTreeNodeInWheel = orgTreeNode;
        mTvPopChooseLocation.setText(mCurrentOrgTreeNode.getName());
        mTvTitle.setText(mCurrentOrgTreeNode.getName());
        getLoadingDialog().showLoading();
        // Requests totals and increases for this node and the current day; the answer arrives in
        // showZipData or showGetZipFailed.
        mProgressHomePresenter.zipProgress(orgTreeNode.getAdcode(), currentTimeMillis);
    }

    private InDevelopingDialog getInDevelopingDialog() {
        // Created lazily and then reused; when there is no context and no dialog has been made
        // yet, this returns null.
        if (mInDevelopingDialog == null && getContext() != null) {
            mInDevelopingDialog = new InDevelopingDialog(getContext());
        }
        return mInDevelopingDialog;
    }
}
