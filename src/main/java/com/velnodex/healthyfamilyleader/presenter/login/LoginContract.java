/*
 * Contract for the login screen: the presenter submits an account and password, and the view is
 * told of success or given an error message.
 */
package com.velnodex.healthyfamilyleader.presenter.login;

import com.velnodex.healthyfamilyleader.presenter.BaseView;

public interface LoginContract {
    interface LoginView extends BaseView{
        void loginSuccess();
        void loginFailed(String errMsg);
    }


    interface LoginPresenter{
        /**
         * 登录
         * @param userAccount 账号
         * @param password 密码
         */
        void login(String userAccount, String password);
    }


}
