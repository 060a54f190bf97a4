/*
 * Callbacks the terms and conditions view forwards to its presenter: button clicks, start-up with
 * the fragment's arguments, and resume and pause.
 */
package com.brarera.iqos.main.fragments.terms_and_conditions;

import android.os.Bundle;

import com.brarera.iqos.viewpresenter.Presenter;

public interface TermsAndConditionsPresenter extends Presenter {
    void onAgreeButtonClick();
    void onCloseButtonClick();
    void onBackButtonClick();

    void onCreate(Bundle arguments);
    void onResume();
    void onPause();
}
