/*
 * Drives the Bluetooth pairing intro. In onCreate it reads the launch flags and the charger serial
 * from the fragment's arguments. It handles back and skip, and on start it checks for BLE support
 * before requesting the Bluetooth and coarse location permissions. Only when every requested
 * permission is granted does it ask the view to run its end animation. The end of that animation
 * calls openNextScreen, which opens the scan screen and carries the same flags and serial forward.
 */
package com.brarera.iqos.main.fragments.profile_development.pair_iqos.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.brarera.iqos.helpers.devicemanager.DeviceManager;
import com.brarera.iqos.helpers.permission.PermissionCallbackSetable;
import com.brarera.iqos.helpers.permission.PermissionHelper;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.analytics.events.error_event.ErrorEvent;
import com.brarera.iqos.main.analytics.events.error_event.MobileDeviceError;
import com.brarera.iqos.main.fragments.profile_development.pair_iqos.PairIQOSPresenterImpl;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.ArrayList;
import java.util.List;

class PairBluetoothHomePresenterImpl extends AbstractPresenter<PairBluetoothHomeView>
        implements PairBluetoothHomePresenter {

    /**
     * Set only in onCreate. Without arguments it stays false, like wasMovedFromProfiling, and
     * chargerDeviceSerialNumber stays null.
     */
    private boolean isSkipModeSelection;
    private boolean wasMovedFromProfiling;
    private String chargerDeviceSerialNumber;

    PairBluetoothHomePresenterImpl(PairBluetoothHomeView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        Bundle arguments = getView().getArguments();
        if (arguments != null) {
            isSkipModeSelection = arguments.getBoolean("KEY_SKIP_PAIR_IQOS_ON_BACK", false);
            chargerDeviceSerialNumber = arguments.getString("CHARGER_DEVICE_SERIAL_NUMBER");
            wasMovedFromProfiling = arguments.getBoolean("KEY_MOVED_FROM_PROFILING", false);
        }
    }

    @Override
    public void onResume() {
        // nothing to do
    }

    @Override
    public void onPause() {
        // nothing to do
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onSkipClick() {
        // Records the skip before any navigation. When the screen is not in skip mode, the back
        // stack is popped and then back is pressed, so two navigation steps happen.
        UserManager.getInstance().setPairingSkipped(true);
        if (!isSkipModeSelection) {
            popBackStack();
        }
        // The activity is read before onBackPressed and used after it to show the replacement
        // content, but only when it is a GlobalActivity.
        Activity activity = getActivity();
        onBackPressed();
        if (activity instanceof GlobalActivity) {
            ((GlobalActivity) activity).showReplaceContent();
        }
    }

    @Override
    public void onStartClick() {
        // Without BLE support, an analytics error is logged and a popup is shown, and no
        // permission request is made.
        if (DeviceManager.getInstance().hasBLESupport()) {
            requestBLEPermissions();
        } else {
            AnalyticsHelper.getInstance().logEvent(new ErrorEvent(MobileDeviceError.PAIRING_WITHOUT_BLE));
            getView().showNoBleSupportPopup();
        }
    }

    /**
     * Returns silently when there is no activity. The activity must implement
     * PermissionCallbackSetable, or the cast throws.
     */
    private void requestBLEPermissions() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.BLUETOOTH);
        permissionList.add(Manifest.permission.BLUETOOTH_ADMIN);
        permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        PermissionHelper permissionHelper = new PermissionHelper((PermissionCallbackSetable) activity);

        permissionHelper.setOptionalPermissions(permissionList)
                .setUiCallback(nonGrantedPermissions -> {
                            // The callback receives the permissions that were not granted. Any
                            // denial leaves the screen as it is and shows no message.
                            if (nonGrantedPermissions.isEmpty()) {
                                getView().runEndAnimation();
                            }
                        }
                )
                .request();
    }

    @Override
    public void openNextScreen() {
        Bundle args;
        // Skip mode starts from the bundle returned by createSkipArgs, and otherwise from an empty
        // bundle. Both then receive the profiling flag and the serial, which is null when it was
        // not supplied.
        if (isSkipModeSelection) {
            args = PairIQOSPresenterImpl.createSkipArgs();
        } else {
            args = new Bundle();
        }

        args.putBoolean("KEY_MOVED_FROM_PROFILING", wasMovedFromProfiling);
        args.putSerializable("CHARGER_DEVICE_SERIAL_NUMBER", chargerDeviceSerialNumber);
        openScreen("PAIR_BLUETOOTH_SCAN", null, args);
    }
}
