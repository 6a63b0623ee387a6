/*
 * Declares the view and presenter contracts for the progress screens, in pairs. The home pair lets
 * the presenter load the region tree from local storage or the network, fetch one region's
 * additions for a day, or fetch totals and additions together. The view gets either the data or a
 * matching failure call. The resident, doctor and team pairs only pass the list of governed
 * regions from presenter to view.
 */
package com.velnodex.healthyfamilyleader.presenter.progress;

import com.velnodex.healthyfamilyleader.entity.OrgTreeNode;
import com.velnodex.healthyfamilyleader.entity.ProgressAdd;
import com.velnodex.healthyfamilyleader.entity.ProgressTotal;
import com.velnodex.healthyfamilyleader.presenter.BaseView;

import java.util.ArrayList;

public interface ProgressContacts {

    /**
     * showZipData answers zipProgress with totals and additions together, while showProgressAdd
     * answers getProgressAdd alone.
     */
    interface ProgressHomeView extends BaseView{
        //接收orgtreenodes
        void showOrgTreeNodes(ArrayList<OrgTreeNode> orgTreeNodes);

        //显示某地区一天的新增数据
        void showProgressAdd(ProgressAdd progressAdd);

        //显示两个请求组成的结果
        void showZipData(ProgressTotal progressTotal, ProgressAdd progressAdd);

        //合并请求失败
        void showGetZipFailed();

        //请求某个地区一天的失败
        void showGetProgressAddFailed();
    }

    interface ProgressHomePresenter {
        //从本地获取本人账户下的adcode的树状层级
        void getProgressOrgTreeNodesFromModel();

        //从网络获取本人账户下的adcode的树状层级
        void getProgressOrgTreeNodesFromNet();

        //获取某个地区某天的数据
        void getProgressAdd(String adcode, long date);

        //同时请求某地区总数和某一天数据
        void zipProgress(String adcode, long date);
    }

    interface SignResidentView extends BaseView {
        //显示本人管辖地区列表
        void showOrgTreeNodes(ArrayList<OrgTreeNode> progressAdcodeList);
    }

    interface SignResidentPresenter {
        //获取本人管辖地区列表
        void getProgressOrgTreeNodes();
    }

    interface SignDoctorView extends BaseView {
        //显示本人管辖地区列表
        void showOrgTreeNodes(ArrayList<OrgTreeNode> organizationList);
    }

    interface SignDoctorPresenter {
        //获取本人管辖地区列表
        void getProgressOrgTreeNodes();
    }

    interface SignTeamView extends BaseView {
        //显示本人管辖地区列表
        void showOrgTreeNodes(ArrayList<OrgTreeNode> progressAdcodeList);
    }

    interface SignTeamPresenter {
        //获取本人管辖地区列表
        void getProgressOrgTreeNodes();
    }
}
