/*
 * Drives the rename screen. On create it reads the device from the arguments, picks its image from
 * configured assets, fills the name field and ties the done button's enabled state to the field's
 * validation. On done, when online or in the disconnected demo, it stores the new name locally
 * according to the device type, sends it to the web service under a progress popup, and closes the
 * screen. onCreate must run before any click handler, because those handlers use the device field
 * it sets.
 */
package com.brarera.iqos.main.fragments.profile.device_rename;

import android.app.Activity;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import com.annimon.stream.Stream;
import com.obdefen.support.configurable.views.ConfigurableEditText;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.datamanager.NetworkStateHelper;
import com.brarera.iqos.helpers.popupmanager.PopupHelper;
import com.brarera.iqos.helpers.popupmanager.popup.ProgressPopup;
import com.brarera.iqos.helpers.webservices.callbacks.ModalIQOSWebserviceCallback;
import com.brarera.iqos.helpers.webservices.consumer.UpdateProductNameRequest;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.analytics.events.DeviceRegistrationEvent;
import com.brarera.iqos.reader.helpers.PreferenceHelper;
import com.brarera.iqos.reader.storage.helpers.ManualDeviceDao;
import com.brarera.iqos.reader.storage.objects.device.ManualDeviceRealm;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;
import com.brarera.iqos.reader.storage.wrapper.DeviceType;
import com.brarera.iqos.reader.storage.wrapper.HolderDevice;
import com.brarera.iqos.reader.storage.wrapper.IqosDevice;
import com.brarera.iqos.reader.storage.wrapper.IqosDeviceHelper;
import com.brarera.iqos.reader.storage.wrapper.ManualDevice;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.Map;

class DeviceRenamePresenterImpl extends AbstractPresenter<DeviceRenameView> implements DeviceRenamePresenter {
    /**
     * Set from the "device" argument in onCreate and null before that call.
     */
    private IqosDevice device;

    DeviceRenamePresenterImpl(final DeviceRenameView view) {
        super(view);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onCreate(Bundle args) {
        // A null args bundle throws here; a missing key leaves device null, and initImage then
        // dereferences it.
        device = (IqosDevice) args.getSerializable("device");

        initImage();
        initDeviceName();

        ConfigurableEditText nameEdit = getView().getNameEdit();
        nameEdit.setSingleLine();
        // The keyboard's done action submits only when the text passes validation; returning false
        // leaves the event unconsumed, so the editor's default handling still runs.
        nameEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (nameEdit.isValid()) {
                    onDoneClick();
                }
            }
            return false;
        });


        // The initial state is set once here, and the listener then keeps the button in step with
        // each validation change.
        getView().getDoneButton().setEnabled(nameEdit.isValid());
        nameEdit.setValidationChangeListener(valid -> getView().getDoneButton().setEnabled(valid));
    }

    private void initImage() {
        ConfigurationManager configurationManager = ConfigurationManager.getInstance();

        ImageView imageView = getView().getDeviceImage();
        String assetKey = device.getAssetKey();
        DeviceType type = device.getDeviceType();
        Map asset = null;
        // The device's own asset is used only when it has an asset key and is not being
        // registered; a registering device always falls through to the default registering asset.
        if (null != assetKey && device.getStatus() != IqosDevice.RegisteringDeviceStatus.REGISTERING) {
            asset = (Map) configurationManager.getDeviceAsset(assetKey);
        }
        // Fallbacks are tried in this order: registering, charger or pending, holder, then a
        // registered device of another type. Any other status with another type leaves asset null.
        // Example: a HOLDER with no asset key and status REGISTERED gets DEFAULT_HOLDER, because
        // the holder check comes before the registered check.
        if (null == asset) {
            if (device.getStatus() == IqosDevice.RegisteringDeviceStatus.REGISTERING) {
                asset = (Map) configurationManager.getDeviceAsset("DEFAULT_REGISTERING");
            } else if (type == DeviceType.CHARGER || type == DeviceType.PENDING) {
                asset = (Map) configurationManager.getDeviceAsset("DEFAULT_CHARGER");
            } else if (type == DeviceType.HOLDER) {
                asset = (Map) configurationManager.getDeviceAsset("DEFAULT_HOLDER");
            } else if (device.getStatus() == IqosDevice.RegisteringDeviceStatus.REGISTERED) {
                asset = (Map) configurationManager.getDeviceAsset("UNKNOWN_DEVICE");
            }
        }
        // profile_image may be a URL string or a map describing the image; any other value type
        // leaves the image untouched.
        if (null != asset && asset.containsKey("profile_image")) {
            Object imageUrl = asset.get("profile_image");
            if (imageUrl instanceof String) {
                configurationManager.setImage(imageView, (String) imageUrl, true);
            } else if (imageUrl instanceof Map) {
                configurationManager.setUpImageView(imageView, (Map) imageUrl, true);
            }
        } else {
            // With no asset or no profile_image entry, the screen's own IMAGE control from its
            // config section is used, if one exists.
            Map imageMap = ConfigurationManager.getInstance().getControlMap(getView().getConfigSection(), "IMAGE");
            if (null != imageMap) {
                configurationManager.setUpImageView(imageView, imageMap, true);
            }
        }
    }

    private void initDeviceName() {
        getView().getNameEdit().setText(device.getName());
    }

    @Override
    public void onBackButtonClick() {
        closeScreen();
    }

    @Override
    public void onDoneClick() {
        Activity activity = getActivity();
        // When offline outside the disconnected demo, nothing is saved and the screen stays open;
        // the popup appears only if an activity is attached.
        if (!NetworkStateHelper.isOnline() && !BuildHelper.isDisconnectedDemo()) {
            if (null != activity) {
                PopupHelper.showOfflinePopupM1(activity, null);
            }
        } else {
            String name = getView().getNameEdit().getText().toString();
            // The name is set on the device object first, so the local updates below see it; in
            // the PENDING case device.getName() is this same name.
            device.setName(name);
            // Each branch saves the name locally and then calls updateDeviceName; the default
            // branch covers manual devices, which are matched in the stored manual list.
            switch (device.getDeviceType()) {
                case HOLDER:
                    PreferenceHelper.getInstance().updateHolderName((HolderDevice) device);
                    updateDeviceName(device, name, activity);
                    break;

                case CHARGER:
                    PreferenceHelper.getInstance().updateChargerName((ChargerDevice) device);
                    updateDeviceName(device, name, activity);
                    break;

                case PENDING:
                    PreferenceHelper.getInstance().updatePendingChargerName(device.getDeviceSerialNumber(), device.getName());
                    updateDeviceName(device, name, activity);
                    break;

                default:
                    if (updateManualDeviceName(device, name)) {
                        // The broadcast is sent only when at least one stored manual device
                        // matched.
                        PreferenceHelper.getInstance().sendDeviceUpdateBroadcast();
                    }
                    updateDeviceName(device, name, activity);
                    break;
            }
            // Closes right away; the request started in updateDeviceName keeps its own popup and
            // callback, so the screen does not wait for the server's answer.
            closeScreen();
        }
    }

    private boolean updateManualDeviceName(IqosDevice device, String name) {
        // A one-element array lets the lambda record a match, since locals captured by a lambda
        // must be effectively final.
        boolean[] updated = new boolean[]{false};
        // A stored device matches by code identify through the helper, or when its code identify
        // equals this device's serial number ignoring case; every match is renamed and written
        // back, so more than one can change.
        Stream.of(PreferenceHelper.getInstance().getManualDeviceList())
                .filter(value -> IqosDeviceHelper.isCodeIdentifyMatch(value.getCodeIdentify(), device.getCodeIdentify())
                        || value.getCodeIdentify().equalsIgnoreCase(device.getDeviceSerialNumber()))
                .forEach(element -> {
                    ManualDevice manualDevice = element;
                    updated[0] = true;
                    manualDevice.setName(name);
                    ManualDeviceDao.getInstance().updateObject(new ManualDeviceRealm(manualDevice));
                });
        return updated[0];
    }

    private void updateDeviceName(IqosDevice device, String name, Activity activity) {
        // No request is sent without an attached activity or in the disconnected demo; the local
        // rename has already happened by then.
        if (null != activity && !BuildHelper.isDisconnectedDemo()) {
            final ProgressPopup progressPopup = ProgressPopup.newInstance("");
            progressPopup.show(activity);
            // The base callback receives the popup and activity; on success the popup is also
            // dismissed here and an UPDATE registration event is logged, while failures are left
            // to the base class.
            new UpdateProductNameRequest(device.getCodeIdentify(), device.getDeviceSerialNumber(), name, new ModalIQOSWebserviceCallback(progressPopup, null, activity) {
                @Override
                public void onSuccess(String data, int responseCode) {
                    super.onSuccess(data, responseCode);
                    progressPopup.dismissIfPossible();
                    AnalyticsHelper.getInstance().logEvent(new DeviceRegistrationEvent(DeviceRegistrationEvent.Type.UPDATE));
                }
            }, activity).execute();
        }
    }

    private void closeScreen() {
        // Hides the keyboard using the name field's window token before navigating back.
        ConfigurationManager.hideKeyboard(getActivity(), getView().getNameEdit().getWindowToken());
        onBackPressed();
    }
}
