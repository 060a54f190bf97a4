/*
 * Presenter contract for the login screen: lifecycle hooks, button clicks and keyboard-driven
 * login-button visibility.
 */
package com.brarera.iqos.main.fragments.login;

import com.brarera.iqos.viewpresenter.Presenter;

public interface LoginPresenter extends Presenter {
    void onCreate();

    void onResume();

    void onLoginClick();

    void onSignUpButtonClick();

    void hideLoginButton();

    void showLoginButton();
}
