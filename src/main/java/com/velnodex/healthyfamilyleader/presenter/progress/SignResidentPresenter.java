/*
 * Supplies the resident screen with the governed region list, read from the stored region model on
 * each call. No model-change event is handled in this class, so the list only changes when the
 * view asks again. It also exposes the user's adcode from MeModel.
 */
package com.velnodex.healthyfamilyleader.presenter.progress;

import com.velnodex.healthyfamilyleader.entity.OrgTreeNode;
import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.model.orgtreenode.ProgressAdcodeListModel;
import com.velnodex.healthyfamilyleader.net.GetOrgTreeNodes;
import com.velnodex.healthyfamilyleader.presenter.BasePresenter;

import java.util.ArrayList;

public class SignResidentPresenter extends BasePresenter<ProgressContacts.SignResidentView> implements ProgressContacts.SignResidentPresenter {
    public SignResidentPresenter(ProgressContacts.SignResidentView signResidentView) {
        super(signResidentView);
    }

    @Override
    public void getProgressOrgTreeNodes() {
        // One OrgTreeNode is built per stored item, keeping model order; an empty model yields an
        // empty list, and nothing is sent if the view is gone.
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
