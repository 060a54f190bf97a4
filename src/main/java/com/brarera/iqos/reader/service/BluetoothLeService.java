/*
 * Android service that keeps one DeviceConnection for each ChargerDevice saved in
 * PreferenceHelper, held in a concurrent map. Each start command checks once that a
 * BluetoothAdapter exists. It then syncs the map with the saved list and asks the matching
 * connections to reconnect; an alarm intent can narrow this to one address. A bond-state receiver
 * is registered in onCreate and unregistered in onDestroy, where every connection is destroyed. A
 * weak static reference exposes the running instance to static helpers, and a static
 * BleServiceProperties holds the shared settings.
 */
package com.brarera.iqos.reader.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.brarera.iqos.reader.helpers.PreferenceHelper;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Service for managing connection and data communication with a GATT server hosted on a
 * given Bluetooth LE device.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothLeService extends Service {


    public static final String ACTION_CONNECTION_STATE_CHANGED = "com.example.bluetooth.le.ACTION_CONNECTION_STATE_CHANGED";
    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_BONDED = "com.example.bluetooth.le.ACTION_GATT_BONDED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String ACTION_READ_CYCLE_FINISHED = "com.example.bluetooth.le.ACTION_READ_CYCLE_FINISHED";

    public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
    /**
     * Package-private keys; onStartCommand reads the address extra so that a reconnect can be
     * limited to the device with that address.
     */
    static final String ACTION_RECONNECT_ALARM = "ACTION_RECONNECT_ALARM";
    static final String EXTRA_ALARM_DEVICE_ADDRESS = "EXTRA_ALARM_DEVICE_ADDRESS";

    public static final UUID UUID_SERIAL_NUMBER_CHARACTERISTIC = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
    //UUID for serial number for emulator
    public static final UUID UUID_SERIAL_NUMBER_CHARACTERISTIC_EMULATOR = UUID.fromString("daebb240-b041-11e4-9e45-0002a5d5c52c");
    public static final UUID UUID_SCP_CONTROL_POINT = UUID.fromString("e16c6e20-b041-11e4-a4c3-0002a5d5c51b");
    public static final UUID UUID_BATTERY_INFORMATION = UUID.fromString("f8a54120-b041-11e4-9be7-0002a5d5c51b");
    public static final UUID UUID_DEVICE_STATUS = UUID.fromString("ecdfa4c0-b041-11e4-8b67-0002a5d5c51b");
    public static final UUID UUID_RRP_SERVICE = UUID.fromString("daebb240-b041-11e4-9e45-0002a5d5c51b");

    /**
     * The order of these values matters: isConnected and getConnectedDeviceCount treat values 2
     * through 4 as connected, so a new state must be placed with that range in mind.
     */
    public static final int
            STATE_DISCONNECTED = 0,
            STATE_CONNECTING = 1,
            STATE_CONNECTED = 2,
            STATE_INIT_USER_VALUE = 3,
            STATE_READY_TO_USE = 4,
            STATE_PROCESS_TO_DISCONNECT = 5;


    public static final String ACTION_CORRUPTED_STORAGE = "CORRUPTED_STORAGE_INTENT";

    private static final String TAG = BluetoothLeService.class.getSimpleName();
    /**
     * Keyed by ChargerDevice, so lookups rely on its equals and hashCode; ConcurrentHashMap lets
     * the static getConnectedDeviceCount iterate while other calls add or remove entries.
     */
    private final Map<ChargerDevice, DeviceConnection> deviceToConnection = new ConcurrentHashMap<>();
    private BondStateBroadcastReceiver bondBroadcastReceiver = new BondStateBroadcastReceiver();
    private final IBinder binder = new LocalBinder();
    /**
     * Set true once initialize finds an adapter and never reset, so later start commands skip the
     * check.
     */
    private boolean initializeResult;
    /**
     * Looper of the thread that ran onCreate, which for a service is the main thread; it is handed
     * to each new DeviceConnection.
     */
    private volatile Looper serviceLooper;
    /**
     * Static, so values set through setProperties are shared and do not depend on any one service
     * instance.
     */
    private static BleServiceProperties properties = new BleServiceProperties();
    /**
     * Weak, so this static field does not keep a destroyed service alive; it starts empty, so
     * getInstance returns null before onCreate runs.
     */
    private static WeakReference<BluetoothLeService> instanceReference = new WeakReference<>(null);

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        serviceLooper = Looper.myLooper();
        // Must stay paired with the unregisterReceiver call in onDestroy, because unregistering a
        // receiver that was never registered throws.
        registerReceiver(bondBroadcastReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        instanceReference = new WeakReference<>(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy");
        unregisterReceiver(bondBroadcastReceiver);
        // Connections are told to shut down here but stay in the map.
        Stream.of(deviceToConnection.values()).forEach(DeviceConnection::onDestroy);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        Log.d(TAG, "onStartCommand");
        // Runs only until it first succeeds; after a failure it is tried again on the next start
        // command.
        if (!initializeResult) {
            initialize();
        }

        if (initializeResult) {
            // A null intent, or one without the extra, gives a null address, and the filter then
            // lets every connection through.
            reconnectIfRequired(intent == null ? null : intent.getStringExtra(EXTRA_ALARM_DEVICE_ADDRESS));
        } else {
            Log.e(TAG, "Unable to initialize Bluetooth");
            stopSelf();
        }

        // The base implementation returns START_STICKY on non-legacy targets, so the system may
        // restart the service with a null intent, which the code above accepts.
        return super.onStartCommand(intent, flags, startId);
    }

    private void reconnectIfRequired(@Nullable String addressExtra) {
        // Syncing first gives a newly saved device its connection before the reconnect filter
        // runs.
        fetchDevices();
        Stream.of(deviceToConnection.entrySet())
                .filter(entry -> addressExtra == null || addressExtra.equals(entry.getKey().getAddress()))
                .forEach(entry -> entry.getValue().reconnectIfRequired());
    }

    public void fetchDevices() {
        List<ChargerDevice> deviceList = PreferenceHelper.getInstance().getChargerDeviceList();

        // Only devices missing from the map get a new connection, so repeated calls keep the
        // existing connections and create no duplicates.
        Stream.of(deviceList).filter(device -> !deviceToConnection.containsKey(device))
                .forEach(device -> {
                    DeviceConnection connection = new DeviceConnection(this, device, serviceLooper);
                    deviceToConnection.put(device, connection);
                });

        // Stale connections are found by address: for saved devices A and B and a map holding A, B
        // and C, only C gets disconnectAndStop. This method does not remove C from the map.
        List<String> deviceAddresses = Stream.of(deviceList).map(device ->device.getAddress()).collect(Collectors.toList());
        Stream.of(deviceToConnection.values()).filter(
                connection -> !deviceAddresses.contains(connection.getChargerDevice().getAddress())
        ).forEach(DeviceConnection::disconnectAndStop);
    }

    public void onDeviceBond(ChargerDevice device) {
        // A device with no entry in the map is ignored.
        DeviceConnection deviceConnection = getDeviceConnection(device);
        if (deviceConnection != null) {
            deviceConnection.reconnectIfRequired();
        }
    }

    @Nullable
    public DeviceConnection getDeviceConnection(ChargerDevice device) {
        // The null check matters because ConcurrentHashMap.get throws on a null key.
        return device == null ? null : deviceToConnection.get(device);
    }

    public void removeConnection(ChargerDevice chargerDevice) {
        deviceToConnection.remove(chargerDevice);
        // Removing the last entry stops the service; so does removing a device that is absent when
        // the map is already empty.
        if (deviceToConnection.isEmpty()) {
            Log.i(TAG, "Connection list is empty. stopSelf");
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Close every device connection when the last client unbinds.
        Stream.of(deviceToConnection.values()).forEach(DeviceConnection::close);
        return super.onUnbind(intent);
    }

    /**
     * Initializes a reference to the local Bluetooth adapter.
     *
     * @return Return true if the initialization is successful.
     */
    public boolean initialize() {
        // For API level 18 and above, get a reference to BluetoothAdapter through
        // BluetoothManager.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Returns without setting initializeResult, so onStartCommand stops the service and the
        // check is repeated on a later start.
        if (bluetoothManager == null) {
            Log.e(TAG, "Unable to initialize BluetoothManager.");
            return false;
        }

        final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        initializeResult = true;
        return initializeResult;
    }

    public static void setProperties(BleServiceProperties properties) {
        // The argument is stored as given; passing null makes getProperties return null.
        BluetoothLeService.properties = properties;
    }

    public static BleServiceProperties getProperties() {
        return properties;
    }

    @Nullable
    public static BluetoothLeService getInstance() {
        // Returns null before onCreate runs or once the service object has been garbage collected.
        return instanceReference.get();
    }

    public static void startServiceIfRequired(Context context) {
        // Starting is skipped only when both conditions hold: below API 18 and no saved devices.
        // On API 18 and above the service always starts, even with an empty list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && PreferenceHelper.getInstance().getChargerDeviceList().isEmpty()) {
            Log.w(TAG, "No saved devices. No need to start service.");
        } else {
            context.startService(new Intent(context, BluetoothLeService.class));
        }
    }

    public static int getConnectedDeviceCount() {
        BluetoothLeService instance = BluetoothLeService.getInstance();
        // Counts connections whose state is 2, 3 or 4; for example, states 1, 2, 4 and 5 give a
        // count of 2. Returns 0 when no instance is alive.
        return instance != null ? (int) Stream.of(instance.deviceToConnection.values())
                .filter(value -> value.getConnectionState() >= BluetoothLeService.STATE_CONNECTED
                        && value.getConnectionState() < BluetoothLeService.STATE_PROCESS_TO_DISCONNECT).count() : 0;
    }

    public boolean isConnected(ChargerDevice chargerDevice) {
        DeviceConnection connection = deviceToConnection.get(chargerDevice);
        // Uses the same state range as getConnectedDeviceCount; an unknown device gives false.
        return connection != null && connection.getConnectionState() >= STATE_CONNECTED &&
                connection.getConnectionState() < STATE_PROCESS_TO_DISCONNECT;
    }

    /**
     * Returned from onBind to every client; getService gives back the running service itself.
     */
    private class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

}
