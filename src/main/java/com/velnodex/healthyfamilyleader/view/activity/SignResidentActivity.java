/*
 * Shows three collapsible resident sections plus a location title that opens a popup picker over a
 * shadow overlay. onCreate creates the presenter, builds the popup, then requests nodes. The nodes
 * arrive through showOrgTreeNodes, are sorted by the presenter's adcode and stored, and the first
 * one is selected. Selecting writes the node's name into the popup label and the title and shows
 * the loading dialog. Tapping the title toggles the popup, and dismissing it by any route hides
 * the shadow and resets the title arrow.
 */
package com.velnodex.healthyfamilyleader.view.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.entity.OrgTreeNode;
import com.velnodex.healthyfamilyleader.entity.comparator.OrgTreeNodeComparator;
import com.velnodex.healthyfamilyleader.presenter.progress.ProgressContacts;
import com.velnodex.healthyfamilyleader.presenter.progress.SignResidentPresenter;

import java.util.ArrayList;
import java.util.Collections;

public class SignResidentActivity extends BaseActivity implements ProgressContacts.SignResidentView {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.all_people_expand_root)
    ConstraintLayout mAllPeopleExpandRoot;
    @BindView(R.id.jdlk_people_expand_root)
    ConstraintLayout mJdlkPeopleExpandRoot;
    @BindView(R.id.point_people_expand_root)
    ConstraintLayout mPointPeopleExpandRoot;
    @BindView(R.id.iv_open_all_people)
    ImageView mIvOpenAllPeople;
    @BindView(R.id.iv_open_jdlk)
    ImageView mIvOpenJdlk;
    @BindView(R.id.iv_open_point_people)
    ImageView mIvOpenPointPeople;

    /**
     * Node currently applied. The popup's commit button reapplies it.
     */
    private OrgTreeNode mCurrentOrgTreeNode;
    /**
     * Sorted nodes owned by this activity, replaced wholesale on each delivery.
     */
    private ArrayList<OrgTreeNode> mOrgTreeNodes = new ArrayList<>();
    /**
     * Built once in initPopWindow and reused for every show and dismiss.
     */
    PopupWindow mPopupWindow;
    /**
     * Label in the popup content. It must exist before makeNodeBeChoose runs, which the call order
     * in onCreate ensures.
     */
    private TextView mTvPopChooseLocation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede the request, since showOrgTreeNodes calls getMyAdcode on this field.
        mSignResidentPresenter = new SignResidentPresenter(this);
        initPopWindow();
        mSignResidentPresenter.getProgressOrgTreeNodes();
    }

    private void initPopWindow() {
        // Full display width is used, and the height wraps the content.
        int popWidth = getWindowManager().getDefaultDisplay().getWidth();
        int popHeight = getResources().getDimensionPixelSize(R.dimen.px_255)+150;

        mPopupWindow = new PopupWindow(popWidth,WindowManager.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow外部区域是否可触摸
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.PopWindowAnim);
        //设置内部布局
        View content = LayoutInflater.from(this).inflate(R.layout.pop_select_location,null);
        ImageView ivCommit = content.findViewById(R.id.iv_commit);
        mTvPopChooseLocation = content.findViewById(R.id.tv_choose_location);
        // Covers every way the popup closes, including the commit button, the shadow and the title
        // toggle. Each one hides the overlay and puts the arrow back, with bounds set so
        // setCompoundDrawables can draw it.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                findViewById(R.id.shadow).setVisibility(View.INVISIBLE);
                Drawable drawable= getResources().getDrawable(R.drawable.xialajiantou);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvTitle.setCompoundDrawables(null,null,null,drawable);
            }
        });
        // Applies the current node with a title update and loading, then dismisses the popup,
        // which triggers the listener above.
        ivCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeNodeBeChoose(mCurrentOrgTreeNode,true);
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setContentView(content);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_resident;
    }

    @OnClick({R.id.iv_back,R.id.iv_open_all_people,R.id.iv_open_point_people,R.id.iv_open_jdlk,R.id.iv_close_all_people,R.id.iv_close_jdlk_people,R.id.iv_close_point_people,R.id.tv_title,R.id.shadow})
    public void onClick(View view) {
        // Open and close ids swap each expand root with its open button. tv_title and shadow drive
        // the popup.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_open_all_people:
                mAllPeopleExpandRoot.setVisibility(View.VISIBLE);
                mIvOpenAllPeople.setVisibility(View.GONE);
                break;
            case R.id.iv_open_point_people:
                mPointPeopleExpandRoot.setVisibility(View.VISIBLE);
                mIvOpenPointPeople.setVisibility(View.GONE);
                break;
            case R.id.iv_open_jdlk:
                mJdlkPeopleExpandRoot.setVisibility(View.VISIBLE);
                mIvOpenJdlk.setVisibility(View.GONE);
                break;
            case R.id.iv_close_all_people:
                mAllPeopleExpandRoot.setVisibility(View.GONE);
                mIvOpenAllPeople.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_close_point_people:
                mPointPeopleExpandRoot.setVisibility(View.GONE);
                mIvOpenPointPeople.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_close_jdlk_people:
                mJdlkPeopleExpandRoot.setVisibility(View.GONE);
                mIvOpenJdlk.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_title:
                // Toggle: if the popup is showing, dismiss it. Otherwise make the shadow visible
                // first and anchor the popup under the title.
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    findViewById(R.id.shadow).setVisibility(View.VISIBLE);
                    mPopupWindow.showAsDropDown(mTvTitle);
                }
                break;
            case R.id.shadow:
                // A tap on the overlay closes the popup, and onDismiss then hides the overlay
                // again.
                mPopupWindow.dismiss();
                break;

        }
    }

    @Override
    public void showOrgTreeNodes(ArrayList<OrgTreeNode> orgTreeNodes) {
        // Sorts in place, reordering the caller's list as well. An empty list makes get(0) below
        // throw IndexOutOfBoundsException.
        Collections.sort(orgTreeNodes,new OrgTreeNodeComparator(mSignResidentPresenter.getMyAdcode()));
        mOrgTreeNodes.clear();
        mOrgTreeNodes.addAll(orgTreeNodes);

        // The first node after sorting becomes the title and starts loading.
        makeNodeBeChoose(orgTreeNodes.get(0),true);
    }
    /**
     * Stores the node, writes its name to the popup label, and with setTitle also writes the title
     * and shows the loading dialog. node must be non-null.
     */
    private void makeNodeBeChoose(OrgTreeNode node,boolean setTitle) {
        mCurrentOrgTreeNode = node;
        for (OrgTreeNode temp : mOrgTreeNodes){
        }
        mTvPopChooseLocation.setText(mCurrentOrgTreeNode.getName());
        if (setTitle){
            mTvTitle.setText(mCurrentOrgTreeNode.getName());
            getLoadingDialog().showLoading();
        }
    }

    /**
     * Set in onCreate.
     */
    SignResidentPresenter mSignResidentPresenter;
}
