/*
 * Loads user details for a set of chat member ids and shows them in the chat settings view.
 * getChatMemberInfo sends one GetSubOrgInfo request. On success, convertData wraps each returned
 * item in a UserInfo and keeps the response order.
 */
package com.velnodex.healthyfamilyleader.presenter.xmessage;

import com.velnodex.healthyfamilyleader.entity.UserInfo;
import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.net.GetSubOrgInfo;
import com.velnodex.healthyfamilyleader.presenter.BasePresenter;

import java.util.ArrayList;

public class ChatSettingPresenter extends BasePresenter<XMessageContracts.ChatSettingView> implements XMessageContracts.ChatSettingPresenter {
    public ChatSettingPresenter(XMessageContracts.ChatSettingView view) {
        super(view);
    }

    @Override
    public void getChatMemberInfo(ArrayList<String> ids) {
        final GetSubOrgInfo getSubOrgInfo = new GetSubOrgInfo(new GetSubOrgInfo.Request(ids));
        getSubOrgInfo.sendRequest(new API.Callback() {
            @Override
            public void onSuccess() {
                if (getView() != null)
                    getView().showUserInfos(convertData(getSubOrgInfo.getItems()));
            }

            // A failed request is ignored, so the view receives no call at all.
            @Override
            public void onFailed(String msg) {

            }
        });

    }

    /**
     * Builds one UserInfo per item; an empty item list yields an empty list.
     */
    private ArrayList<UserInfo> convertData(ArrayList<GetSubOrgInfo.Response.Item> items) {
        ArrayList<UserInfo> userInfos = new ArrayList<>();
        for (GetSubOrgInfo.Response.Item item : items) {
            userInfos.add(new UserInfo(item));
        }

        return userInfos;
    }
}
