/*
 * Actions the screen forwards to its presenter: lifecycle hooks, submit and back clicks, and
 * submit button visibility.
 */
package com.brarera.iqos.main.fragments.forgot_password;

import com.brarera.iqos.viewpresenter.Presenter;

public interface ForgotPasswordPresenter extends Presenter{

    void onCreate();

    void onResume();

    void onPause();

    void onSubmitButtonPressed();

    void hideSubmitButton();

    void showSubmitButton();

    void onBackButtonClick();

}
