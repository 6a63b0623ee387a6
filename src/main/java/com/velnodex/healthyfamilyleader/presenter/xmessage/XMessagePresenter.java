/*
 * Serves the message screen: it returns the current uid from MeModel, fetches one user's details
 * and forwards a count in a SetBadge request. getUserInfo wraps the single uid in a list for
 * GetSubOrgInfo, and convertData keeps only the first returned item.
 */
package com.velnodex.healthyfamilyleader.presenter.xmessage;

import com.velnodex.healthyfamilyleader.entity.UserInfo;
import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.net.GetSubOrgInfo;
import com.velnodex.healthyfamilyleader.net.alicloudpush.SetBadge;
import com.velnodex.healthyfamilyleader.presenter.BasePresenter;

import java.util.ArrayList;

public class XMessagePresenter extends BasePresenter<XMessageContracts.XMessageView> implements XMessageContracts.XMessagePresenter {
    public XMessagePresenter(XMessageContracts.XMessageView view) {
        super(view);
    }

    @Override
    public String getUid() {
        return ModelFactory.getInstance(MeModel.class).getUid();
    }

    @Override
    public void getUserInfo(String uid) {
        ArrayList<String> uids = new ArrayList<>();
        uids.add(uid);
        final GetSubOrgInfo getSubOrgInfo = new GetSubOrgInfo(new GetSubOrgInfo.Request(uids));
        getSubOrgInfo.sendRequest(new API.Callback() {
            @Override
            public void onSuccess() {
                if (getView() != null)
                    getView().showUserInfo(convertData(getSubOrgInfo.getItems()));
            }

            // Failures are dropped, and the view is not told.
            @Override
            public void onFailed(String msg) {

            }
        });
    }

    @Override
    public void syncNotReadMsgCount(int count) {
        // Sends the count with the current time in milliseconds and passes no callback, so the
        // outcome is not observed here.
        new SetBadge(new SetBadge.Request(count, System.currentTimeMillis())).sendRequest();
    }

    private UserInfo convertData(ArrayList<GetSubOrgInfo.Response.Item> items) {
        // A null or empty result still gives the view a UserInfo, built from null; otherwise any
        // items after the first are ignored.
        return items != null && !items.isEmpty() ? new UserInfo(items.get(0)) : new UserInfo(null);

    }

}
