/*
 * Fragment screen that takes an email address and hands every user action to
 * ForgotPasswordPresenterImpl, which it builds with itself as the view. onCreateView inflates the
 * layout, wires the submit and back clicks to the presenter, and prepares a layout listener that
 * hides the submit button while the soft keyboard appears to be open. onResume attaches that
 * listener and onPause detaches it. onViewCreated then lets the presenter fill and validate the
 * email field through the two getters.
 */
package com.brarera.iqos.main.fragments.forgot_password;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableEditText;
import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class ForgotPassword extends ConfigurableFragment implements ForgotPasswordView {

    ConfigurableEditText emailTextView;

    ConfigurableButton submitButton;

    /**
     * Built at field initialisation with this fragment as its view, so it exists before any
     * lifecycle callback; the shown presenter code reaches the widgets only through the getters
     * below.
     */
    private ForgotPasswordPresenterImpl presenter = new ForgotPasswordPresenterImpl(this);
    /**
     * Created in onCreateView and kept in a field so that onPause removes the same instance that
     * onResume added; without the removal, every resume would register it again.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    public ForgotPassword() {
        super();
        mSection = "FORGOT_PASSWORD";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.forgot_password, container, false);

        emailTextView = (ConfigurableEditText) rootView.findViewById(R.id.email);
        submitButton = (ConfigurableButton) rootView.findViewById(R.id.submit_button);
        submitButton.setOnClickListener((view) -> {
            presenter.onSubmitButtonPressed();
        });

        rootView.findViewById(R.id.back_button).setOnClickListener(view -> presenter.onBackButtonClick());

        onGlobalLayoutListener = () -> {
            // getResources() needs an attached fragment, and layout passes can still arrive after
            // the fragment is detached.
            if(isAdded()) {
                // A large height difference means the soft keyboard is shown
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // applyDimension turns 200dp into pixels using the display density. At density 2.0
                // that is 400px, so a 1920px window over a 1200px fragment root gives a difference
                // of 720 and hides the button; a difference of 300 shows it.
                if (heightDiff > TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, metrics)) {
                    presenter.hideSubmitButton();
                } else {
                    presenter.showSubmitButton();
                }
            }
        };

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getRootView() != null) {
            getRootView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(getRootView() != null) {
            // removeOnGlobalLayoutListener exists from API 16 on; older releases only offer the
            // removeGlobalOnLayoutListener name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            } else {
                getRootView().getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has assigned emailTextView and submitButton, which the
        // presenter's onCreate reads through the getters.
        presenter.onCreate();
    }

    @Override
    public ConfigurableButton getSubmitButton()         { return submitButton; }

    @Override
    public ConfigurableEditText getEmailTextView()      { return emailTextView; }

}
