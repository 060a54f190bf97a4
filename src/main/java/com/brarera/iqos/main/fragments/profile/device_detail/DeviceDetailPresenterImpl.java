/*
 * Drives a device detail screen: it fills the view from one stored device, keeps it current as
 * connection broadcasts arrive, and handles pairing, unpairing, unregistering and the haptic and
 * notification switches. onCreate sets which controls are visible and then draws the device.
 * onResume and onPause attach and detach the broadcast receiver and the status observer, and
 * refresh the device after a pause. The haptic switch works as a round trip: a read or write
 * command goes to the charger's connection, and the observer's response callback updates the
 * switch. Unregistering either forgets the device locally or calls a web service chosen by market,
 * then leaves the screen.
 */
package com.brarera.iqos.main.fragments.profile.device_detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import com.annimon.stream.Stream;
import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.obdefen.support.configurable.views.ConfigurableViewWithState;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.Logger.Logger;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListenerDual;
import com.brarera.iqos.helpers.popupmanager.popup.BasicPopup;
import com.brarera.iqos.helpers.popupmanager.popup.ProgressPopup;
import com.brarera.iqos.helpers.popupmanager.popup.ServiceErrorPopup;
import com.brarera.iqos.helpers.webservices.callbacks.ModalIQOSWebserviceCallback;
import com.brarera.iqos.helpers.webservices.product.GetConsumerProductsCallback;
import com.brarera.iqos.helpers.webservices.product.GetConsumerProductsRequest;
import com.brarera.iqos.helpers.webservices.product.UnregisterProductDceRequest;
import com.brarera.iqos.helpers.webservices.product.UnregisterProductRequest;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.analytics.events.DeviceRegistrationEvent;
import com.brarera.iqos.reader.data.StatusContainer;
import com.brarera.iqos.reader.data.battery_info.BatteryInformation;
import com.brarera.iqos.reader.data.device_status.DeviceStatus;
import com.brarera.iqos.reader.data.scp.PayloadData;
import com.brarera.iqos.reader.data.scp.commands.holder.HapticProfileCommand;
import com.brarera.iqos.reader.helpers.PreferenceHelper;
import com.brarera.iqos.reader.service.BluetoothLeService;
import com.brarera.iqos.reader.service.DeviceConnection;
import com.brarera.iqos.reader.storage.helpers.ChargerDeviceDao;
import com.brarera.iqos.reader.storage.helpers.HolderDeviceDao;
import com.brarera.iqos.reader.storage.helpers.ManualDeviceDao;
import com.brarera.iqos.reader.storage.objects.device.ManualDeviceRealm;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;
import com.brarera.iqos.reader.storage.wrapper.DeviceType;
import com.brarera.iqos.reader.storage.wrapper.HolderDevice;
import com.brarera.iqos.reader.storage.wrapper.IqosDevice;
import com.brarera.iqos.reader.storage.wrapper.IqosDeviceHelper;
import com.brarera.iqos.reader.storage.wrapper.ManualDevice;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

/**
 * Presenter for the device detail view; it keeps the shown device and the charger/holder pair used
 * for haptic commands as mutable state shared by the UI callbacks.
 */
class DeviceDetailPresenterImpl extends AbstractPresenter<DeviceDetailView> implements DeviceDetailPresenter {

    private final static String TAG = DeviceDetailPresenterImpl.class.getSimpleName();

    /**
     * Device currently shown. reinitDevice replaces it with the matching entry from the latest UI
     * device list.
     */
    private IqosDevice device;

    /**
     * Read from the view arguments as a Serializable. Only Boolean.TRUE triggers a consumer
     * products reload in onResume, so null or any other value means no reload.
     */
    private Object updateConsumerProducts;

    /**
     * Set by readHapticStatus. It is the charger whose connection receives haptic commands and
     * whose status observer is attached while resumed.
     */
    private ChargerDevice chargerDevice;

    /**
     * Holder passed with haptic write commands. It is filled from the charger when it is still
     * null at write time.
     */
    private HolderDevice holderDevice;

    /**
     * Static, so it is shared by every instance. It is true only while initHapticSwitch sets the
     * switch, so the change listener can tell code updates from user taps.
     */
    private static boolean isProgrammaticallyChanged = false;


    /**
     * Tracks receiver registration so registerReceiver runs once and onReceive ignores broadcasts
     * that arrive after unregistering.
     */
    private boolean receiverRegistered;
    /**
     * Set in onPause so the next onResume reloads the device, which may have changed while the
     * screen was hidden.
     */
    private boolean shouldReinit;
    /**
     * Makes onBackPressed act once. Unpair, unregister and reinit can all call it.
     */
    private boolean onBackPressedPerformed = false;

    /**
     * True when the device serial number is in the configured BLE white list. Such devices can be
     * unregistered without the registration checks.
     */
    private boolean isInBleWhiteList;

    /**
     * Listens for connection state changes and device updates, and reloads the shown device on
     * either.
     */
    private BroadcastReceiver connectionStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can still be delivered after unregisterReceiver has run, so the flag
            // drops it.
            if (receiverRegistered) {
                reinitDevice();
            }
        }
    };

    /**
     * Receives status updates for chargerDevice. Only payload responses are handled; battery,
     * status and serial updates are ignored.
     */
    private StatusContainer.Observer statusObserver = new StatusContainer.Observer() {

        @Override
        public void onBatteryInformationUpdate(BatteryInformation batteryInformation) {
        }

        @Override
        public void onPayloadDataUpdate(PayloadData payloadData) {
            // A READ response sets the switch to the device's state. A WRITE response starts a
            // fresh read, so the switch shows the confirmed value rather than the requested one.
            switch (payloadData.getCommandsEnum()) {
                case READ_HAPTIC_PROFILE_RESPONSE:
                    HapticProfileCommand hapticProfileCommand = (HapticProfileCommand) payloadData;
                    // The callback may come off the UI thread, so the switch is updated through
                    // runOnUiThread.
                    Activity activity = getActivity();
                    activity.runOnUiThread(() -> initHapticSwitch(hapticProfileCommand.getHapticProfileEnum() == HapticProfileCommand.HapticProfileEnum.ON));
                    break;
                case WRITE_HAPTIC_PROFILE_RESPONSE:
                    // Write response → readHapticStatus → read command → READ response →
                    // initHapticSwitch, which re-enables the switch disabled in
                    // onHapticProfileCheckedChange.
                    readHapticStatus();
            }
        }

        @Override
        public void onDeviceStatusUpdate(DeviceStatus deviceStatus) {

        }

        @Override
        public void onSerialNumberUpdate(String serialNumber) {
        }

    };

    DeviceDetailPresenterImpl(DeviceDetailView view) {
        super(view);
    }

    /**
     * Finds the shown device in the current UI device list and redraws from that entry. If the
     * last entry does not match, the device is gone and the screen closes. With an empty list the
     * loop never runs, so only the loader is hidden.
     */
    private void reinitDevice() {
        List<IqosDevice> deviceList = PreferenceHelper.getInstance().getDeviceListForUi();

        for (int i = 0; i < deviceList.size(); i++) {
            IqosDevice device = deviceList.get(i);
            // Evaluated as (same device number and not manual) or manual match. A ManualDevice is
            // matched only by serial or code identify, while the others match by number or by
            // those fields.
            if (this.device.getDeviceNumber() == device.getDeviceNumber()
                    && !(this.device instanceof ManualDevice)
                    || manualDevicesMatch(this.device, device)) {
                this.device = device;
                updateDeviceInfo();
                break;

            } else {
                // Reached only when the current entry failed to match; on the last index no match
                // remains.
                if (i >= deviceList.size() - 1) {
                    Logger.debug(TAG, "No device in the list");
                    onBackPressed();
                }
            }
        }
        hideLoader();
    }

    /**
     * A match needs either the same serial number, ignoring case, or a code identify match as
     * decided by IqosDeviceHelper. A null serial on device1 rules out the serial test, so only the
     * code identify can match.
     */
    private boolean manualDevicesMatch(IqosDevice device1, IqosDevice device2) {
        boolean isSerialMatch = device1.getDeviceSerialNumber() != null
                && device1.getDeviceSerialNumber().equalsIgnoreCase(device2.getDeviceSerialNumber());
        boolean isCodentifyMatch = IqosDeviceHelper.isCodeIdentifyMatch(device1.getCodeIdentify(), device2.getCodeIdentify());
        return isSerialMatch || isCodentifyMatch;
    }


    /**
     * Starts the frame animation of the progress view's background and shows it. It touches views
     * directly, so callers must already be on the UI thread, as doWithActivity is in onResume.
     */
    private void showLoader() {
        ImageView view = getView().getProgressView();
        AnimationDrawable frameAnimation = (AnimationDrawable) view.getBackground();
        frameAnimation.start();
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the work to the UI thread so network callbacks and reinitDevice can call it from any
     * thread.
     */
    private void hideLoader() {
        runOnUiThread(() -> {
            ImageView view = getView().getProgressView();
            AnimationDrawable frameAnimation = (AnimationDrawable) getView().getProgressView().getBackground();
            frameAnimation.stop();
            view.setVisibility(View.GONE);
        });
    }

    @Override
    public void onResume() {
        // Registers the receiver again, since onPause removed it. The observer is attached only if
        // a charger is already known from an earlier haptic read.
        registerReceiver();
        if (null != chargerDevice) {
            StatusContainer.getInstance(chargerDevice).attach(statusObserver);
        }

        // Cleared before reinitDevice so a later resume without a pause skips the reload.
        if (shouldReinit) {
            shouldReinit = false;
            reinitDevice();
        }
        if (Boolean.TRUE.equals(updateConsumerProducts)) {
            // Cleared before the request, so the reload runs only once even though the arguments
            // still hold the flag.
            updateConsumerProducts = null;
            doWithActivity(activity -> {
                showLoader();
                // Uses the short timeout configuration. The failure callback hides the loader and
                // shows a service error popup.
                new GetConsumerProductsRequest(GetConsumerProductsRequest.createConfigWithShortTimeout(), new GetConsumerProductsCallbackWithFailHandle(), activity).execute();

            });
        }
    }

    @Override
    public void onPause() {
        unregisterReceiver();
        if (null != chargerDevice) {
            StatusContainer.getInstance(chargerDevice).detach(statusObserver);
        }
        // Any resume after this point reloads the device, because broadcasts are missed while
        // unregistered.
        shouldReinit = true;
    }

    /**
     * Clears the flag so that a later registerReceiver registers again and onReceive ignores late
     * deliveries.
     */
    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(connectionStateChangedReceiver);
        receiverRegistered = false;
    }

    private void registerReceiver() {
        // The flag keeps the receiver from being added twice when both onCreate and onResume call
        // this.
        if (!receiverRegistered) {
            IntentFilter connectionStateChangedFilter = new IntentFilter("com.example.bluetooth.le.ACTION_CONNECTION_STATE_CHANGED");
            // One filter covers both the connection state action and the device update action, and
            // both lead to reinitDevice.
            connectionStateChangedFilter.addAction("ACTION_DEVICE_UPDATE");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(connectionStateChangedReceiver, connectionStateChangedFilter);
            receiverRegistered = true;
        }
    }

    @Override
    public void onCreate(IqosDevice device) {
        this.device = device;

        // Despite the variable name, these are the view's arguments, which may carry the consumer
        // products reload flag.
        Bundle savedInstanceState = getView().getArguments();
        if (savedInstanceState != null) {
            updateConsumerProducts = savedInstanceState.getSerializable("UPDATE_CONSUMER_PRODUCTS");
        }
        // Non-BLE devices and holders have no battery, notification or connection rows. Hiding
        // them here matters because updateDeviceInfo and initNotificationSwitch only fill views
        // that are still visible.
        if (!device.isBLE() || device.getDeviceType() == DeviceType.HOLDER) {
            getView().getBatteryValueVisual().setVisibility(View.GONE);
            getView().getBatteryValue().setVisibility(View.GONE);
            getView().getNotificationLayout().setVisibility(View.GONE);
            getView().getSeparatorAfterNotificationLayout().setVisibility(View.GONE);
            getView().getNotificationSwitch().setVisibility(View.GONE);

            getView().getPairedTextView().setVisibility(View.GONE);
            getView().getConnected().setVisibility(View.GONE);
        }

        // Needs the device's serial number to be present in the configured list. A null serial
        // matches only if the list contains null.
        List<String> bleWhiteList = JsonValidator.listWith(ConfigurationManager.getInstance().getBleWhiteList(), String.class);
        isInBleWhiteList = bleWhiteList.contains(device.getDeviceSerialNumber());

        ConfigurableTextView pairButton = getView().getPairButton();
        // Pairing is offered only for BLE devices still in the PENDING type, and only when the
        // configuration allows the button.
        pairButton.setVisibility(ConfigurationManager.getInstance().isVisible(pairButton.getMap()) && device.getDeviceType() == DeviceType.PENDING && device.isBLE() ? View.VISIBLE : View.GONE);

        ConfigurableTextView unpairButton = getView().getUnpairButton();
        // Unpairing applies only to chargers, because unpair() acts on ChargerDevice alone.
        unpairButton.setVisibility(ConfigurationManager.getInstance().isVisible(unpairButton.getMap()) && device instanceof ChargerDevice ? View.VISIBLE : View.GONE);

        ConfigurableTextView unregisterButton = getView().getUnregisterButton();
        unregisterButton.setVisibility(ConfigurationManager.getInstance().isVisible(unregisterButton.getMap()) && isEnoughDataToUnregister(device) ? View.VISIBLE : View.GONE);

        // A device still registering cannot be renamed.
        if (device.getStatus() == IqosDevice.RegisteringDeviceStatus.REGISTERING) {
            getView().getEditButton().setVisibility(View.GONE);
        }

        // Runs after the visibility setup, which updateDeviceInfo reads, and before the receiver
        // is registered, so the first broadcast finds a device already drawn.
        initImageAndModel();
        updateDeviceInfo();

        registerReceiver();
    }

    /**
     * Reads as: white-listed, or (REGISTERED and an id the market can send). In a DCE market the
     * code identify must be non-null and must not start with "0x"; elsewhere a product id is
     * required. Example: a registered device with code identify "0x1F" in a DCE market and not
     * white-listed is not eligible, so the button is hidden.
     */
    private boolean isEnoughDataToUnregister(IqosDevice device) {
        return isInBleWhiteList || device.getStatus() == IqosDevice.RegisteringDeviceStatus.REGISTERED
                &&
                (BuildHelper.isDceMarket() && device.getCodeIdentify() != null && !device.getCodeIdentify().startsWith("0x") || !BuildHelper.isDceMarket() && device.getProductId() != null);
    }

    @Override
    public void onBackButtonClick() {
        // Calls the base navigation directly, without the once-only guard or the receiver removal
        // done in onBackPressed.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Unregisters first so no broadcast reaches reinitDevice while the screen is closing. The
        // flag is set either way, so any later call does nothing.
        if (!onBackPressedPerformed) {
            unregisterReceiver();
            super.onBackPressed();
        }
        onBackPressedPerformed = true;
    }

    /**
     * Sets the image and model name from the device asset. A registering device always uses the
     * default registering asset, even when it has an asset key. Otherwise a missing or unknown key
     * falls back by type: charger or pending → charger default, holder → holder default, other
     * registered devices → unknown-device asset.
     */
    private void initImageAndModel() {
        ConfigurationManager cm = ConfigurationManager.getInstance();

        final ConfigurableImageView deviceImage = getView().getDeviceImage();
        final String assetKey = device.getAssetKey();
        final DeviceType deviceType = device.getDeviceType();

        Map asset = null;
        if (assetKey != null && device.getStatus() != IqosDevice.RegisteringDeviceStatus.REGISTERING) {
            asset = (Map) cm.getDeviceAsset(assetKey);
        }
        if (asset == null) {
            if (device.getStatus() == IqosDevice.RegisteringDeviceStatus.REGISTERING) {
                asset = (Map) cm.getDeviceAsset("DEFAULT_REGISTERING");
            } else if (deviceType == DeviceType.CHARGER || deviceType == DeviceType.PENDING) {
                asset = (Map) cm.getDeviceAsset("DEFAULT_CHARGER");
            } else if (deviceType == DeviceType.HOLDER) {
                asset = (Map) cm.getDeviceAsset("DEFAULT_HOLDER");
            } else if (device.getStatus() == IqosDevice.RegisteringDeviceStatus.REGISTERED) {
                asset = (Map) cm.getDeviceAsset("UNKNOWN_DEVICE");
            }
        }

        // profile_image may be a plain image reference or a full control map, and each form has
        // its own setter. Without it, the TOP_HEADER image control of the view's config section is
        // used.
        if (asset != null && asset.containsKey("profile_image")) {
            final Object profileImage = asset.get("profile_image");
            if (profileImage instanceof String) {
                cm.setImage(deviceImage, (String) profileImage, true);
            } else if (profileImage instanceof Map) {
                cm.setUpImageView(deviceImage, (Map) profileImage, true);
            }
        } else {
            Map config = ConfigurationManager.getInstance().getControlMap(getView().getConfigSection() + "->TOP_HEADER", "IMAGE");
            if (config != null) {
                cm.setUpImageView(deviceImage, config, true);
            }
        }

        final ConfigurableTextView model = getView().getModel();
        // The model name is a text key resolved through the configuration. Non-string values leave
        // the model text unchanged.
        if (asset != null && asset.containsKey("name")) {
            Object oName = asset.get("name");
            if (oName instanceof String) {
                String modelText = cm.getText((String) oName);
                model.setTextSaveStyle(modelText);
            }
        }
    }

    /**
     * Redraws name, code identify, connection, pairing, registration, battery and switches from
     * the current device. It runs both at creation and after every reinitDevice.
     */
    private void updateDeviceInfo() {
        final ConfigurableTextView name = getView().getName();
        final ConfigurableTextView connected = getView().getConnected();
        final ConfigurableTextView activation = getView().getPairedTextView();
        final ConfigurableTextView registration = getView().getRegisteringTextView();
        final ConfigurableTextView batteryValue = getView().getBatteryValue();
        final ConfigurableTextView serialNumber = getView().getSerialNumber();
        final ConfigurableViewWithState batteryValueVisual = getView().getBatteryValueVisual();

        String codeIdentify = device.getCodeIdentify();
        // A missing code identify or one starting with "0x" is shown as blank, the same rule the
        // unregister check uses for DCE markets.
        if (codeIdentify == null || codeIdentify.startsWith("0x")) {
            codeIdentify = "";
        }
        serialNumber.setTextSaveStyle(codeIdentify);
        name.setTextSaveStyle(device.getName());
        // Only rows left visible by onCreate are updated; hidden rows keep their state.
        if (connected.getVisibility() == View.VISIBLE) {
            if (device.isConnected()) {
                connected.setControl("CONNECTED");
            } else {
                connected.setControl("DISCONNECTED");
            }
        }
        if (activation.getVisibility() == View.VISIBLE) {
            // Chargers always count as paired; holders count as paired only when wasPaired() is
            // true.
            if (device instanceof ChargerDevice || device instanceof HolderDevice && ((HolderDevice) device).wasPaired()) {
                activation.setControl("PAIRED");
            } else {
                activation.setControl("UNPAIRED");
            }
        }
        if (device.getStatus() == IqosDevice.RegisteringDeviceStatus.REGISTERING) {
            registration.setVisibility(View.VISIBLE);
        } else {
            registration.setVisibility(View.GONE);
        }
        // A negative level means no reading, and a disconnected device shows no battery. Example:
        // level 73 while connected shows the bar at 73 and the text "73%".
        int batteryLevel = device.getBatteryLevel();
        if (batteryLevel >= 0 && device.isConnected()) {
            batteryValueVisual.setVisibility(View.VISIBLE);
            batteryValue.setVisibility(View.VISIBLE);
            batteryValueVisual.setValue(batteryLevel);
            batteryValue.setTextSaveStyle(batteryLevel + "%");
        } else {
            batteryValueVisual.setVisibility(View.GONE);
            batteryValue.setVisibility(View.GONE);
        }

        initNotificationSwitch(getView().getNotificationSwitch());
        Switch hapticSwitch = getView().getHapticProfileSwitch();
        // The haptic read starts only when the view provides a haptic switch.
        if (hapticSwitch != null) {
            readHapticStatus();
        }
    }

    /**
     * Only visible switches are set up, and only for holder, pending and charger types; any other
     * type leaves the switch as it is.
     */
    private void initNotificationSwitch(Switch notification) {
        if (notification.getVisibility() == View.VISIBLE) {
            switch (device.getDeviceType()) {

                case HOLDER:
                    initHolderNotification(notification);
                    break;
                case PENDING:
                    initPendingNotification(notification);
                    break;
                case CHARGER:
                    initChargerNotification(notification);
                    break;
            }
        }
    }

    private void initHolderNotification(Switch notification) {
        HolderDevice holderDevice = (HolderDevice) device;
        // The listener is removed before the stored value is applied, so this call does not write
        // back to storage; the new listener persists only later user toggles.
        notification.setOnCheckedChangeListener(null);
        notification.setChecked(holderDevice.isNotificationEnabled());
        notification.setOnCheckedChangeListener((buttonView, isChecked) -> {
            holderDevice.setNotificationEnabled(isChecked);
            HolderDeviceDao.getInstance().updateNotificationEnabled(holderDevice);
        });
    }

    /**
     * Pending devices show a switch that is off and locked.
     */
    private void initPendingNotification(Switch notification) {
        notification.setEnabled(false);
        notification.setChecked(false);
    }

    private void initChargerNotification(Switch notification) {
        ChargerDevice chargerDevice = (ChargerDevice) device;
        // Same order as for holders: clear the listener, apply the stored value, then attach the
        // persisting listener.
        notification.setOnCheckedChangeListener(null);
        notification.setChecked(chargerDevice.isNotificationEnabled());
        notification.setOnCheckedChangeListener((buttonView, isChecked) -> {
            chargerDevice.setNotificationEnabled(isChecked);
            ChargerDeviceDao.getInstance().updateNotificationEnabled(chargerDevice);
        });
    }

    /**
     * Sends the haptic read command through the charger's connection. It sends nothing when the
     * device, the service or the connection is null, so the progress bar shown by readHapticStatus
     * stays until a response arrives.
     */
    private void sendReadHapticRequest(ChargerDevice device) {
        if (device != null) {
            BluetoothLeService service = BluetoothLeService.getInstance();
            if (service != null) {
                DeviceConnection deviceConnection = service.getDeviceConnection(device);
                if (deviceConnection != null) {
                    deviceConnection.sendHapticReadCommand();
                }
            }
        }
    }

    /**
     * Does nothing for disconnected devices. For a holder it looks up the charger by the holder's
     * device number; for any other type the device must be a ChargerDevice, and its holder comes
     * from the charger.
     */
    final void readHapticStatus() {
        if (device.isConnected()) {
            Activity activity = getActivity();
            if (activity != null) {
                // Shows the progress bar only while an activity exists; initHapticSwitch hides it
                // when the read response arrives.
                activity.runOnUiThread(() -> getView().getHapticProgressbar().setVisibility(View.VISIBLE));
            }
            if (device.getDeviceType() == DeviceType.HOLDER) {
                // The found charger replaces chargerDevice even when it is null, and the null is
                // passed on to sendReadHapticRequest, which then sends nothing.
                chargerDevice = ChargerDeviceDao.getInstance().findHoldersCharger(device.getDeviceNumber());
                if (null != chargerDevice) {
                    holderDevice = (HolderDevice) device;
                    PreferenceHelper.getInstance().updateHolderForCharger(chargerDevice, false);
                }

                sendReadHapticRequest(chargerDevice);

            } else {
                chargerDevice = (ChargerDevice) device;
                holderDevice = chargerDevice.getHolderDevice();
                if (null != holderDevice) {
                    PreferenceHelper.getInstance().updateHolderForCharger(chargerDevice, false);
                }
                sendReadHapticRequest(chargerDevice);

            }
        }
    }

    /**
     * Ignores changes made by initHapticSwitch and changes made before any charger is known.
     * Otherwise it locks the switch and shows progress until the write/read round trip in
     * statusObserver re-enables it.
     */
    @Override
    public void onHapticProfileCheckedChange(CompoundButton buttonView, final boolean isChecked) {
        if (!isProgrammaticallyChanged && null != chargerDevice) {
            BluetoothLeService bluetoothLeService = BluetoothLeService.getInstance();
            if (null != bluetoothLeService) {
                DeviceConnection deviceConnection = bluetoothLeService.getDeviceConnection(chargerDevice);
                if (null != deviceConnection) {
                    getView().getHapticProfileSwitch().setEnabled(false);
                    getView().getHapticProgressbar().setVisibility(View.VISIBLE);
                    // The holder may still be null when the charger came from a charger device
                    // whose holder was unknown at read time, so it is fetched again from the
                    // charger.
                    if (chargerDevice != null && holderDevice == null) {
                        holderDevice = chargerDevice.getHolderDevice();
                    }
                    deviceConnection.sendHapticProfileCommand(holderDevice, isChecked);
                }
            }
        }
    }

    @Override
    public void onUnpairClick() {
        unpair();
    }

    /**
     * Forgets the charger. A device that is not registering goes back to the pending list. A
     * registering device with a serial number is saved as a manual device that keeps the
     * REGISTERING status, so it is not lost. Non-charger devices are left untouched and the screen
     * stays open.
     */
    private void unpair() {
        if (device instanceof ChargerDevice) {
            PreferenceHelper.getInstance().forgetDevice((ChargerDevice) device);
            if (device.getStatus() != IqosDevice.RegisteringDeviceStatus.REGISTERING) {
                PreferenceHelper.getInstance().addChargerPendingDevice((ChargerDevice) device);
            } else if (device.getDeviceSerialNumber() != null) {
                ManualDevice manualPairingDevice = new ManualDevice((ChargerDevice) device);
                manualPairingDevice.setStatus(IqosDevice.RegisteringDeviceStatus.REGISTERING.getValue());
                ManualDeviceDao.getInstance().insertObject(new ManualDeviceRealm(manualPairingDevice));
            }
            onBackPressed();
        }
    }

    /**
     * Asks for confirmation when the popup is configured and an activity exists; otherwise it
     * unregisters at once. Dismissing the popup cancels.
     */
    @Override
    public void onUnregisterClick() {
        final Activity activity = getActivity();
        if (activity != null && !ConfigurationManager.getInstance().isPopupConfigMissing("POPUP_UNREGISTER_DEVICE")) {
            final BasicPopup basicPopup = BasicPopup.newInstance("POPUP_UNREGISTER_DEVICE", true);
            basicPopup.setListener(new IPopupListenerDual() {
                @Override
                public void positiveClick() {
                    unregister();
                }

                @Override
                public void negativeClick() {
                    basicPopup.dismissIfPossible();
                }
            });
            basicPopup.show(activity);
        } else {
            unregister();
        }
    }

    /**
     * Local removal applies only to chargers, and only when the device is white-listed without a
     * product id or the build is a disconnected demo. Every other case calls the web service for
     * the market.
     */
    private void unregister() {
        if ((device.getProductId() == null && isInBleWhiteList || BuildHelper.isDisconnectedDemo()) && device instanceof ChargerDevice) {
            PreferenceHelper.getInstance().forgetDevice((ChargerDevice) device);
            AnalyticsHelper.getInstance().logEvent(new DeviceRegistrationEvent(DeviceRegistrationEvent.Type.REMOVE));
            onBackPressed();
        } else {
            if (BuildHelper.isDceMarket()) {
                unregisterDce();
            } else {
                unregisterDcs();
            }
        }
    }

    /**
     * Runs the requests on a worker thread that blocks on a semaphore until each callback releases
     * it, so the requests never overlap. Local storage removes only the code identifies that
     * succeeded. The screen closes even after a failure.
     */
    private void unregisterDce() {
        String deviceCodeIdentify = device.getCodeIdentify();
        if (deviceCodeIdentify != null) {
            Set<String> codeIdentifyCollection = new HashSet<>();
            codeIdentifyCollection.add(deviceCodeIdentify);
            DeviceDetailPresenterImpl.this.doWithActivity(activity -> {
                ProgressPopup progressPopup = ProgressPopup.newInstance("");
                progressPopup.show(activity);

                // A new thread is used because semaphore.acquire blocks, and blocking the UI
                // thread would also block the callbacks that release it.
                new Thread(() -> {
                    final List<String> removedCodeIdentifies = new ArrayList<>();
                    Semaphore semaphore = new Semaphore(0);
                    // A one-element array lets the callbacks, which run inside lambdas, set the
                    // flag the loop reads.
                    boolean[] failed = new boolean[]{false};
                    // Requests run one at a time; the first failure skips the rest
                    Stream.of(codeIdentifyCollection).forEach(codeIdentify -> {
                        if (!failed[0]) {
                            new UnregisterProductDceRequest(codeIdentify, new ModalIQOSWebserviceCallback(progressPopup, null, activity) {
                                @Override
                                public void onSuccess(String response, int responseCode) {
                                    super.onSuccess(response, responseCode);
                                    removedCodeIdentifies.add(codeIdentify);
                                    AnalyticsHelper.getInstance().logEvent(new DeviceRegistrationEvent(DeviceRegistrationEvent.Type.REMOVE));
                                    semaphore.release();
                                }

                                @Override
                                public void onHttpError(String response, int errorCode) {
                                    super.onHttpError(response, errorCode);
                                    failed[0] = true;
                                    semaphore.release();
                                }

                                @Override
                                public void onException(Exception exception) {
                                    super.onException(exception);
                                    failed[0] = true;
                                    semaphore.release();
                                }
                            }, activity).execute();
                            try {
                                // Blocks until one of the three callbacks releases. If
                                // interrupted, the loop moves on without waiting for the answer.
                                semaphore.acquire();
                            } catch (InterruptedException e) {
                                Log.e(TAG, "unregisterDce - semaphore acquire interrupted", e);
                            }
                        }
                    });

                    PreferenceHelper.getInstance().removeDeviceByCodeIdentify(removedCodeIdentifies);

                    progressPopup.dismissIfPossible();

                    // Navigation must run on the UI thread, and this code runs on the worker
                    // thread.
                    runOnUiThread(this::onBackPressed);

                }).start();
            });
        }
    }

    /**
     * Needs both an activity and a product id; otherwise nothing happens. Only the success path
     * removes the device locally and closes the screen, so after an error the screen stays open.
     */
    private void unregisterDcs() {
        final Activity activity = getActivity();
        final String productId = device.getProductId();
        if (activity != null && productId != null) {
            final ProgressPopup progressPopup = ProgressPopup.newInstance("");
            progressPopup.show(activity);
            new UnregisterProductRequest(productId, new ModalIQOSWebserviceCallback(progressPopup, null, activity) {
                @Override
                public void onSuccess(String response, int responseCode) {
                    super.onSuccess(response, responseCode);
                    PreferenceHelper.getInstance().removeDeviceByProductId(productId);
                    AnalyticsHelper.getInstance().logEvent(new DeviceRegistrationEvent(DeviceRegistrationEvent.Type.REMOVE));
                    progressPopup.dismissIfPossible();
                    runOnUiThread(() -> onBackPressed());
                }
            }, activity).execute();
        }
    }

    @Override
    public void onPairClick() {
        openScreen("PAIR_BLUETOOTH_HOME");
    }

    /**
     * Passes the whole device to the rename screen as a Serializable under the key "device".
     */
    @Override
    public void onEditButtonClick() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        openScreen("PROFILE_DEVICE_RENAME", null, bundle);
    }

    /**
     * Hides the progress bar, unlocks the switch and sets its state. The static flag wraps
     * setChecked so onHapticProfileCheckedChange ignores this change and sends no write back to
     * the device.
     */
    final void initHapticSwitch(boolean checked) {
        getView().getHapticProgressbar().setVisibility(View.GONE);
        getView().getHapticProfileSwitch().setEnabled(true);
        isProgrammaticallyChanged = true;
        getView().getHapticProfileSwitch().setChecked(checked);
        isProgrammaticallyChanged = false;
    }

    /**
     * Adds failure handling to the consumer products request: on HTTP error or exception it stops
     * the loader and shows a service error popup with the localized errorMessage taken from the
     * base callback.
     */
    class GetConsumerProductsCallbackWithFailHandle extends GetConsumerProductsCallback {
        private GetConsumerProductsCallbackWithFailHandle() {
        }

        @Override
        public void onHttpError(String response, int errorCode) {
            // The base handler runs first, which lets it fill errorMessage before showErrorPopup
            // reads it.
            super.onHttpError(response, errorCode);
            hideLoader();
            showErrorPopup();
        }

        @Override
        public void onException(Exception exception) {
            super.onException(exception);
            hideLoader();
            showErrorPopup();
        }

        private void showErrorPopup() {
            doWithActivity(activity -> {
                ServiceErrorPopup popup = ServiceErrorPopup.newInstance("SERVICE_ERROR_POPUP", localizeErrorMessage(errorMessage));
                popup.show(activity);
            });
        }

    }

}
