/*
 * Handles the age check buttons. Back and close both call the base presenter's onBackPressed.
 * Take-photo clears the stored registration values and opens the login screen. The lifecycle
 * methods do nothing.
 */
package com.brarera.iqos.main.fragments.verify_age;

import android.os.Bundle;

import com.brarera.iqos.main.activities.AbstractIQOSActivity;
import com.brarera.iqos.main.fragments.registration.RegistrationHelper;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

public class VerifyAgePresenterImpl extends AbstractPresenter<VerifyAgeView> implements VerifyAgePresenter {

    public VerifyAgePresenterImpl(VerifyAgeView view) {
        super(view);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onBackButtonClick() {
        onBackPressed();
    }

    @Override
    public void onCloseButtonClick() {
        onBackPressed();
    }

    @Override
    public void onTakePhotoClick() {
        registrationDone();
    }

    /**
     * The cast needs an AbstractIQOSActivity; any other activity throws ClassCastException. The
     * Bundle passed to goTo is empty.
     */
    void registrationDone() {
        RegistrationHelper.getInstance().clearValues();
        Bundle arg = new Bundle();
        ((AbstractIQOSActivity) getActivity()).goTo("LOGIN", arg);
    }
}
