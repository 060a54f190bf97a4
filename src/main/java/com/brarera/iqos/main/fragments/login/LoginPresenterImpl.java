/*
 * Drives the login screen: it watches the email and password fields for validity, sends an
 * authentication token request, and on success walks the user through data setup, a consumer
 * profile request and a choice of next screen. The login button's enabled state is the shared
 * gate: the validator, the Done key and every network callback read or change it. One progress
 * popup is created for the token request and handed on to the profile and terms requests.
 * Disconnected demo builds skip the token request, store the user locally and finish straight
 * away.
 */
package com.brarera.iqos.main.fragments.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.obdefen.support.configurable.interfaces.IOnValidationChangedListener;
import com.obdefen.support.helpers.ScreenValidator;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.animation.AnimationHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.datamanager.ContentUpdateManager;
import com.brarera.iqos.helpers.datamanager.DataManager;
import com.brarera.iqos.helpers.devicemanager.DeviceManager;
import com.brarera.iqos.helpers.localemanager.LocaleManager;
import com.brarera.iqos.helpers.navigationhelper.IGoToScreen;
import com.brarera.iqos.helpers.popupmanager.popup.ProgressPopup;
import com.brarera.iqos.helpers.popupmanager.popup.listeners.ConfirmLogoutListener;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.helpers.webservices.authentication.GetAuthenticationTokenCallback;
import com.brarera.iqos.helpers.webservices.authentication.GetAuthenticationTokenRequest;
import com.brarera.iqos.helpers.webservices.callbacks.ModalIQOSWebserviceCallback;
import com.brarera.iqos.helpers.webservices.consumer.GetConsumerProfileRequest;
import com.brarera.iqos.helpers.webservices.consumer.GetTermsAndConditionsCallback;
import com.brarera.iqos.helpers.webservices.consumer.GetTermsAndConditionsRequest;
import com.brarera.iqos.main.activities.debug.DebugModeSettings;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.analytics.events.LoginEvent;
import com.brarera.iqos.main.application.IQOSApplication;
import com.brarera.iqos.main.util.SoftGateHelper;
import com.brarera.iqos.reader.storage.BleConsumptionState;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

class LoginPresenterImpl extends AbstractPresenter<LoginView> implements LoginPresenter, IOnValidationChangedListener {
    private static final String TAG = LoginPresenterImpl.class.getSimpleName();
    /**
     * Last validity reported by the validator; the keyboard Done handler checks it so Done cannot
     * log in with invalid input.
     */
    private boolean isValid;
    /**
     * Created in sendLoginRequest and reused while still added, so repeated attempts share one
     * popup; the profile and terms callbacks receive the same reference.
     */
    private ProgressPopup progressPopup = null;

    LoginPresenterImpl(LoginView view) {
        super(view);

        // The validator is not kept in a field; it reports changes through validationChanged.
        ScreenValidator screenValidator = new ScreenValidator();
        screenValidator.addValidable(getView().getEmail());
        screenValidator.addValidable(getView().getPassword());
        screenValidator.setValidationChangeListener(this);

        // Pushes the current result by hand so the login button starts with the right enabled
        // state before the user types anything.
        validationChanged(screenValidator.isValid());
    }

    @Override
    public void onCreate() {
        getView().getPassword().setOnEditorActionListener((v, actionId, event) -> {
            // Returning false leaves the keyboard's own Done handling in place even when a login
            // is started.
            if (isValid && actionId == EditorInfo.IME_ACTION_DONE && !BuildHelper.isComingSoonMod()) {
                onLoginClick();
            }
            return false;
        });

        // The typed email is saved to LoginHelper when the field detaches and restored here, so it
        // survives leaving and reopening the screen; onLoginFinished clears it with null.
        getView().getEmail().setText(LoginHelper.getInstance().getLogin());
        getView().getEmail().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                LoginHelper.getInstance().setLogin(getView().getEmail().getValue());
            }
        });

        if (BuildHelper.isComingSoonMod()) {
            getView().getLoginButton().setVisibility(View.GONE);
            getView().getSignUpButton().setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        DebugModeSettings debugModeSettings = DeviceManager.getInstance().getDebugModeSettings();
        if (debugModeSettings != null && debugModeSettings.hasUserSelected()) {
            // The debug user is stored as email and password joined by a newline; the first part
            // fills the email field, the second the password field.
            String[] userSplit = debugModeSettings.getSelectedUser().split("\n");
            getView().getEmail().setText(userSplit[0]);
            getView().getPassword().setText(userSplit[1]);
        }
    }

    private void clearInputs() {
        getView().getEmail().setText("");
        getView().getPassword().setText("");
    }

    @Override
    public void validationChanged(boolean isValid) {
        this.isValid = isValid;

        getView().getLoginButton().setEnabled(isValid);
    }

    @Override
    public void onLoginClick() {
        // The button is disabled both while input is invalid and while a request is running, so
        // this also blocks a second submit during a request.
        if (!getView().getLoginButton().isEnabled()) {
            return;
        }
        if (BuildHelper.isDisconnectedDemo()) {
            UserManager.getInstance().setLoggedInUser(getLogin(), getPassword());
            onLoginFinished();
        } else {
            Activity activity = getActivity();

            if (activity != null) {
                // Preferences and locale are prepared before the request; with no activity this is
                // skipped, and sendLoginRequest then does nothing either.
                ConfirmLogoutListener.restorePreference(getLogin(), activity);

                LocaleManager.getInstance().initLocale(activity);
                ConfigurationManager.getInstance().initLocalization(activity);
            }

            sendLoginRequest();
        }
    }

    private void sendLoginRequest() {
        Activity activity = getActivity();

        if (activity != null) {

            // Disabled until onLoginFailed or onLoginSuccess re-enables it.
            setEnableLoginButton(false);

            // A new popup is made only if none exists or the old one is no longer added, so a
            // retry never stacks two popups.
            if (progressPopup == null || !progressPopup.isAdded()) {
                progressPopup = ProgressPopup.newInstance("AUTHENTICATION_PROGRESS_POPUP");
                progressPopup.show(activity);
            }

            new GetAuthenticationTokenRequest(getLogin(), getPassword(), GetAuthenticationTokenRequest.createLoginConfig(), new ModalIQOSWebserviceCallback(progressPopup, () -> {
            }, activity) {
                @Override
                public void onSuccess(String message, int code) {
                    super.onSuccess(message, code);

                    // Credentials are stored before the response is parsed and before any screen
                    // change.
                    UserManager.getInstance().setLoggedInUser(getLogin(), getPassword());

                    GetAuthenticationTokenCallback.parseResponse(message);

                    // onLoginFinished touches views, so it is posted to the UI thread rather than
                    // run from the callback.
                    runOnUiThread(LoginPresenterImpl.this::onLoginFinished);
                }

                @Override
                public void onHttpError(String errorMessage, int code) {
                    super.onHttpError(errorMessage, code);

                    onLoginFailed();
                }

                @Override
                public void onException(Exception e) {
                    super.onException(e);

                    onLoginFailed();
                }
            }, activity).execute();
        }
    }

    @NonNull
    final String getLogin() {
        // The login is trimmed but the password is not, so spaces inside or around a password are
        // sent as typed.
        return getView().getEmail().getText().toString().trim();
    }

    @NonNull
    final String getPassword() {
        return getView().getPassword().getText().toString();
    }

    /**
     * Shared end point for demo and network logins: clears the saved email, starts data loading
     * and periodic updates, then requests the profile. Device resets, clearing the inputs and the
     * device registration check apply only outside the disconnected demo.
     */
    final void onLoginFinished() {
        if (progressPopup != null) {
            progressPopup.dismissIfPossible();
        }

        LoginHelper.getInstance().setLogin(null);

        DataManager.getInstance().init();
        ContentUpdateManager.getInstance().startPeriodicUpdates(true);

        if (!BuildHelper.isDisconnectedDemo()) {
            BleConsumptionState.reset();
            clearInputs();
            doWithActivity(activity -> IQOSApplication.checkRegisteringDevices(activity.getApplicationContext()));
        }

        doWithActivity(activity -> {
            SoftGateHelper.setFirstLoginDone(activity, true);
            requestConsumerProfile(activity);

            AnalyticsHelper.getInstance().setupAllUserProperties();
        });
    }

    /**
     * A failed profile request logs the user out, so a token without a profile does not leave a
     * logged-in session; success logs the login event before routing.
     */
    private void requestConsumerProfile(Activity activity) {
        new GetConsumerProfileRequest(new ModalIQOSWebserviceCallback(progressPopup, null, activity) {
            @Override
            public void onSuccess(String message, int code) {
                super.onSuccess(message, code);

                onLoginSuccess();
                onProfileReceived();
            }

            @Override
            public void onHttpError(String errorMessage, int code) {
                super.onHttpError(errorMessage, code);

                onLoginFailed();
                ConfirmLogoutListener.logout(activity);
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);

                onLoginFailed();
                ConfirmLogoutListener.logout(activity);
            }
        }, activity).execute();
    }

    /**
     * Routing order: a configured PIN setup screen wins; otherwise terms are fetched only if both
     * the configuration section exists and the user still needs to see them; in every other case
     * GlobalActivity opens.
     */
    private void onProfileReceived() {
        if (ConfigurationManager.getInstance().getSection("SETUP_PIN_SCREEN") != null) {
            openScreen("SETUP_PIN_SCREEN");
        } else {
            if (ConfigurationManager.getInstance().getSection("TERMS&COND") != null && UserManager.getInstance().shouldShowTC()) {
                doWithActivity(activity -> getTermsAndConditions(progressPopup, activity));
            } else {
                doWithActivity(activity -> activity.startActivity(new Intent(activity, GlobalActivity.class)));
            }
        }
    }

    private void getTermsAndConditions(ProgressPopup progressPopup, Activity activity) {
        // Received terms open the terms screen with the callback's bundle; empty terms go straight
        // to GlobalActivity; an error leaves the user on the login screen.
        new GetTermsAndConditionsRequest(new GetTermsAndConditionsCallback(progressPopup, null, activity) {

            @Override
            protected void transitionOnSuccess(Bundle bundle) {
                super.transitionOnSuccess(bundle);

                runOnUiThread(() -> openScreen("TERMS&COND", null, bundle));
            }

            @Override
            protected void onTermsReceiveError() {
                // do nothing
            }

            @Override
            protected void onTermsEmpty() {
                openGlobalActivity();
            }
        }, activity).execute();
    }

    final void openGlobalActivity() {
        doWithActivity(activity -> activity.startActivity(new Intent(activity, GlobalActivity.class)));
    }

    @Override
    public void onSignUpButtonClick() {
        Activity activity = getActivity();
        // Only a host activity implementing IGoToScreen can open the registration web view; the
        // flag tells that screen it was opened from login.
        if (activity instanceof IGoToScreen) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("REGISTRATION_WEB_VIEW_IS_FROM_LOGIN", true);
            ((IGoToScreen) activity).goTo("REGISTER_WEB_VIEW", bundle);
        }
    }

    @Override
    public void hideLoginButton() {
        getView().getLoginButton().clearAnimation();
        getView().getLoginButton().setVisibility(View.INVISIBLE);
    }

    @Override
    public void showLoginButton() {
        // In coming-soon builds the button stays GONE, matching onCreate; otherwise it fades in
        // from alpha 0 to 1.
        if (BuildHelper.isComingSoonMod()) {
            getView().getLoginButton().clearAnimation();
            getView().getLoginButton().setVisibility(View.GONE);
        } else {
            getView().getLoginButton().setVisibility(View.VISIBLE);
            new AnimationHelper().alpha(0f, 1f).startAnimation(getView().getLoginButton());
        }
    }

    /**
     * Failure and success both log a LoginEvent and re-enable the button, so the user can try
     * again.
     */
    final void onLoginFailed() {
        AnalyticsHelper.getInstance().logEvent(new LoginEvent(false));
        setEnableLoginButton(true);
    }

    private void onLoginSuccess() {
        AnalyticsHelper.getInstance().logEvent(new LoginEvent(true));
        setEnableLoginButton(true);
    }

    private void setEnableLoginButton(boolean enable) {
        // Posted to the UI thread because network callbacks call this.
        runOnUiThread(() -> getView().getLoginButton().setEnabled(enable));
    }
}
