/*
 * Supplies the team screen with the governed region list, rebuilt from the stored region model
 * each time it is requested. This class handles no model-change event, so a later change shows
 * only after another call. It also exposes the user's adcode from MeModel.
 */
package com.velnodex.healthyfamilyleader.presenter.progress;

import com.velnodex.healthyfamilyleader.entity.OrgTreeNode;
import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.model.orgtreenode.ProgressAdcodeListModel;
import com.velnodex.healthyfamilyleader.net.GetOrgTreeNodes;
import com.velnodex.healthyfamilyleader.presenter.BasePresenter;

import java.util.ArrayList;

public class SignTeamPresenter extends BasePresenter<ProgressContacts.SignTeamView> implements ProgressContacts.SignTeamPresenter {
    public SignTeamPresenter(ProgressContacts.SignTeamView signTeamView) {
        super(signTeamView);
    }

    @Override
    public void getProgressOrgTreeNodes() {
        // Stored items map one to one onto OrgTreeNodes in model order; an empty model sends an
        // empty list, and a missing view gets nothing.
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
