/*
 * Forwards each login-screen call to a LoginModelImpl made with its own Core.
 */
package com.example.a123.airporttaxi.account.login;

import com.example.a123.airporttaxi.Core;

public class LoginPresenterImplm implements LoginPresenter {

    private LoginView mainView;
    private LoginModel mainModel;

    LoginPresenterImplm(LoginActivity loginActivity) {
        mainView = loginActivity;
        mainModel = new LoginModelImpl(new Core(loginActivity), loginActivity);
    }

    @Override
    public void login(String phoneN) {
        mainModel.login(phoneN);
    }

    @Override
    public void getingCode(String phoneN, String fireBaseId, String code) {
        // Only the verify step turns progress on here; for login the activity does it before
        // calling.
        mainView.showProgress(true);
        mainModel.getingCode(phoneN, fireBaseId, code);
    }
}
