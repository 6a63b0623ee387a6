/*
 * Shows one collapsible doctor team section and a selected location node. onCreate creates the
 * presenter, builds the popup picker, then requests nodes. The nodes return through
 * showOrgTreeNodes, which sorts them by the presenter's adcode, stores them and selects the first.
 * Selecting updates the popup label and the title and shows the loading dialog.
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
import com.velnodex.healthyfamilyleader.presenter.progress.SignTeamPresenter;

import java.util.ArrayList;
import java.util.Collections;

public class SignTeamActivity extends BaseActivity implements ProgressContacts.SignTeamView{
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.doctor_team_expand_root)
    ConstraintLayout mDoctorTeamExpandRoot;
    @BindView(R.id.iv_open_team)
    ImageView mIvOpenTeam;

    /**
     * Popup label, filled by makeNodeBeChoose. It must be set by initPopWindow first.
     */
    private TextView mTvPopChooseLocation;
    /**
     * Selection that the popup commit button reapplies.
     */
    private OrgTreeNode mCurrentOrgTreeNode;
    /**
     * Cleared and refilled with each sorted delivery.
     */
    private ArrayList<OrgTreeNode> mOrgTreeNodes = new ArrayList<>();
    PopupWindow mPopupWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the request because showOrgTreeNodes reads its adcode.
        mSignTeamPresenter = new SignTeamPresenter(this);

        // Ordered before the request so the popup label exists when the first node is selected.
        initPopWindow();
        mSignTeamPresenter.getProgressOrgTreeNodes();
    }

    private void initPopWindow() {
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
        // Hides the shadow and restores the title arrow. Bounds are set because
        // setCompoundDrawables draws with the bounds as given.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                findViewById(R.id.shadow).setVisibility(View.INVISIBLE);
                Drawable drawable= getResources().getDrawable(R.drawable.xialajiantou);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvTitle.setCompoundDrawables(null,null,null,drawable);
            }
        });
        // Reapplies the current node with title and loading, then closes the popup.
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
        return R.layout.activity_sign_team;
    }

    @OnClick({R.id.iv_open_team,R.id.iv_close_doctor_team})
    public void onClick(View view) {
        // The open button swaps in the expand root and hides itself, and the close button reverses
        // both.
        switch (view.getId()) {
            case R.id.iv_open_team:
                mDoctorTeamExpandRoot.setVisibility(View.VISIBLE);
                mIvOpenTeam.setVisibility(View.GONE);
                break;
            case R.id.iv_close_doctor_team:
                mDoctorTeamExpandRoot.setVisibility(View.GONE);
                mIvOpenTeam.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Sorts in place, so the caller's list also changes. At least one node is required, or get(0)
     * throws IndexOutOfBoundsException.
     */
    @Override
    public void showOrgTreeNodes(ArrayList<OrgTreeNode> orgTreeNodes) {
        //按照区划排序
        Collections.sort(orgTreeNodes,new OrgTreeNodeComparator(mSignTeamPresenter.getMyAdcode()));
        mOrgTreeNodes.clear();
        mOrgTreeNodes.addAll(orgTreeNodes);
        makeNodeBeChoose(orgTreeNodes.get(0),true);
    }
    /**
     * Sets the current node and its name in the popup, plus the title and loading dialog when
     * setTitle is true. A null node fails at getName.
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

    SignTeamPresenter mSignTeamPresenter;
}
