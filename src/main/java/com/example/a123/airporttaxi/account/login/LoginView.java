/*
 * Lets the presenter show or hide the screen's progress indicator.
 */
package com.example.a123.airporttaxi.account.login;

public interface LoginView {
    void showProgress(boolean b);
}
