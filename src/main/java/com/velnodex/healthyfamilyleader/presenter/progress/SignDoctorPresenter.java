/*
 * Supplies the doctor screen with the governed region list, built from the stored region model
 * each time the view asks. Nothing in this class listens for model changes, so showing newer data
 * needs another call. It also exposes the user's adcode from MeModel.
 */
package com.velnodex.healthyfamilyleader.presenter.progress;

import com.velnodex.healthyfamilyleader.entity.OrgTreeNode;
import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.model.orgtreenode.ProgressAdcodeListModel;
import com.velnodex.healthyfamilyleader.net.GetOrgTreeNodes;
import com.velnodex.healthyfamilyleader.presenter.BasePresenter;

import java.util.ArrayList;

public class SignDoctorPresenter extends BasePresenter<ProgressContacts.SignDoctorView> implements ProgressContacts.SignDoctorPresenter {
    public SignDoctorPresenter(ProgressContacts.SignDoctorView signDoctorView) {
        super(signDoctorView);
    }

    @Override
    public void getProgressOrgTreeNodes() {
        // Each stored item becomes one OrgTreeNode in model order; an empty model gives the view
        // an empty list, and a detached view gets nothing.
        ArrayList<OrgTreeNode> orgTreeNodes = new ArrayList<>();

        ProgressAdcodeListModel model = ModelFactory.getInstance(ProgressAdcodeListModel.class);

        for (GetOrgTreeNodes.Response.Item item : model.getOrgItems()){
            OrgTreeNode orgTreeNode = new OrgTreeNode(item);
            orgTreeNodes.add(orgTreeNode);
        }

        if (getView() != null){
            getView().showOrgTreeNodes(orgTreeNodes);
        }
    }

    public String getMyAdcode() {
        return ModelFactory.getInstance(MeModel.class).getAdcode();
    }
}
