/*
 * Handles PIN setup in two steps. A four-character PIN on the first step opens a second setup
 * screen with the PIN and a confirmation flag. On that second screen, a matching PIN is stored and
 * may lead to a fingerprint permission request and an opt-in popup; a PIN that does not match
 * clears the input. The flow then checks the loaded configuration, shows terms and conditions when
 * configured and needed, or else starts GlobalActivity.
 */
package com.brarera.iqos.main.fragments.pin.setup;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.datamanager.ContentUpdateManager;
import com.brarera.iqos.helpers.permission.PermissionCallbackSetable;
import com.brarera.iqos.helpers.permission.PermissionHelper;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListenerDual;
import com.brarera.iqos.helpers.popupmanager.popup.BasicPopup;
import com.brarera.iqos.helpers.popupmanager.popup.ProgressPopup;
import com.brarera.iqos.helpers.popupmanager.popup.listeners.ConfirmLogoutListener;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.helpers.webservices.consumer.GetTermsAndConditionsCallback;
import com.brarera.iqos.helpers.webservices.consumer.GetTermsAndConditionsRequest;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SetupPinPresenterImpl extends AbstractPresenter<SetupPinFragmentView> implements SetupPinFragmentPresenter {

    SetupPinPresenterImpl(SetupPinFragmentView view) {
        super(view);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    /**
     * On the confirmation step this only pops back to the first step; on the first step it logs
     * the user out without a restart and then performs a back press.
     */
    @Override
    public void onBackButtonClick() {
        Bundle args = getView().getArguments();
        boolean isConfirmScreen = false;
        if (args != null) {
            isConfirmScreen = args.getBoolean(SetupPinFragment.IS_CONFIRM_SCREEN);
        }

        if (isConfirmScreen) {
            popBackStack();
        } else {
            ConfirmLogoutListener.logoutWithoutRestart(getActivity());
            onBackPressed();
        }
    }

    @Override
    public void submit(String pin) {
        //To make difference between this screen fragments we use boolean value from Bundle. If boolean is True, method
        //will realise confirm logic.
        Bundle args = getView().getArguments();
        boolean isConfirmScreen = false;
        String previousPin = null;
        if (args != null) {
            isConfirmScreen = args.getBoolean(SetupPinFragment.IS_CONFIRM_SCREEN);
            previousPin = args.getString(SetupPinFragment.PREVIOUS_PIN);
        }

        // PINs of any length other than four are ignored, so nothing happens until four digits are
        // in.
        if (pin.length() == 4) {
            if (isConfirmScreen) {
                // When PREVIOUS_PIN is absent, previousPin is null and equals returns false, so
                // the input is cleared.
                if (pin.equals(previousPin)) {
                    UserManager.getInstance().updatePin(pin);

                    // The fingerprint permission is requested only on API 23 and up, and only when
                    // the activity can receive permission callbacks; otherwise the flow goes
                    // straight to the configuration check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Activity activity = getActivity();
                        if (activity instanceof PermissionCallbackSetable) {
                            List<String> mPermissions = new ArrayList<>();
                            mPermissions.add(Manifest.permission.USE_FINGERPRINT);
                            PermissionHelper mPermissionHelper = new PermissionHelper((PermissionCallbackSetable)
                                    activity);
                            // The callback ignores grantedPermissions: it tries the fingerprint
                            // popup, and if none is shown it continues with the configuration
                            // check, so the flow moves on either way.
                            mPermissionHelper.setMandatoryPermissions(mPermissions).setUiCallback(grantedPermissions -> {
                                if (!showEnableFingerprintPopup()) {
                                    checkApplyConfiguration();
                                }
                            }).request();
                        } else {
                            checkApplyConfiguration();
                        }
                    } else {
                        checkApplyConfiguration();
                    }
                } else {
                    // Clearing both the adapter and the indicator keeps the user on the
                    // confirmation step with empty input for a new try.
                    getView().getPinScreenAdapter().clearPin();
                    getView().getPageIndicator().clear();
                }
            } else {
                // For example, entering 1234 on the first step opens the confirmation step with
                // IS_CONFIRM_SCREEN true and PREVIOUS_PIN "1234".
                Bundle bundle = new Bundle();
                bundle.putBoolean(SetupPinFragment.IS_CONFIRM_SCREEN, true);
                bundle.putSerializable(SetupPinFragment.PREVIOUS_PIN, pin);
                openScreen("SETUP_PIN_SCREEN", "isConfirmScreen", bundle);
                // After the confirmation step is opened, this screen's input is cleared at once,
                // and its indicator is reset to 0 one second later on the main looper.
                getView().getPinScreenAdapter().clearPin();
                new Handler(Looper.getMainLooper()).postDelayed(() -> getView().getPageIndicator().setActiveNumber
                        (0), 1000);
            }
        }
    }

    /**
     * Returns true only when the popup is shown. That needs an activity, a POPUPS section under
     * this view's config section, a configured enable_fingerprint_popup entry, and detected
     * fingerprint hardware. Each popup button records the user's choice and then continues with
     * the configuration check, so the flow goes on through the popup and not through the caller.
     */
    @TargetApi(23)
    private boolean showEnableFingerprintPopup() {
        Map<String, Object> popupsInfo = ConfigurationManager.getInstance()
                .getSection(getView().getConfigSection() + "->POPUPS");
        Activity activity = getActivity();
        if (activity != null && popupsInfo != null && !ConfigurationManager.getInstance().isPopupConfigMissing
                ((String) popupsInfo.get("enable_fingerprint_popup"))) {
            FingerprintManager mFingerprintManager = (FingerprintManager) activity.getSystemService
                    (Context.FINGERPRINT_SERVICE);
            if (mFingerprintManager != null && mFingerprintManager.isHardwareDetected()) {
                BasicPopup popup = BasicPopup.newInstance((String) popupsInfo.get("enable_fingerprint_popup"), true);
                popup.setListener(new IPopupListenerDual() {
                    @Override
                    public void positiveClick() {
                        UserManager.getInstance().setFingerprintEnabledByUser(true);
                        checkApplyConfiguration();
                    }

                    @Override
                    public void negativeClick() {
                        UserManager.getInstance().setFingerprintEnabledByUser(false);
                        checkApplyConfiguration();
                    }
                });
                // The popup cannot be cancelled, so the user must press one of the two buttons
                // that continue the flow.
                popup.setCancelable(false);
                popup.show(activity);
                return true;
            }
        }
        return false;
    }

    private void checkApplyConfiguration() {
        ContentUpdateManager contentUpdateManager = ContentUpdateManager.getInstance();
        // The completion callback goes through openNextScreenFromUi, which moves the work to the
        // UI thread, so it may be called from any thread.
        contentUpdateManager.checkApplyLoadedConfiguration(
                () -> openNextScreenFromUi()
        );

    }

    final void openNextScreenFromUi() {
        Activity activity = getActivity();
        // If the activity is already gone, nothing opens.
        if (activity != null) {
            activity.runOnUiThread(() -> openNextScreen());
        }
    }

    final void openNextScreen() {
        // Terms are fetched only when a TERMS&COND section exists and the user should still see
        // them; otherwise the flow skips straight to the main activity.
        if (ConfigurationManager.getInstance().getSection("TERMS&COND") != null &&
                UserManager.getInstance().shouldShowTC()) {
            Activity activity = getActivity();
            if (activity != null) {
                ProgressPopup progress = new ProgressPopup();
                progress.show(activity);
                // A progress popup is shown first and handed to the callback along with the
                // activity.
                new GetTermsAndConditionsRequest(new GetTermsAndConditionsCallback(progress, null, activity) {
                    @Override
                    protected void transitionOnSuccess(Bundle passBundle) {
                        super.transitionOnSuccess(passBundle);
                        Activity activity = SetupPinPresenterImpl.this.getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(() -> {
                                // The bundle returned by the terms request is passed on as the
                                // arguments of the TERMS&COND screen.
                                openScreen("TERMS&COND", null, passBundle);

                            });
                        }
                    }

                    @Override
                    protected void onTermsReceiveError() {

                    }

                    @Override
                    protected void onTermsEmpty() {
                        // Empty terms are treated like having no terms to show.
                        skipTermsAndConditions();
                    }
                }, activity).execute();
            }
        } else {
            skipTermsAndConditions();
        }
    }

    /**
     * Starts GlobalActivity. In the disconnected demo build it pops two back-stack entries and
     * does not finish the current activity.
     */
    final void skipTermsAndConditions() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, GlobalActivity.class));
            if (BuildHelper.isDisconnectedDemo()) {
                popBackStack(2);
            } else {
                activity.finish();
            }
        }
    }
}
