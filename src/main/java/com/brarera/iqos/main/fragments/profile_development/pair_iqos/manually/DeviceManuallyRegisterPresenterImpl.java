/*
 * Runs the manual serial-number registration screen: the input's validity drives the proceed
 * button and error text, and proceeding matches the entered pin against locally stored devices
 * before sending a registration request. A progress popup covers the request, and its callback
 * routes the result: success opens a pairing screen, known HTTP errors show "already registered"
 * popups, and other failures show an offline or error popup. Demo builds skip the check and the
 * request and go straight to the offline route. The isRequestSended flag is shared between the
 * click handler and the callback, and init wires the validator.
 */
package com.brarera.iqos.main.fragments.profile_development.pair_iqos.manually;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.obdefen.support.helpers.ScreenValidator;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.popupmanager.PopupHelper;
import com.brarera.iqos.helpers.popupmanager.popup.BasicPopup;
import com.brarera.iqos.helpers.popupmanager.popup.ProgressPopup;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.helpers.webservices.product.GetRegisterProductCallback;
import com.brarera.iqos.helpers.webservices.product.RegisterProductRequest;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.main.fragments.profile_development.pair_iqos.PairIQOSPresenterImpl;
import com.brarera.iqos.reader.helpers.PreferenceHelper;
import com.brarera.iqos.reader.storage.wrapper.IqosDevice;
import com.brarera.iqos.reader.storage.wrapper.IqosDeviceHelper;
import com.brarera.iqos.viewpresenter.AbstractPresenter;
import com.brarera.iqos.views.serial_number_input.SerialNumberInput;

import java.net.ConnectException;
import java.util.List;
import java.util.Map;

class DeviceManuallyRegisterPresenterImpl extends AbstractPresenter<DeviceManuallyRegisterView> implements DeviceManuallyRegisterPresenter {
    private static final String TAG = DeviceManuallyRegisterPresenterImpl.class.getSimpleName();

    /**
     * Set once a request has been started and cleared only in the HTTP-error and exception
     * callbacks; while it is true, further proceed clicks send nothing, and it stays set after a
     * successful response.
     */
    boolean isRequestSended = false;

    DeviceManuallyRegisterPresenterImpl(DeviceManuallyRegisterView view) {
        super(view);
    }

    @Override
    public void init() {
        ScreenValidator mScreenValidator = new ScreenValidator();

        SerialNumberInput serialNumberInput = getView().getSerialNumberInput();
        mScreenValidator.addValidable(serialNumberInput);

        View errorText = getView().getErrorText();

        // Called on validity changes: valid input hides the error text and enables proceed, and
        // invalid input does the opposite.
        mScreenValidator.setValidationChangeListener(isValid -> {
            if (isValid) {
                errorText.setVisibility(View.INVISIBLE);
            } else {
                errorText.setVisibility(View.VISIBLE);
            }
            getView().getProceedButton().setEnabled(isValid);
        });

        // The error starts hidden even if the input is not yet valid, while the button already
        // matches the current validity.
        errorText.setVisibility(View.INVISIBLE);
        getView().getProceedButton().setEnabled(mScreenValidator.isValid());
    }

    @Override
    public void onBackButtonClick() {
        onBackPressed();
    }

    @Override
    public void onSkipButtonClick() {
        UserManager.getInstance().setPairingSkipped(true);
        // The activity is read before popping and going back, so the later GlobalActivity check
        // uses the activity the screen was in.
        final Activity activity = getActivity();
        popBackStack();
        onBackPressed();

        if (activity instanceof GlobalActivity) {
            ((GlobalActivity) activity).showReplaceContent();
        }
    }

    @Override
    public void onProceedButtonClick() {
        // Demo builds never check stored devices or contact the service.
        if (!BuildHelper.isDisconnectedDemo()) {
            final String pin = getView().getSerialNumberInput().getPin();

            List<IqosDevice> deviceList = PreferenceHelper.getInstance().getDeviceList();
            // The pin counts as a duplicate if it matches either the parent code or the device's
            // own code of any stored device; the first match ends the click without a request.
            for (IqosDevice iqosDevice : deviceList) {
                if (IqosDeviceHelper.isCodeIdentifyMatch(pin, iqosDevice.getParentCodeIdentify())
                        || IqosDeviceHelper.isCodeIdentifyMatch(pin, iqosDevice.getCodeIdentify())) {
                    onSameDeviceAlreadyRegisteredForCurrentUser();
                    return;
                }
            }

            if (!isRequestSended) {
                doWithActivity(activity -> {
                    ProgressPopup progressPopup = ProgressPopup.newInstance("");
                    progressPopup.show(activity);
                    // The pin is read again from the input when the request is built, not taken
                    // from the local variable above.
                    new RegisterProductRequest(getView().getSerialNumberInput().getPin(), null, new GetRegisterProductCallback() {
                        @Override
                        public void onSuccess(String response, int responseCode) {
                            super.onSuccess(response, responseCode);
                            progressPopup.dismissIfPossible();
                            // Navigation runs on the UI thread. A non-null charger serial is
                            // passed with its BLE flag; otherwise the holder serial goes with BLE
                            // false, which leads to the naming screen, or to skip if that serial
                            // is null too.
                            activity.runOnUiThread(() -> {
                                String chargerDeviceSerialNumber = getChargerDeviceSerialNumber();
                                if (chargerDeviceSerialNumber != null) {
                                    proceedOnline(chargerDeviceSerialNumber, isChargerBLE());
                                } else {
                                    proceedOnline(getHolderDeviceSerialNumber(), false);
                                }
                            });
                        }

                        @Override
                        public void onHttpError(String response, int errorCode) {
                            super.onHttpError(response, errorCode);
                            progressPopup.dismissIfPossible();
                            // The error body is matched by substring: one containing
                            // "DEVICE_ALREADY_OWNED" but not "DEVICE_ALREADY_YOURS" gets the
                            // another-user popup.
                            if (response.contains("DEVICE_ALREADY_YOURS")) {
                                onSameDeviceAlreadyRegisteredForCurrentUser();
                            } else if (response.contains("DEVICE_ALREADY_OWNED")) {
                                onSameDeviceAlreadyRegisteredForAnotherUser();
                            } else {
                                showErrorPopup(getActivity());
                            }
                            isRequestSended = false;
                        }

                        @Override
                        public void onException(Exception exception) {
                            super.onException(exception);
                            progressPopup.dismissIfPossible();
                            isRequestSended = false;

                            // A refused connection is reported as offline; any other exception
                            // gets the generic error popup.
                            if (exception instanceof ConnectException) {
                                PopupHelper.showOfflinePopupM1(getActivity());
                            } else {
                                showErrorPopup(getActivity());
                            }
                        }
                    }, activity).execute();
                    // The flag is set after execute() returns, inside the same activity callback
                    // that started the request.
                    isRequestSended = true;
                });
            }
        } else {
            proceedOffline();
        }
    }

    /**
     * Reads "already_registered_same" from the "<section>->POPUPS" config section and shows it as
     * a non-cancelable popup whose listener skips pairing; if the section or popup text is
     * missing, skip runs at once. Without an activity nothing happens, and both branches post to
     * the UI thread because the request callback also calls this.
     */
    final void onSameDeviceAlreadyRegisteredForCurrentUser() {
        Map<String, Object> map = ConfigurationManager.getInstance().getSection(getView().getConfigSection() + "->POPUPS");
        Activity activity = getActivity();
        if (activity != null) {
            if (map != null && !ConfigurationManager.getInstance().isPopupConfigMissing((String) map.get("already_registered_same"))) {
                BasicPopup basicPopup = BasicPopup.newInstance((String) map.get("already_registered_same"), true);
                basicPopup.setCancelable(false);
                basicPopup.setListener(() -> onSkipButtonClick());
                activity.runOnUiThread(() -> basicPopup.show(activity));
            } else {
                activity.runOnUiThread(() -> onSkipButtonClick());
            }
        }
    }

    /**
     * Same flow as the current-user case, but it uses "already_registered_another" and goes back
     * instead of skipping.
     */
    final void onSameDeviceAlreadyRegisteredForAnotherUser() {
        Map<String, Object> map = ConfigurationManager.getInstance().getSection(getView().getConfigSection() + "->POPUPS");
        Activity activity = getActivity();
        if (activity != null) {
            if (map != null && !ConfigurationManager.getInstance().isPopupConfigMissing((String) map.get("already_registered_another"))) {
                BasicPopup basicPopup = BasicPopup.newInstance((String) map.get("already_registered_another"), true);
                basicPopup.setCancelable(false);
                basicPopup.setListener(() -> onBackButtonClick());
                activity.runOnUiThread(() -> basicPopup.show(activity));
            } else {
                activity.runOnUiThread(() -> onBackButtonClick());
            }
        }
    }

    private void proceedOffline() {
        // On API 18 or newer with Bluetooth LE, two back-stack entries are popped and Bluetooth
        // pairing opens with skip arguments; otherwise pairing is skipped.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            boolean hasBLE = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);

            if (hasBLE) {
                popBackStack(2);
                openScreen("PAIR_BLUETOOTH_HOME", null, PairIQOSPresenterImpl.createSkipArgs());
                return;
            }
        }
        onSkipButtonClick();
    }

    /**
     * Example: serial "X" with isBLECharger true on a device with Bluetooth LE opens
     * PAIR_BLUETOOTH_HOME with skip args plus the serial. With BLE false, or no Bluetooth LE, it
     * opens PAIR_BLUETOOTH_NAMING with only the serial. A null serial skips pairing without
     * popping.
     */
    final void proceedOnline(String chargerDeviceSerialNumber, boolean isBLECharger) {
        if (chargerDeviceSerialNumber != null) {
            popBackStack(2);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && isBLECharger) {
                boolean hasBLE = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);

                if (hasBLE) {
                    Bundle args = PairIQOSPresenterImpl.createSkipArgs();
                    args.putString("CHARGER_DEVICE_SERIAL_NUMBER", chargerDeviceSerialNumber);
                    openScreen("PAIR_BLUETOOTH_HOME", null, args);
                    return;
                }
            }
            Bundle args = new Bundle();
            args.putString("CHARGER_DEVICE_SERIAL_NUMBER", chargerDeviceSerialNumber);
            openScreen("PAIR_BLUETOOTH_NAMING", null, args);
        } else {
            onSkipButtonClick();
        }
    }
}
