/*
 * Calls the login screen makes: send a code, then verify it.
 */
package com.example.a123.airporttaxi.account.login;

public interface LoginPresenter {
    void login(String phoneN);

    void getingCode(String phoneN, String fireBaseId, String code);
}
