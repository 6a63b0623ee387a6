/*
 * Sends a Login request built from the account and password and reports the result to the view
 * while it is still attached.
 */
package com.velnodex.healthyfamilyleader.presenter.login;

import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.net.Login;
import com.velnodex.healthyfamilyleader.presenter.BasePresenter;

public class LoginPresenter extends BasePresenter<LoginContract.LoginView> implements LoginContract.LoginPresenter {

    public LoginPresenter(LoginContract.LoginView view) {
        super(view);
    }

    @Override
    public void login(String userAccount, String password) {
        // The request is final so that the failure callback can read its error message.
        final Login login = new Login(new Login.Request(userAccount, password));
        login.sendRequest(new API.Callback() {
            @Override
            public void onSuccess() {
                if(getView() != null){
                    getView().loginSuccess();
                }
            }

            @Override
            public void onFailed(String errMsg) {
                if(getView() != null){
                    // The message shown comes from login.getErrMsg(), not from the callback's
                    // errMsg argument.
                    getView().loginFailed(login.getErrMsg());
                }
            }
        });
    }
}
