/*
 * Runs a Bluetooth LE scan screen that looks for a charger in pairing mode, saves it and hands it
 * to the connect screen. onCreate sets up the handler and adapter, and onResume checks that
 * Bluetooth and location are on, loads the saved chargers and starts a timed scan. Each
 * advertisement goes through parseScanResult and checkDevice into iqosDevices. When the scan
 * period ends, checkScanState either shows a popup or calls pickDevice, which stores the device,
 * plays an animation and calls openNextScreen. The isForceExit flag decides whether onDestroy
 * forgets the stored device, and onStart and onStop register and unregister the Bluetooth state
 * receiver.
 */
package com.brarera.iqos.main.fragments.profile_development.pair_iqos.bluetooth.scan;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.neovisionaries.bluetooth.ble.advertising.ADManufacturerSpecific;
import com.neovisionaries.bluetooth.ble.advertising.ADPayloadParser;
import com.neovisionaries.bluetooth.ble.advertising.ADStructure;
import com.neovisionaries.bluetooth.ble.advertising.UUIDs;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListenerDual;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.analytics.events.error_event.BluetoothError;
import com.brarera.iqos.main.analytics.events.error_event.ErrorEvent;
import com.brarera.iqos.main.fragments.profile_development.pair_iqos.PairIQOSPresenterImpl;
import com.brarera.iqos.reader.helpers.PreferenceHelper;
import com.brarera.iqos.reader.service.BluetoothLeService;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class PairBluetoothScanPresenterImpl extends AbstractPresenter<PairBluetoothScanView> implements PairBluetoothScanPresenter {
    private static final String TAG = PairBluetoothScanPresenterImpl.class.getSimpleName();
    /**
     * Request code for the enable-Bluetooth prompts started by onResume and by the receiver;
     * onActivityResult only reacts to this code.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    // Picks the first found device even when several devices are in pairing mode
    private static final boolean IS_CONNECT_WHEN_MULTIPLE_FOUND = false;
    // Allows to connect to all devices visible during scanning
    private static final boolean IS_ALLOW_ALL_DEVICES = false;
    // Allows to connect to emulator
    private static final boolean IS_ALLOW_EMULATOR = true;
    /**
     * Length of each scan window in milliseconds, after which the delayed task stops the scan and
     * calls checkScanState.
     */
    private static final long SCAN_PERIOD = 5000;


    private BluetoothAdapter bluetoothAdapter;


    /**
     * Every device seen in the current round, so repeated advertisements are parsed only once;
     * iqosDevices holds the accepted subset. Only PopupListener.negativeClick clears both lists.
     */
    private List<BluetoothDevice> devices = Collections.synchronizedList(new ArrayList<BluetoothDevice>());
    private List<BluetoothDevice> iqosDevices = Collections.synchronizedList(new ArrayList<BluetoothDevice>());
    /**
     * Chargers already saved in preferences, reloaded on each onResume before scanning so they are
     * left out of the results.
     */
    private List<ChargerDevice> connectedChargerDeviceList;
    /**
     * Set when the end animation finishes; if navigation was held back while the view was saving
     * state, onResume opens the next screen.
     */
    private boolean isAnimationEnded;
    private ChargerDevice chargerDevice;
    private Handler handler;
    private ScanCallback newApiScanCallback;
    private boolean isScanning;
    /**
     * Once true, scanLeDevice turns every start request into a stop.
     */
    private boolean isDeviceFound;
    private boolean isSkipModeSelection;
    private String chargerDeviceSerialNumber;
    private boolean wasMovedFromProfiling;

    /**
     * Set by pickDevice so that turning Bluetooth off no longer brings up the enable prompt.
     */
    private boolean isOpeningNextScreen = false;

    /**
     * Cleared on every deliberate exit (cancel, popup or next screen). While it is still true,
     * onDestroy forgets the device saved by pickDevice.
     */
    private boolean isForceExit = true;

    private BroadcastReceiver btBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // The default of -1 never matches STATE_OFF, so an intent without the extra is
                    // ignored.
                    if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
                        if (!PairBluetoothScanPresenterImpl.this.isOpeningNextScreen) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            getView().startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        }
                    }
                    break;
            }
        }
    };

    PairBluetoothScanPresenterImpl(PairBluetoothScanView view) {
        super(view);
    }

    /**
     * Called by the delayed stop task. With 0 accepted devices it shows the no-device popup, with
     * 1 it picks that device, and with 2 or more it shows the multiple-device popup, since
     * IS_CONNECT_WHEN_MULTIPLE_FOUND is false. Nothing happens when there is no activity.
     */
    private void checkScanState() {
        if (getActivity() != null) {
            if (iqosDevices.isEmpty()) {
                Log.d(TAG, "No device found");
                AnalyticsHelper.getInstance().logEvent(new ErrorEvent(BluetoothError.NO_DEVICE_FOUND));

                getView().showNoDeviceFoundPopup(new PopupListener());
            } else if (iqosDevices.size() == 1 || IS_CONNECT_WHEN_MULTIPLE_FOUND) {
                pickDevice(iqosDevices.get(0));
            } else {
                Log.d(TAG, "Multiple devices found");
                AnalyticsHelper.getInstance().logEvent(new ErrorEvent(BluetoothError.MULTIPLE_DEVICE_FOUND));

                getView().showMultipleDeviceFoundPopup(new PopupListener());
            }
        }
    }

    @Override
    public void onCancelClick() {
        Log.i(TAG, "onCancelClick");
        // Cleared first so onDestroy does not forget the device; the device is forgotten
        // explicitly below instead.
        isForceExit = false;
        onBackPressed();
        if (chargerDevice != null) {
            PreferenceHelper.getInstance().forgetDevice(chargerDevice);
        }
    }

    @Override
    public void onCreate() {
        Bundle arguments = getView().getArguments();
        if (arguments != null) {
            // These argument values are carried forward unchanged into the connect screen's
            // arguments by openNextScreen.
            isSkipModeSelection = arguments.getBoolean("KEY_SKIP_PAIR_IQOS_ON_BACK", false);
            chargerDeviceSerialNumber = arguments.getString("CHARGER_DEVICE_SERIAL_NUMBER");
            wasMovedFromProfiling = arguments.getBoolean("KEY_MOVED_FROM_PROFILING", false);
        }

        // Created on the thread that calls onCreate; it runs the delayed stop task and is emptied
        // in onPause.
        handler = new Handler();

        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(getActivity(), R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            onCancelClick();
        }

        // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        // Is Bluetooth supported on this device?
        if (bluetoothAdapter == null) {
            Toast.makeText(getActivity(), R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            onCancelClick();
        }
    }

    @Override
    public void onStart() {
        IntentFilter btIntentFilter = new IntentFilter();
        btIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);


        getActivity().registerReceiver(btBroadcastReceiver, btIntentFilter);
    }

    @Override
    public void onResume() {
        // If the animation finished while state was being saved, the deferred navigation happens
        // here first.
        getView().dismissPopups();
        if (isAnimationEnded && chargerDevice != null) {
            openNextScreen(chargerDevice);
        }
        // When Bluetooth is off, the enable prompt is shown and its answer arrives in
        // onActivityResult; no scan is started on this pass.
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            getView().startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            final Activity activity = getActivity();
            if (activity != null) {
                LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                // With both location providers off, the popup's positive button leaves the screen
                // and the negative button opens location settings. The scan is skipped only when
                // the popup was actually shown.
                if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    boolean isLocationsForScanSupportPopupDisplayed = getView().showNoLocationsForScanSupportPopup(new IPopupListenerDual() {
                        @Override
                        public void positiveClick() {
                            onCancelClick();
                        }

                        @Override
                        public void negativeClick() {
                            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    });
                    if (isLocationsForScanSupportPopupDisplayed) return;
                }
            }

            connectedChargerDeviceList = PreferenceHelper.getInstance().getChargerDeviceList();
            scanLeDevice(true);
        }
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(btBroadcastReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled prompt leaves the screen. RESULT_OK only stops any running scan; a new scan
        // is started by onResume.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_CANCELED) {
                onCancelClick();
            } else if (resultCode == Activity.RESULT_OK) {
                scanLeDevice(false);
            }
        }
    }

    @Override
    public void onPause() {
        // Drops the pending stop task so checkScanState cannot fire while paused, then stops the
        // scan.
        handler.removeCallbacksAndMessages(null);
        scanLeDevice(false);
    }

    private void scanLeDevice(final boolean enable) {

        // After a device has been picked, every request becomes a stop, so a resume or a retry
        // cannot scan again.
        boolean enableFinal = enable;

        if (isDeviceFound) {
            enableFinal = false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            scanLeDeviceNewAPI(enableFinal);
        else
            scanLeDeviceOldAPI(enableFinal);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void scanLeDeviceNewAPI(final boolean enable) {
        // One callback instance is reused because stopScan must receive the same object that was
        // passed to startScan.
        if ( newApiScanCallback == null )
            newApiScanCallback = new NewApiScanCallback();

        final BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();

        // When the adapter yields no scanner, nothing is started or stopped and no stop task is
        // posted, so checkScanState does not run.
        if(bluetoothLeScanner != null) {
            if (enable) {
                // Stops scanning after a pre-defined scan period.
                handler.postDelayed(() -> {
                    isScanning = false;
                    // The scanner is stopped only while the adapter is on; checkScanState runs
                    // either way.
                    if (bluetoothAdapter.isEnabled()) {
                        bluetoothLeScanner.stopScan(newApiScanCallback);
                    }
                    checkScanState();
                }, SCAN_PERIOD);

                isScanning = true;
                ScanFilter.Builder builder = new ScanFilter.Builder();
                ScanFilter filter = builder.setServiceUuid(ParcelUuid.fromString("daebb240-b041-11e4-9e45-0002a5d5c51b")).build();
                // Low-latency mode trades power for faster discovery within the short five-second
                // window.
                ScanSettings settings = new ScanSettings.Builder().setScanMode( ScanSettings.SCAN_MODE_LOW_LATENCY).build();

                // An empty list applies no filter. With IS_ALLOW_ALL_DEVICES false, the list holds
                // the service-UUID filter, so only advertisements carrying that UUID are reported.
                List<ScanFilter> allowedFilterList = new ArrayList<>();

                if(!IS_ALLOW_ALL_DEVICES) {
                    allowedFilterList = Stream.of(filter).collect(Collectors.toList());
                }

                bluetoothLeScanner.startScan(allowedFilterList, settings, newApiScanCallback);
            } else {
                isScanning = false;
                bluetoothLeScanner.stopScan(newApiScanCallback);
            }
        }

    }

    private BluetoothAdapter.LeScanCallback oldApiLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device,
                             final int rssi, final byte[] scanRecord) {
            // Moves to the UI thread so parseScanResult touches the lists and the view there, as
            // the new-API callback does.
            getActivity().runOnUiThread(() -> parseScanResult(device, scanRecord));
        }
    };

    private void scanLeDeviceOldAPI(boolean enable) {

        if (enable) {
            // Stops scanning after a pre-defined scan period.
            handler.postDelayed(() -> {
                isScanning = false;
                if (bluetoothAdapter.isEnabled()) {
                    bluetoothAdapter.stopLeScan(oldApiLeScanCallback);
                }
                checkScanState();
            }, SCAN_PERIOD);

            isScanning = true;
            bluetoothAdapter.startLeScan(oldApiLeScanCallback);

        } else {
            isScanning = false;
            bluetoothAdapter.stopLeScan(oldApiLeScanCallback);
        }


    }

    private void parseScanResult(BluetoothDevice device, byte[] scanRecord) {
        Log.v(TAG, "Device scanned " + device.getName());
        // A device is handled only on its first sighting in a round and only if its address
        // matches no saved charger. A device that enters pairing mode later in the same round is
        // therefore not rechecked until a retry clears the lists.
        if (!devices.contains(device) &&
                Stream.of(connectedChargerDeviceList).noneMatch(savedCharger -> device.getAddress().equals(savedCharger.getAddress()))) {

            devices.add(device);

            List<UUIDs> uuiDsList = new ArrayList<>();
            List<ADStructure> structures =
                    ADPayloadParser.getInstance().parse(scanRecord);
            byte[] manufactureData = null;


            // Collects every UUID structure but keeps only the data of the last
            // manufacturer-specific structure; when there is none, null is passed on.
            for (ADStructure structure : structures) {
                if (structure instanceof UUIDs) {
                    uuiDsList.add(((UUIDs) structure));
                } else if (structure instanceof ADManufacturerSpecific) {
                    ADManufacturerSpecific manufacturerSpecific = (ADManufacturerSpecific) structure;
                    manufactureData = manufacturerSpecific.getData();
                }
            }


            checkDevice(device, manufactureData, uuiDsList);
        }
    }

    /**
     * Accepts the emulator or a device that advertises the RRP service and is in pairing mode.
     */
    private void checkDevice(BluetoothDevice device, byte[] manufactureData, List<UUIDs> uuidsList) {
        Log.d(TAG, "Checking device");

        // Because && binds tighter than ||, a device is accepted on an emulator name match, or
        // when all devices are allowed, or when it has the RRP service and the pairing bit.
        if (IS_ALLOW_EMULATOR && "iQOSWirelessEmulator".equals(device.getName()) ||
                IS_ALLOW_ALL_DEVICES ||
                hasRRPService(uuidsList) && isInPairingMode(manufactureData)) {
            Log.d(TAG, "Found iQOS device in pairing mode. Address: " + device.getAddress() + ", Name: " + device.getName());

            iqosDevices.add(device);
        }

    }

    /**
     * Checks every UUID in every UUIDs structure and skips null arrays; the result stays false if
     * nothing matches.
     */
    private boolean hasRRPService(List<UUIDs> uuidsList) {
        boolean result = false;
        for (UUIDs uuids : uuidsList) {
            UUID[] uuidArray = uuids.getUUIDs();
            if (uuidArray != null) {
                for (UUID uuid : uuidArray) {
                    if (uuid.equals(BluetoothLeService.UUID_RRP_SERVICE)) {
                        return true;
                    }
                }
            }
        }
        return result;
    }

    private boolean isInPairingMode(byte[] manufactureData) {
        // Needs at least 3 bytes and tests the lowest bit of the third byte. For example, a third
        // byte of 0x05 gives true, 0x04 gives false, and a 2-byte array gives false.
        return manufactureData != null && manufactureData.length >= 3 && (manufactureData[2] & 0x01) != 0;
    }

    private void pickDevice(BluetoothDevice device) {
        Log.d(TAG, "Device picked " + device.getName() + " " + device.getAddress());

        // The device is stored with the pairing flag before any connection is made; onDestroy or
        // onCancelClick forget it unless the flow moves on.
        ChargerDevice chargerDevice = new ChargerDevice();
        chargerDevice.setAddress(device.getAddress());
        chargerDevice.setName(device.getName());
        chargerDevice.setPairing(true);
        chargerDevice.setCreationTimeStamp(System.currentTimeMillis());
        this.chargerDevice = chargerDevice;

        PreferenceHelper.getInstance().addChargerDevice(chargerDevice);

        // isDeviceFound is set only when a scan is still marked as running at pick time.
        if (isScanning) {
            isDeviceFound = true;
            scanLeDevice(false);
        }

        BluetoothLeService.startServiceIfRequired(getActivity());

        isOpeningNextScreen = true;
        // If the view is saving state when the animation ends, opening is deferred and
        // isAnimationEnded lets onResume finish it.
        getView().startEndAnimation(() -> {
            if(!getView().isSaveInstance()) {
                openNextScreen(chargerDevice);
            }
            isAnimationEnded = true;
        });
    }

    private void openNextScreen(ChargerDevice chargerDevice) {
        // Cleared before the activity and state check, so even deferred navigation keeps the saved
        // device in onDestroy.
        isForceExit = false;
        Activity activity = getActivity();
        if ( activity != null && !getView().isSaveInstance()) {
            // Removes this screen from the back stack before the connect screen opens, so going
            // back there does not return to the scan.
            this.popBackStack();
            Bundle args = new Bundle();
            args.putSerializable("KEY_CHARGER_DEVICE", chargerDevice);
            args.putSerializable("CHARGER_DEVICE_SERIAL_NUMBER", chargerDeviceSerialNumber);
            args.putBoolean("KEY_MOVED_FROM_PROFILING", wasMovedFromProfiling);
            if (isSkipModeSelection) {
                args.putAll(PairIQOSPresenterImpl.createSkipArgs());
            }
            openScreen("PAIR_BLUETOOTH_CONNECT", null, args);
        }
    }

    public static String ByteArrayToString(byte[] ba) {
        StringBuilder hex = new StringBuilder(ba.length * 2);
        for (byte b : ba)
            hex.append(b).append(" ");

        return hex.toString();
    }

    @Override
    public void onDestroy() {
        // Forgets the saved device only when the screen is torn down without a deliberate exit.
        if ( isForceExit && this.chargerDevice != null ) {
            PreferenceHelper.getInstance().forgetDevice(this.chargerDevice);
        }
    }

    class NewApiScanCallback extends ScanCallback {
        private NewApiScanCallback() {
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    // The raw advertisement bytes go to the same parser as the old API; results
                    // without a record are ignored.
                    ScanRecord scanRecord = result.getScanRecord();
                    if (scanRecord != null) {
                        byte[] scanRecordBytes = scanRecord.getBytes();
                        parseScanResult(result.getDevice(), scanRecordBytes);
                    }
                });
            }
        }
    }

    /**
     * Shared by both popups. Retry clears both lists so devices seen earlier are checked again,
     * then starts a new scan; the other button leaves the screen without forgetting anything in
     * onDestroy.
     */
    private class PopupListener implements IPopupListenerDual {
        @Override
        public void negativeClick() {
            iqosDevices.clear();
            devices.clear();
            PairBluetoothScanPresenterImpl.this.scanLeDevice(true);
        }

        @Override
        public void positiveClick() {
            PairBluetoothScanPresenterImpl.this.isForceExit = false;
            PairBluetoothScanPresenterImpl.this.onBackPressed();
        }


    }
}
