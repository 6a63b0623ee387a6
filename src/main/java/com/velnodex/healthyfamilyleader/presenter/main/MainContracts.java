/*
 * Contract for the main screen: the view shows user info, and the presenter loads the user's own
 * info, the progress adcodes and the org node name.
 */
package com.velnodex.healthyfamilyleader.presenter.main;

import com.velnodex.healthyfamilyleader.entity.UserInfo;
import com.velnodex.healthyfamilyleader.presenter.BaseView;

public interface MainContracts {
    interface MainView extends BaseView{
        void showUserInfo(UserInfo userInfo);
    }

    interface MainPresenter{
        void getMyInfo();

        void getProgressAdcodes();

        void getOrgNodeName();

    }
}
