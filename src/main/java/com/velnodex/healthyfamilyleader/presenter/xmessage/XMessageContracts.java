/*
 * Groups the presenter and view interfaces for the message screen and the chat settings screen as
 * nested interfaces of one holder class.
 */
package com.velnodex.healthyfamilyleader.presenter.xmessage;

import com.velnodex.healthyfamilyleader.entity.UserInfo;
import com.velnodex.healthyfamilyleader.presenter.BaseView;

import java.util.ArrayList;

public class XMessageContracts {
    public interface XMessagePresenter {
        String getUid();
        void getUserInfo(String uid);
        /**
         * Takes the count that the presenter forwards in a SetBadge request.
         */
        void syncNotReadMsgCount(int count);
    }

    public interface XMessageView extends BaseView {
        void showUserInfo(UserInfo userInfo);
    }

    public interface ChatSettingPresenter {
        void getChatMemberInfo(ArrayList<String> uids);
    }

    public interface ChatSettingView extends BaseView{
        void showUserInfos(ArrayList<UserInfo> userInfos);
    }
}
