/*
 * Builds its presenter in the constructor with the fragment itself and sets the configuration
 * section name. onCreateView only inflates the reset-password layout into the container without
 * attaching it, and looks up no views.
 */
package com.brarera.iqos.main.fragments.reset_password;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

/**
 * Reset password screen (RESET_PASSWORD); its texts and buttons come from configuration.
 */
public class ResetPasswordFragment extends ConfigurableFragment implements ResetPasswordView {

    private ResetPasswordPresenter presenter;

    public ResetPasswordFragment() {
        presenter = new ResetPasswordPresenterImpl(this);
        mSection = "RESET_PASSWORD";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reset_password, container, false);
    }
}
