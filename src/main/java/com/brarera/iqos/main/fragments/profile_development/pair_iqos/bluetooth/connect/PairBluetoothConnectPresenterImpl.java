/*
 * Drives the Bluetooth connection step of charger pairing: it takes the device and options from
 * the fragment arguments, watches that device's StatusContainer for a serial number, and once one
 * is known decides where pairing goes next. A 60-second handler timeout shows a retry-or-skip
 * popup if the connection has not finished by then. With a serial in hand, the stored charger is
 * matched against a serial passed from manual registration, pending charger entries, the
 * configured whitelist, or a backend registration request. Each path ends on the naming screen, a
 * skip back out, or an error popup. The static device field is shared by the observer, the static
 * helpers and the registration callback, and is cleared in onDestroy.
 */
package com.brarera.iqos.main.fragments.profile_development.pair_iqos.bluetooth.connect;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.annimon.stream.Stream;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.helpers.popupmanager.PopupHelper;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListener;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListenerDual;
import com.brarera.iqos.helpers.popupmanager.popup.BasicPopup;
import com.brarera.iqos.helpers.schedulers.ConsumerProductsStatusUpdater;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.helpers.webservices.callbacks.SilentIQOSWebserviceCallback;
import com.brarera.iqos.helpers.webservices.product.RegisterProductRequest;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.analytics.events.error_event.BluetoothError;
import com.brarera.iqos.main.analytics.events.error_event.ErrorEvent;
import com.brarera.iqos.main.fragments.profile_development.pair_iqos.PairIQOSPresenterImpl;
import com.brarera.iqos.reader.data.StatusContainer;
import com.brarera.iqos.reader.data.battery_info.BatteryInformation;
import com.brarera.iqos.reader.data.device_status.DeviceStatus;
import com.brarera.iqos.reader.data.scp.PayloadData;
import com.brarera.iqos.reader.data.scp.commands.CommandsEnum;
import com.brarera.iqos.reader.data.scp.commands.common.SerialNumberCommand;
import com.brarera.iqos.reader.helpers.PreferenceHelper;
import com.brarera.iqos.reader.service.BluetoothLeService;
import com.brarera.iqos.reader.service.DeviceConnection;
import com.brarera.iqos.reader.storage.helpers.ChargerDeviceDao;
import com.brarera.iqos.reader.storage.helpers.ManualDeviceDao;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;
import com.brarera.iqos.reader.storage.wrapper.IqosDevice;
import com.brarera.iqos.reader.storage.wrapper.ManualDevice;
import com.brarera.iqos.reader.storage.wrapper.PendingChargerDevice;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.net.ConnectException;
import java.util.List;
import java.util.Map;

class PairBluetoothConnectPresenterImpl extends AbstractPresenter<PairBluetoothConnectView> implements PairBluetoothConnectPresenter {

    private final static String TAG = PairBluetoothConnectPresenterImpl.class.getSimpleName();

    /**
     * Static, so it is shared by every instance and by RegisterDeviceCallback; set from the
     * arguments in onCreate and nulled in onDestroy, which is how the callback tells that the
     * screen is gone before calling proceedNext.
     */
    private static ChargerDevice device;

    private boolean wasMovedFromProfiling;
    /**
     * When true, navigation pops 2 back stack entries instead of 3 and the retry path reopens
     * scanning with the skip arguments.
     */
    private boolean isSkipModeSelection;

    /**
     * Once true, later serial updates skip the validation branch and only proceed to naming; set
     * by the manual-serial path, a pending-entry match, the whitelist or a registration outcome.
     */
    private boolean isRegistrationPassed = false;
    /**
     * Set only when a pending entry matches, so the else branch of onSerialNumberSaved does not
     * also call proceedNext.
     */
    private boolean isRegisteredForCurrentUser = false;
    /**
     * Guards the validation and registration branch so it runs at most once per presenter, even
     * though payload and serial updates can call onSerialNumberSaved many times.
     */
    private boolean isRequestSent = false;

    private List<String> bleWhiteList;

    /**
     * Stays true unless cancel, retry, skip or proceedNext clears it; onDestroy then forgets the
     * device, so a pairing left by any other route is not kept.
     */
    private boolean isForceExit = true;
    /**
     * Serial number entered during manual registration; when present, the connected charger must
     * report exactly this serial or pairing is rejected.
     */
    private String chargerDeviceSerialNumber;

    /**
     * 1000 * 60 = 60,000 ms, the one-minute pairing timeout.
     */
    private static final long TIMEOUT_MILLS = 1000 * 60;

    /**
     * Only the timeout runnable is posted to this handler, so removeCallbacksAndMessages(null) in
     * disableTimeout cancels exactly that.
     */
    private Handler handler = new Handler();
    /**
     * Records that the timeout fired, so onResume shows the failure popup again if the connection
     * still has not finished.
     */
    private boolean isTimeOut;

    PairBluetoothConnectPresenterImpl(PairBluetoothConnectView view) {
        super(view);
    }

    /**
     * Only payload and serial number updates matter for connecting; battery and device status
     * updates are ignored.
     */
    private StatusContainer.Observer statusObserver = new StatusContainer.Observer() {
        @Override
        public void onBatteryInformationUpdate(BatteryInformation information) {
        }

        @Override
        public void onDeviceStatusUpdate(DeviceStatus status) {
        }

        @Override
        public void onPayloadDataUpdate(PayloadData data) {
            // Re-evaluates the finished flag from this payload first, so checkConnectionState sees
            // a serial response that just arrived.
            initConnectionState(data);
            checkConnectionState();
        }

        @Override
        public void onSerialNumberUpdate(String serialNumber) {
            // A serial number update alone is enough to treat the connection as finished.
            BleConnectionStateHolder.getInstance().setConnectionFinished(true);
            checkConnectionState();
        }
    };

    @Override
    public void onResume() {
        // The observer is attached before the state check, so a serial already in the container is
        // caught by initConnectionState(null) and later ones by the observer callbacks.
        StatusContainer.getInstance(device).attach(statusObserver);
        initConnectionState(null);
        checkConnectionState();

        // Back press stays blocked while this screen is resumed; onPause and onCancelClick unblock
        // it.
        disableBackButton();

        // Replays the timeout when it fired while the screen was paused or the popup was dismissed
        // without a choice.
        if (isTimeOut && !BleConnectionStateHolder.getInstance().isConnectionFinished()) {
            onTimedOut();
        }
    }

    private void disableBackButton() {
        Activity activity = getActivity();
        if (activity instanceof GlobalActivity) {
            ((GlobalActivity) activity).setBlockBackPress(true);
        }
    }
    private void enableBackButton() {
        Activity activity = getActivity();
        if (activity instanceof GlobalActivity) {
            ((GlobalActivity) activity).setBlockBackPress(false);
        }
    }

    @Override
    public void onPause() {
        // Detaching here stops updates from reaching this presenter while it is not visible;
        // onResume attaches again.
        StatusContainer.getInstance(device).detach(statusObserver);
        enableBackButton();
        unregisterReceiver();
    }

    @Override
    public void onDestroy() {
        // Any exit that did not clear isForceExit drops the half-paired device from
        // PreferenceHelper.
        if (isForceExit) {
            PreferenceHelper.getInstance().forgetDevice(device);
        }
        // After this, a RegisterDeviceCallback still in flight will not call proceedNext, and
        // readAllDataFromDevice does nothing.
        device = null;
        unregisterReceiver();
        // Cancels the pending timeout so onTimedOut cannot run after the screen is destroyed.
        disableTimeout();
    }

    private void unregisterReceiver() {
        if (device != null) {
            StatusContainer.getInstance(device).detach(statusObserver);
        }
    }

    @Override
    public void onCreate() {
        // Values come from the fragment arguments; when they are absent, device and the options
        // keep their current values.
        Bundle savedInstanceState = getView().getArguments();
        if (savedInstanceState != null) {
            isSkipModeSelection = savedInstanceState.getBoolean("KEY_SKIP_PAIR_IQOS_ON_BACK", false);
            device = (ChargerDevice) savedInstanceState.getSerializable("KEY_CHARGER_DEVICE");
            chargerDeviceSerialNumber = savedInstanceState.getString("CHARGER_DEVICE_SERIAL_NUMBER");
            wasMovedFromProfiling = savedInstanceState.getBoolean("KEY_MOVED_FROM_PROFILING", false);
        }
        // Serial numbers that are accepted without a backend registration request, read from
        // configuration as a list of String.
        bleWhiteList = JsonValidator.listWith(ConfigurationManager.getInstance().getBleWhiteList(), String.class);
        // The shared connection-state holder and this device's status container are dropped before
        // the BLE service is started and before onResume attaches the observer.
        BleConnectionStateHolder.drop();
        StatusContainer.drop(device);
        BluetoothLeService.startServiceIfRequired(getActivity());

        Log.d(TAG, " Starting 60 second timeout");
        // The runnable runs on the handler's looper after 60,000 ms unless disableTimeout removes
        // it first.
        handler.postDelayed(() -> {
            Log.i(TAG, "Timed out");
            isTimeOut = true;
            onTimedOut();
        },TIMEOUT_MILLS);
    }

    private void onTimedOut() {
        // Logs a pairing-timeout error event before asking the user whether to retry or skip.
        AnalyticsHelper.getInstance().logEvent(new ErrorEvent(BluetoothError.PAIRING_TIMEOUT));
        getView().showPairingFailedPopup(new IPopupListenerDual() {
            @Override
            public void negativeClick() {
                // Retry: the device is forgotten here directly, so isForceExit is cleared to avoid
                // onDestroy handling it again.
                isForceExit = false;
                Log.i(TAG, "Pairing failed popup: retry click");

                PreferenceHelper.getInstance().forgetDevice(device);
                popBackStack();

                // The scan screen gets the skip arguments when mode selection was skipped, plus
                // the manual serial so the match check still applies after retrying.
                Bundle args;
                if (isSkipModeSelection) {
                    args = PairIQOSPresenterImpl.createSkipArgs();
                } else {
                    args = new Bundle();
                }
                args.putSerializable("CHARGER_DEVICE_SERIAL_NUMBER", chargerDeviceSerialNumber);
                openScreen("PAIR_BLUETOOTH_SCAN", null, args);
            }

            @Override
            public void positiveClick() {
                // Skip: forgets the device and leaves pairing through skip().
                isForceExit = false;
                Log.i(TAG, "Pairing failed popup: skip click");
                PreferenceHelper.getInstance().forgetDevice(device);
                skip();
            }
        });
    }

    private void disableTimeout() {
        Log.d(TAG, "Disabling timeout");
        // A null token removes every callback and message on this handler, which here is only the
        // timeout.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCancelClick() {
        // The device is forgotten explicitly, so onDestroy does not need to, and the back press
        // block is lifted before navigating back.
        isForceExit = false;
        Log.i(TAG, "onCancelClick");
        disableTimeout();
        PreferenceHelper.getInstance().forgetDevice(device);
        enableBackButton();
        onBackPressed();
    }

    /**
     * Static because it reads only the static device. It only ever sets the finished flag to true,
     * never back to false. It is true for a SerialNumberCommand payload, or on the onResume call
     * (null data) when the container already holds a serial; otherwise the stored payloads are
     * scanned. Example: a list holding one READ_SERIAL_NUMBER_RESPONSE with hop count 1 leaves the
     * flag unchanged, while one with hop count 0 sets it.
     */
    private static void initConnectionState(@Nullable PayloadData data) {
        if (data instanceof SerialNumberCommand || (data == null && StatusContainer.getInstance(device).getSerialNumber() != null)) {
            BleConnectionStateHolder.getInstance().setConnectionFinished(true);
        } else {
            List<PayloadData> list = StatusContainer.getInstance(device).getPayloadDataList();
            if (Stream.of(list)
                    .filter(payloadData -> CommandsEnum.READ_SERIAL_NUMBER_RESPONSE.equals(payloadData.getCommandsEnum()))
                    .anyMatch(payloadData -> payloadData.getHopCount() == 0)) {
                BleConnectionStateHolder.getInstance().setConnectionFinished(true);
            }
        }
    }

    private void checkConnectionState() {
        // The flag may already be true from an earlier update, so onSerialNumberSaved can run
        // repeatedly and relies on its own flags to avoid repeating work.
        if (BleConnectionStateHolder.getInstance().isConnectionFinished()) {
            onSerialNumberSaved();
        }
    }

    private void onSerialNumberSaved() {
        // Steps that run on every call: cancel the timeout and close any failure popup, then
        // reload the stored charger by address.
        disableTimeout();

        getView().dismissPairingFailedPopup();
        ChargerDevice currDev = PreferenceHelper.getInstance().getChargerDevice(device.getAddress());
        boolean wasInManual = false;
        // A manual entry with the same serial is deleted; wasInManual then makes the later
        // registration branch skip the backend request.
        if (currDev != null && currDev.getDeviceSerialNumber() != null) {
            ManualDevice manualDevice = new ManualDevice(currDev);
            if (ManualDeviceDao.getInstance().deleteObject(manualDevice)) {
                wasInManual = true;
            }
        }

        // Manual-serial path: on a match, pending details such as name, product ids, asset key and
        // status are copied onto the stored charger, which is then saved, and the pending entry is
        // removed. Without a pending entry, the match alone still marks registration as passed. A
        // mismatch forgets the device and shows the mismatch popup.
        if (chargerDeviceSerialNumber != null) {
            isRegistrationPassed = true;
            if (currDev != null && chargerDeviceSerialNumber.equals(currDev.getDeviceSerialNumber())) {
                PendingChargerDevice pendingChargerDevice = PreferenceHelper.getInstance().getPendingChargerDevice(chargerDeviceSerialNumber);
                if (pendingChargerDevice != null) {
                    if (pendingChargerDevice.getName() != null) {
                        currDev.setName(pendingChargerDevice.getName());
                    }
                    currDev.setCodeIdentify(pendingChargerDevice.getCodeIdentify());
                    currDev.setProductId(pendingChargerDevice.getProductId());
                    currDev.setAssetKey(pendingChargerDevice.getAssetKey());
                    currDev.setParentCodeIdentify(pendingChargerDevice.getParentCodeIdentify());
                    currDev.setParentProductId(pendingChargerDevice.getParentProductId());
                    currDev.setStatus(pendingChargerDevice.getStatus());
                    PreferenceHelper.getInstance().addChargerDevice(currDev);
                    PreferenceHelper.getInstance().removePendingChargerSerialByDeviceSerialNumber(chargerDeviceSerialNumber);
                }
            } else {
                PreferenceHelper.getInstance().forgetDevice(device);
                onCodeMismatchAfterManualRegistration();
                return;
            }
        }

        if (!isRegistrationPassed) {
            // First pass without a manual serial: look for a pending entry with the connected
            // serial before asking the backend.
            List<PendingChargerDevice> pendingChargers = PreferenceHelper.getInstance().getPendingChargerDeviceList();
            if (currDev != null && currDev.getDeviceSerialNumber() != null) {
                // a pending entry with the same serial means the device is already registered for this user
                for (PendingChargerDevice pd : pendingChargers) {
                    if (currDev.getDeviceSerialNumber().equals(pd.getDeviceSerialNumber())) {
                        isRegistrationPassed = true;
                        isRegisteredForCurrentUser = true;

                        if (pd.getName() != null) {
                            currDev.setName(pd.getName());
                        }
                        currDev.setCodeIdentify(pd.getCodeIdentify());
                        currDev.setProductId(pd.getProductId());
                        currDev.setAssetKey(pd.getAssetKey());
                        currDev.setParentCodeIdentify(pd.getParentCodeIdentify());
                        currDev.setParentProductId(pd.getParentProductId());
                        currDev.setStatus(pd.getStatus());
                        PreferenceHelper.getInstance().addChargerDevice(currDev);
                        PreferenceHelper.getInstance().removePendingChargerSerialByDeviceSerialNumber(currDev.getDeviceSerialNumber());
                        onSameDeviceAlreadyRegisteredForCurrentUser(currDev);
                        return;
                    }
                }

                // Without an activity nothing is sent, and isRequestSent stays false, so a later
                // update can try again.
                Activity activity = getActivity();
                if (activity != null) {
                    if (!isRequestSent) {
                        isRequestSent = true;
                        // The observer is detached before validating, so further updates do not
                        // re-enter while a request is pending.
                        unregisterReceiver();
                        Log.d(TAG, "Validate serial number: " + currDev.getDeviceSerialNumber());
                        // Registration is needed only when the serial is not whitelisted and the
                        // build is not the disconnected demo. A device that was in the manual list
                        // is marked REGISTERING and the status updater is started without a
                        // request.
                        if (!bleWhiteList.contains(currDev.getDeviceSerialNumber()) && !BuildHelper.isDisconnectedDemo()) {
                            Log.d(TAG, "Serial number is not in the white list");
                            String sectionNameForErrorPopup = getView().getConfigSection() + "->POPUPS";
                            if (!wasInManual) {
                                // The outcome arrives in RegisterDeviceCallback, which proceeds to
                                // naming on success or shows an error on failure.
                                RegisterProductRequest registerProductRequest =
                                        new RegisterProductRequest(null, currDev.getDeviceSerialNumber(), new RegisterDeviceCallback(activity, sectionNameForErrorPopup, device), activity);
                                registerProductRequest.execute();
                            } else {
                                device.setStatus(IqosDevice.RegisteringDeviceStatus.REGISTERING);
                                ChargerDeviceDao.getInstance().updateStatus(device);
                                startRegisteringDeviseStatusCheck(activity);
                                isRegistrationPassed = true;
                                proceedNext();
                            }
                        } else {
                            Log.d(TAG, "Serial number is in the white list");
                            // Whitelisted or demo devices are stored as REGISTERED with
                            // placeholder product and parent product ids, then proceed on the UI
                            // thread.
                            isRegistrationPassed = true;
                            device.setStatus(IqosDevice.RegisteringDeviceStatus.REGISTERED);
                            device.setParentProductId("white_list_parent");
                            device.setProductId("white_list_id");
                            ChargerDeviceDao.getInstance().updateStatus(device);
                            ChargerDeviceDao.getInstance().updateProductId(device);
                            ChargerDeviceDao.getInstance().updateParentProductId(device);
                            activity.runOnUiThread(() -> {
                                proceedNext();
                            });
                        }
                    }
                }
            }
        } else {
            // On later calls after registration passed, go on to naming unless the same-user path
            // has already navigated away.
            if (!isRegisteredForCurrentUser) {
                proceedNext();
            }
        }
    }

    /**
     * Leaves pairing entirely: marks pairing as skipped for the user and pops this screen with its
     * 2 or 3 predecessors. The activity is captured before popping so showReplaceContent can still
     * be called afterwards.
     */
    final void skip() {
        isForceExit = false;
        getView().dismissPairingFailedPopup();
        disableTimeout();
        UserManager.getInstance().setPairingSkipped(true);
        Activity activity = getActivity();
        popBackStack(isSkipModeSelection ? 2 : 3);
        if (activity  instanceof GlobalActivity) {
            ((GlobalActivity) activity).showReplaceContent();
        }
    }

    private void goToDeiceList(Activity activity) {
        // Pops the same 2 or 3 entries as skip, but through the activity's FragmentManager,
        // stopping at the first IllegalStateException instead of throwing.
        int count = isSkipModeSelection ? 2 : 3;
        if (activity != null) {
            FragmentManager fm = activity.getFragmentManager();
            for (int i = 0; i < count; i++) {
                try {
                    fm.popBackStack();
                } catch (IllegalStateException e) {
                    Log.e(TAG, "Failed to pop back stack", e);
                    return;
                }
            }
        }
    }

    /**
     * Clears the pairing flag in storage, then replaces the pairing screens with the naming
     * screen, handing over the device and the manual serial. The frame animation is set to
     * one-shot so it stops looping.
     */
    final void proceedNext() {
        isForceExit = false;
        getView().dismissPairingFailedPopup();
        disableTimeout();
        device.setPairing(false);
        ChargerDeviceDao.getInstance().updatePairingFlag(device);

        Bundle args = new Bundle();
        args.putSerializable("KEY_CHARGER_DEVICE", device);
        args.putString("CHARGER_DEVICE_SERIAL_NUMBER", chargerDeviceSerialNumber);
        getView().getFrameAnimation().setOneShot(true);
        popBackStack(isSkipModeSelection ? 2 : 3);
        openScreen("PAIR_BLUETOOTH_NAMING", null, args);
    }

    /**
     * Device already registered for this user: clears the pairing flag, asks the BLE connection to
     * read every characteristic, and applies any pending entry still stored for this serial.
     */
    private void onSameDeviceAlreadyRegisteredForCurrentUser(ChargerDevice currDev) {
        device.setPairing(false);
        ChargerDeviceDao.getInstance().updatePairingFlag(device);
        readAllDataFromDevice();

        PendingChargerDevice pendingChargerDevice = PreferenceHelper.getInstance().getPendingChargerDevice(currDev.getDeviceSerialNumber());
        if (pendingChargerDevice != null) {
            ChargerDeviceDao.getInstance().updateFromPending(device, pendingChargerDevice);
            PreferenceHelper.getInstance().removePendingChargerSerialByDeviceSerialNumber(currDev.getDeviceSerialNumber());
        }

        Map<String, Object> popups = ConfigurationManager.getInstance().getSection(getView().getConfigSection() + "->POPUPS");
        Activity activity = getActivity();
        if (activity != null) {
            // The already-registered popup appears only when the user came from profiling and the
            // popup is configured; closing it skips. Otherwise skip happens at once on the UI
            // thread.
            if (wasMovedFromProfiling && popups != null && !ConfigurationManager.getInstance().isPopupConfigMissing((String) popups.get("already_registered_same"))) {

                BasicPopup popup = BasicPopup.newInstance((String) popups.get("already_registered_same"), true);
                popup.setListener(new IPopupListener() {
                    @Override
                    public void negativeClick() {
                        skip();
                    }
                });

                activity.runOnUiThread(() -> popup.show(activity));

            } else {
                activity.runOnUiThread(() -> {
                    skip();
                });
            }
        }
    }

    /**
     * Shows the owned-by-another-user popup, whose dismissal pops back toward the device list; if
     * the activity or popup configuration is missing, nothing is shown.
     */
    private void onSameDeviceAlreadyRegisteredForAnotherUser(Activity activity, String sectionNameForErrorPopup) {
        Map<String, Object> popups = ConfigurationManager.getInstance().getSection(sectionNameForErrorPopup);
        if (activity != null && popups != null && !ConfigurationManager.getInstance().isPopupConfigMissing((String) popups.get("already_registered_another"))) {

            BasicPopup popup = BasicPopup.newInstance((String) popups.get("already_registered_another"), true);
            popup.setListener(new IPopupListener() {
                @Override
                public void negativeClick() {
                    goToDeiceList(activity);
                }
            });

            activity.runOnUiThread(() -> popup.show(activity));
        }
    }

    /**
     * Serial mismatch after manual registration: closing the popup cancels pairing, and without a
     * configured popup the cancel happens immediately.
     */
    private void onCodeMismatchAfterManualRegistration() {
        Map<String, Object> popups = ConfigurationManager.getInstance().getSection(getView().getConfigSection() + "->POPUPS");
        Activity activity = getActivity();
        if (activity != null) {
            if (popups != null && !ConfigurationManager.getInstance().isPopupConfigMissing((String) popups.get("code_mismatch_after_manual_registration"))) {

                BasicPopup popup = BasicPopup.newInstance((String) popups.get("code_mismatch_after_manual_registration"), true);
                popup.setListener(new IPopupListener() {
                    @Override
                    public void negativeClick() {
                        onCancelClick();
                    }
                });

                popup.show(activity);

            } else {
                activity.runOnUiThread(() -> {
                    onCancelClick();
                });
            }
        }
    }

    /**
     * Static helper that quietly does nothing when the device, the BLE service or its connection
     * for the device is null.
     */
    private static void readAllDataFromDevice() {
        if (device != null) {
            BluetoothLeService bleService = BluetoothLeService.getInstance();
            if (bleService != null) {
                DeviceConnection dc = bleService.getDeviceConnection(device);
                if (dc != null) {
                    dc.readAllCharacteristics();
                }
            }
        }
    }

    private void startRegisteringDeviseStatusCheck(@NonNull Context context) {
        // Starts the shared status updater, which follows devices left in the REGISTERING state.
        ConsumerProductsStatusUpdater.getInstance(context).start();
    }

    /**
     * Keeps its own device reference, so the failure paths can still forget the device after
     * onDestroy has nulled the static field.
     */
    class RegisterDeviceCallback extends SilentIQOSWebserviceCallback {
        private Activity activity;
        private String sectionNameForErrorPopup;
        private ChargerDevice device;

        RegisterDeviceCallback(Activity activity, String sectionNameForErrorPopup, ChargerDevice device) {
            this.activity = activity;
            this.sectionNameForErrorPopup = sectionNameForErrorPopup;
            this.device = device;
        }

        @Override
        public void onSuccess(String response, int statusCode) {
            super.onSuccess(response, statusCode);
            // Runs on the UI thread: the device is marked REGISTERING and the status updater is
            // started; proceedNext is called only if the outer static device is still set, that
            // is, the screen has not been destroyed.
            activity.runOnUiThread(() -> {
                device.setStatus(IqosDevice.RegisteringDeviceStatus.REGISTERING);
                ChargerDeviceDao.getInstance().updateStatus(device);
                startRegisteringDeviseStatusCheck(activity);
                if (PairBluetoothConnectPresenterImpl.device != null) {
                    proceedNext();
                }
            });
        }

        @Override
        public void onHttpError(String response, int errorCode) {
            super.onHttpError(response, errorCode);
            // A main-looper handler is used so forgetDevice and the toast run on the UI thread
            // whatever thread delivers the error.
            Handler handler = new Handler(Looper.getMainLooper());

            Log.d(TAG, "Validation error: " + errorCode);
            // The error body is searched for the ownership marker; every HTTP error forgets the
            // device, and only other errors show the generic toast.
            if (response.contains("DEVICE_ALREADY_OWNED")) {
                onSameDeviceAlreadyRegisteredForAnotherUser(activity, sectionNameForErrorPopup);
                handler.post(() -> {
                    PreferenceHelper.getInstance().forgetDevice(device);
                });
            } else {
                handler.post(() -> {
                    PreferenceHelper.getInstance().forgetDevice(device);
                    if (activity != null) {
                        Toast.makeText(activity, "Unknown backend http error", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        @Override
        public void onException(Exception exception) {
            super.onException(exception);
            Log.d(TAG, "Validation exception: " + exception.getMessage());
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                PreferenceHelper.getInstance().forgetDevice(device);
            });
            // A ConnectException is shown as the offline popup; any other exception gets the
            // generic error popup. In both cases the device is forgotten on the main thread.
            if (exception instanceof ConnectException) {
                PopupHelper.showOfflinePopupM1(activity);
            } else {
                showErrorPopup(activity);
            }
        }
    }
}
