/*
 * Network side of the phone login: request a code, then verify it.
 */
package com.example.a123.airporttaxi.account.login;

public interface LoginModel {
    void login(String phoneN);

    void getingCode(String phoneNumber, String fireBaseId, String code);
}
