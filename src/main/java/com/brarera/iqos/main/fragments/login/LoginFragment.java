/*
 * Login screen fragment that inflates its layout, caches the child views and forwards button
 * clicks to a LoginPresenterImpl it builds for itself. The LoginView getters expose the cached
 * views to that presenter, which receives this fragment in its constructor. A global layout
 * listener is created once in onCreateView, added in onResume and removed in onPause, so the
 * keyboard-driven show or hide of the login button only runs while the fragment is resumed.
 * onStart fades the views in and slides the email and password fields into place, leaving out the
 * login and forgot-password controls in coming-soon mode.
 */
package com.brarera.iqos.main.fragments.login;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;

import com.obdefen.support.configurable.views.ConfigurableEditText;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.animation.AnimationHelper;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class LoginFragment extends ConfigurableFragment implements LoginView {

    private LoginPresenter presenter;

    private View logoImage;
    private ConfigurableEditText email;
    private ConfigurableEditText password;
    private View forgotPasswordButton;
    private View signUpButton;
    private View loginButton;
    private View validationErrorMessageView;
    private View loginBottomImage;
    private View passwordBottomImage;

    /**
     * Kept in a field so the very instance added in onResume can be removed again in onPause.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    public LoginFragment() {
        // Section key for ConfigurableFragment, set before any lifecycle callback runs.
        mSection = "LOGIN";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment's container attaches the returned
        // view itself.
        View rootView = inflater.inflate(R.layout.login_rrp_screen, container, false);
        logoImage = rootView.findViewById(R.id.logoImage);
        // These casts throw ClassCastException if the layout puts a different widget type behind
        // these ids.
        email = (ConfigurableEditText) rootView.findViewById(R.id.email);
        password = (ConfigurableEditText) rootView.findViewById(R.id.password);
        forgotPasswordButton = rootView.findViewById(R.id.forgotPasswordButton);
        signUpButton = rootView.findViewById(R.id.signUpButton);
        loginButton = rootView.findViewById(R.id.loginButton);
        loginBottomImage = rootView.findViewById(R.id.loginBottomImage);
        passwordBottomImage = rootView.findViewById(R.id.passwordBottomImage);
        validationErrorMessageView = rootView.findViewById(R.id.validationErrorTextView);

        // Created only after every view lookup, so view access from the presenter's constructor or
        // onCreate sees filled fields.
        presenter = createPresenter();

        // The sign-up button may be missing from the layout and is null-checked, while the login
        // button is not and must exist.
        if (signUpButton != null)
            signUpButton.setOnClickListener(view -> presenter.onSignUpButtonClick());

        loginButton.setOnClickListener(view -> presenter.onLoginClick());

        // A large height difference means the soft keyboard is shown
        onGlobalLayoutListener = () -> {
            // isAdded stops getResources from throwing once the fragment is detached while a
            // layout pass is still pending.
            if (isAdded()) {
                // Window root height minus this fragment's view height, e.g. 1920 minus 1100 gives
                // 820 px.
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                DisplayMetrics dm = getResources().getDisplayMetrics();
                // The threshold is 200 dp in pixels for the current density, e.g. 400 px at
                // density 2.0, so 820 hides the login button and anything up to 400 shows it
                // again.
                if (heightDiff > TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, dm)) {
                    presenter.hideLoginButton();
                } else {
                    presenter.showLoginButton();
                }
            }
        };

        // Runs last, after views and click listeners are wired. The layout listener is not yet
        // registered and only starts reporting from onResume.
        presenter.onCreate();

        return rootView;
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenterImpl(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // In coming-soon mode login and forgot-password are hidden and left out of the fade-in, so
        // only the remaining views animate.
        if (BuildHelper.isComingSoonMod()) {
            loginButton.setVisibility(View.GONE);
            forgotPasswordButton.setVisibility(View.GONE);
            new AnimationHelper()
                    .alpha(0, 1)
                    .startAnimation(loginBottomImage, passwordBottomImage,
                            logoImage,
                            email,
                            password,
                            signUpButton);
        } else {
            new AnimationHelper()
                    .alpha(0, 1)
                    .startAnimation(loginBottomImage, passwordBottomImage,
                            logoImage,
                            email,
                            password,
                            signUpButton,
                            loginButton,
                            forgotPasswordButton);
        }

        // 17 dp in pixels, e.g. 34 px at density 2.0. The fields animate from minus that offset
        // back to zero over 1000 ms.
        float ditance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17,
                getResources().getDisplayMetrics());

        new AnimationHelper()
                .moveFrom(-ditance, 0, Animation.ABSOLUTE)
                .setDuration(1000)
                .startAnimation(email, password);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips registration when there is no root view. Adding here and removing in onPause keeps
        // exactly one registration per resume.
        if (getRootView() != null) {
            getRootView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
        presenter.onResume();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPause() {
        super.onPause();
        if (getRootView() != null) {
            // removeOnGlobalLayoutListener exists only from API 16, so older devices fall back to
            // the deprecated removeGlobalOnLayoutListener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            } else {
                getRootView().getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
            }
        }
    }

    /**
     * The getters satisfy LoginView with the views cached in onCreateView. getSignUpButton can
     * return null when the layout has no such button.
     */
    @Override
    public View getLogoImage() {
        return logoImage;
    }

    @Override
    public ConfigurableEditText getEmail() {
        return email;
    }

    @Override
    public ConfigurableEditText getPassword() {
        return password;
    }

    @Override
    public View getForgotPasswordButton() {
        return forgotPasswordButton;
    }

    @Override
    public View getSignUpButton() {
        return signUpButton;
    }

    @Override
    public View getLoginButton() {
        return loginButton;
    }

    @Override
    public View getValidationErrorMessageView() {
        return validationErrorMessageView;
    }
}
