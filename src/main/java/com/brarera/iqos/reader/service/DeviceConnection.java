/*
 * Runs one BLE GATT connection to a charger device on the service's looper. It connects, discovers
 * services and bonds, then runs a read cycle: each GATT callback asks the DeviceMessageProvider
 * for the next message, and sendCommand issues it as a read, write or notification subscription. A
 * fallback timer re-calls sendCommand when a callback does not arrive. When the queue empties, the
 * state becomes 4 and a new cycle is posted after periodicReadWaitTime. Disconnects schedule a
 * reconnect alarm through AlarmManager and a delayed stop that closes the GATT and removes this
 * connection from BluetoothLeService. Parsed values go into StatusContainer and out as local
 * broadcasts.
 */
package com.brarera.iqos.reader.service;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.brarera.iqos.reader.data.StatusContainer;
import com.brarera.iqos.reader.data.battery_info.BatteryInformation;
import com.brarera.iqos.reader.data.device_status.DeviceStatus;
import com.brarera.iqos.reader.data.scp.SCPControlPoint;
import com.brarera.iqos.reader.data.scp.commands.holder.HapticProfileCommand;
import com.brarera.iqos.reader.helpers.BinaryHelper;
import com.brarera.iqos.reader.helpers.BluetoothHelper;
import com.brarera.iqos.reader.helpers.DeviceUtils;
import com.brarera.iqos.reader.helpers.PreferenceHelper;
import com.brarera.iqos.reader.storage.BleConsumptionState;
import com.brarera.iqos.reader.storage.helpers.ErrorDao;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;
import com.brarera.iqos.reader.storage.wrapper.HolderDevice;
import com.brarera.iqos.reader.storage.wrapper.IqosDevice;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * JELLY_BEAN_MR2 is API 18, the first level with the BluetoothGatt and BluetoothManager calls used
 * below.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class DeviceConnection {

    private final ChargerDevice chargerDevice;
    /**
     * Includes the device address so log lines from several connections can be told apart.
     */
    String TAG;
    private BluetoothManager bluetoothManager;
    BluetoothGatt bluetoothGatt;
    private BluetoothAdapter bluetoothAdapter;
    private String deviceAddress;
    // 0 disconnected, 1 connecting, 2 connected, 3 reading values, 4 reading finished, 5 disconnecting
    int mConnectionState = 0;
    /**
     * Every delayed runnable of this class is posted here, so onDestroy can drop them all at once
     * with a null token.
     */
    final Handler handler;
    /**
     * Set by disconnectAndStop and consumed once by the disconnected branch of
     * onConnectionStateChange; reconnectInShortDelay clears it so a scheduled reconnect is not
     * undone.
     */
    boolean isCloseAndStopOnDisconnect;
    private ReadFlow readFlow;
    DeviceMessageProvider messageProvider;
    /**
     * Keeps each finished cycle to a single posted startReadRunnable; startValueReading resets it
     * when the next cycle begins.
     */
    private boolean startReadRunnablePosted;
    /**
     * Last fully received status, checked for errors when a cycle ends.
     */
    private DeviceStatus deviceStatus;
    final BluetoothLeService service;
    /**
     * Set once bonding has been requested so repeated service discoveries do not request it again;
     * while set, reconnectIfRequired reruns discovery.
     */
    boolean bondCalled;
    /**
     * Only true after a successful initialize, so a failed initialize is retried on the next
     * connect.
     */
    private boolean initializeResult;
    /**
     * Does the same work as disconnectAndStopRunnable, but as a separate object:
     * startReconnectTimeout removes and posts only this one, and reconnectInShortDelay handles
     * only the other.
     */
    private Runnable stopConnectionRunnable = () -> {
        Log.d(TAG, "Stop connection runnable");
        disconnectAndStop();
    };
    private Runnable disconnectAndStopRunnable = () -> {
        Log.d(TAG, "disconnectAndStopRunnable");
        disconnectAndStop();
    };
    Runnable closeAndStopRunnable = () -> {
        Log.d(TAG, "closeAndStopRunnable");
        closeAndStop();
    };
    Runnable readAndSubscribeRunnable = () -> {
        if (bluetoothGatt == null) {
            Log.e(TAG, "Can't read and subscribe: gatt is null");
        } else if (mConnectionState >= 2 && mConnectionState < 5) {
            Log.d(TAG, "readAndSubscribeRunnable");
            readAndSubscribe(bluetoothGatt);
        } else {
            Log.e(TAG, "Can't read and subscribe: connection state is:" + mConnectionState);
        }
    };
    private Runnable startReadRunnable = () -> startValueReading();
    /**
     * Rebuilt on every send and every write callback; it advances the queue when no callback
     * arrives in time.
     */
    Runnable delayedSendCommandRunnable;
    /**
     * Only ever set to true, when getNeededFlow picks FULL_READ; it gates error collection in
     * sendCommand.
     */
    private boolean isFullRead = false;
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            String intentAction;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                intentAction = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
                setConnectionState(2);
                broadcastUpdate(intentAction);
                Log.i(TAG, "Connected to GATT server.");
                // The boolean only says whether discovery was started; its result comes later
                // through onServicesDiscovered.
                Log.i(TAG, "Attempting to start service discovery: " +
                        bluetoothGatt.discoverServices());

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                intentAction = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
                setConnectionState(0);
                Log.i(TAG, "Disconnected from GATT server.");
                // Pending command timeouts and delayed reads are cancelled so they cannot act on
                // the link that just dropped.
                handler.removeCallbacks(delayedSendCommandRunnable);
                handler.removeCallbacks(readAndSubscribeRunnable);
                handler.removeCallbacks(closeAndStopRunnable);
                broadcastUpdate(intentAction);
                // Status 0 or 133 takes the long reconnect timeout. Any other status takes the
                // short path, which also clears isCloseAndStopOnDisconnect, so the check below
                // does not fire for those statuses.
                switch (status) {
                    case 0:
                    case 133:
                        startReconnectTimeout();
                        break;
                    default:
                        Log.e(TAG, "Bad GATT status: 0x" + String.format("%02X ", status));
                        reconnectInShortDelay();
                }
                if (isCloseAndStopOnDisconnect) {
                    isCloseAndStopOnDisconnect = false;
                    closeAndStop();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // A successful discovery shows the link works, so the reconnect alarm and the stop
                // timer are cancelled.
                stopReconnectTimeout();
                broadcastUpdate("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
                BluetoothDevice bluetoothDevice = gatt.getDevice();
                int bondState = bluetoothDevice.getBondState();
                if (bondState == BluetoothDevice.BOND_BONDED) {
                    Log.d(TAG, "Bonded and paired");
                    broadcastUpdate("com.example.bluetooth.le.ACTION_GATT_BONDED");
                    bondCalled = false;
                    // Reading starts only for bonded devices, and only after
                    // readAndSubscribeDelay.
                    handler.postDelayed(readAndSubscribeRunnable, BluetoothLeService.getProperties().readAndSubscribeDelay);
                } else {
                    Log.w(TAG, "Device is not paired");
                    // An unbonded device gets a single bond request; discovery is repeated later
                    // by reconnectIfRequired while bondCalled stays true.
                    if (!bondCalled) {
                        bondCalled = true;
                        BluetoothHelper.bondDevice(bluetoothDevice);
                    }
                }
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {
            Log.i(TAG, "onCharacteristicRead " + characteristic.getUuid() + ":" + BinaryHelper.arrayToHexString(characteristic.getValue()));
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic);
            } else {
                Log.e(TAG, "onCharacteristicRead Bad status: " + status);
                // Status 132 schedules a short reconnect and returns without advancing the queue,
                // so the current cycle stops here.
                if (status == 132) {
                    reconnectInShortDelay();
                    return;
                } else if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION) {
                    // Toasts must be shown from the main looper, not from the GATT callback
                    // thread.
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(service,
                            "Pairing is required", Toast.LENGTH_SHORT).show());
                }
            }
            // Reached on success and on other failures alike, so a failed read still moves the
            // queue forward.
            sendCommand(messageProvider.getNextMessage(characteristic, mConnectionState));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic,
                                          int status) {
            Log.i(TAG, "onCharacteristicWrite " + characteristic.getUuid() + ":" + BinaryHelper.arrayToHexString(characteristic.getValue()));
            // A write does not advance at once. The next message waits commandResponseTimeout, or
            // commandErrorResponseTimeout after a failed write. A notification that arrives sooner
            // goes through onCharacteristicChanged to sendCommand, which removes this runnable and
            // advances right away.
            handler.removeCallbacks(delayedSendCommandRunnable);
            delayedSendCommandRunnable = () -> {
                sendCommand(messageProvider.getNextMessage(characteristic, mConnectionState));
            };
            if (status == BluetoothGatt.GATT_SUCCESS) {
                handler.postDelayed(delayedSendCommandRunnable, getProperties().commandResponseTimeout);
            } else {
                Log.e(TAG, "onCharacteristicWrite bad status: " + status);
                handler.postDelayed(delayedSendCommandRunnable, getProperties().commandErrorResponseTimeout);
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                                     BluetoothGattDescriptor descriptor,
                                     int status) {
            Log.d(TAG, "onDescriptorRead");
            Log.d(TAG, "onDescriptorRead " + descriptor.getUuid().toString());
            // A descriptor operation advances the queue using its owning characteristic.
            sendCommand(messageProvider.getNextMessage(descriptor.getCharacteristic(), mConnectionState));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor,
                                      int status) {
            Log.d(TAG, "onDescriptorWrite");
            Log.d(TAG, "onDescriptorWrite " + descriptor.getUuid().toString());
            // Fires after the notification descriptor written in sendCommand's NOTIFY case, which
            // continues the cycle.
            sendCommand(messageProvider.getNextMessage(descriptor.getCharacteristic(), mConnectionState));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            Log.i(TAG, "onCharacteristicChanged " + characteristic.getUuid() + ":" + BinaryHelper.arrayToHexString(characteristic.getValue()));
            // Notifications are parsed like reads, and each one also advances the queue.
            broadcastUpdate("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic);
            sendCommand(messageProvider.getNextMessage(characteristic, mConnectionState));
        }
    };

    DeviceConnection(BluetoothLeService service, ChargerDevice chargerDevice, Looper serviceLooper) {
        this.service = service;
        this.chargerDevice = chargerDevice;
        // Uses the looper passed in, so delayed work runs on the service's thread rather than the
        // caller's.
        handler = new Handler(serviceLooper);
        TAG = DeviceConnection.class.getSimpleName() + " " + chargerDevice.getAddress();
    }

    /**
     * The connection is removed from the service before it is torn down.
     */
    private void stopSelf() {
        service.removeConnection(chargerDevice);
        onDestroy();
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // A failing close is caught so that the rest of the teardown still runs.
        try {
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setConnectionState(0);
        handler.removeCallbacksAndMessages(null);
        bluetoothGatt = null;
        bluetoothAdapter = null;
        bluetoothManager = null;
        destroyMessageProvider();
    }

    /**
     * Replaces any long reconnect alarm with a short one, cancels a pending close, and after
     * reconnectShortServiceStopDelay runs disconnectAndStop.
     */
    final void reconnectInShortDelay() {
        Log.w(TAG, "Reconnect in short delay");
        cancelReconnectAlarm();
        handler.removeCallbacks(disconnectAndStopRunnable);
        handler.removeCallbacks(closeAndStopRunnable);
        isCloseAndStopOnDisconnect = false;
        setReconnectAlarm(getProperties().reconnectShortDelay);
        handler.postDelayed(disconnectAndStopRunnable, getProperties().reconnectShortServiceStopDelay);
    }

    /**
     * Restarts the stop timer rather than adding a second one, and sets the reconnect alarm for
     * reconnectTimeout.
     */
    final void startReconnectTimeout() {
        handler.removeCallbacks(stopConnectionRunnable);
        handler.postDelayed(stopConnectionRunnable, getProperties().reconnectServiceStopTimeout);
        setReconnectAlarm(getProperties().reconnectTimeout);
    }

    final void stopReconnectTimeout() {
        cancelReconnectAlarm();
        handler.removeCallbacks(stopConnectionRunnable);
    }

    private void setReconnectAlarm(long delay) {
        Log.d(TAG, "Setting reconnect alarm.");
        AlarmManager alarmMgr = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = getAlarmPendingIntent();
        // The PendingIntent for a device is always the same, so AlarmManager.set replaces any
        // earlier alarm for that device instead of adding one; ELAPSED_REALTIME_WAKEUP lets it
        // wake the device.
        alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, alarmIntent);
    }

    private PendingIntent getAlarmPendingIntent() {
        // The address extra tells whoever receives the alarm which device to reconnect.
        Intent intent = new Intent(service, ConnectEventBroadcastReceiver.class);
        intent.setAction("ACTION_RECONNECT_ALARM");
        intent.putExtra("EXTRA_ALARM_DEVICE_ADDRESS", chargerDevice.getAddress());
        // A request code taken from the address with the same action and component gives a
        // matching PendingIntent per device, so cancelReconnectAlarm cancels only the alarm set
        // for this address; the address extra itself is not part of that match.
        return PendingIntent.getBroadcast(service, String.valueOf(chargerDevice.getAddress()).hashCode(), intent, 0);
    }

    private void cancelReconnectAlarm() {
        Log.d(TAG, "Cancelling reconnect alarm.");
        AlarmManager alarmMgr = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(getAlarmPendingIntent());
    }

    final BleServiceProperties getProperties() {
        return BluetoothLeService.getProperties();
    }

    /**
     * Acts when disconnected, or when bonding was requested and no close is pending. A null
     * address stops the connection. State 0 starts the timeout and connects. Any other state only
     * reruns discovery on the existing GATT, so onServicesDiscovered can check the bond again.
     */
    void reconnectIfRequired() {
        Log.d(TAG, "Reconnect if required. Connection state: " + mConnectionState);
        if ((mConnectionState == 0 || (bondCalled && !isCloseAndStopOnDisconnect))) {
            String deviceAddress = chargerDevice.getAddress();
            if (deviceAddress == null) {
                stopSelf();
            } else {
                if (mConnectionState == 0) {
                    startReconnectTimeout();
                    connect(deviceAddress);
                } else if (bluetoothGatt != null) {
                    Log.i(TAG, "Attempting to start service discovery: " +
                            bluetoothGatt.discoverServices());
                }
            }
        }
    }

    /**
     * Initializes lazily, reuses the existing GATT when the address matches, and otherwise opens a
     * new one. True only means a request was issued; the outcome arrives in
     * onConnectionStateChange.
     */
    public boolean connect(final String address) {
        if (!initializeResult) {
            initialize();
        }
        if (bluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // Previously connected device.  Try to reconnect.
        if (deviceAddress != null && address.equals(deviceAddress)
                && bluetoothGatt != null) {
            Log.d(TAG, "Trying to use an existing bluetoothGatt for connection.");
            Log.d(TAG, address);
            if (bluetoothGatt.connect()) {
                setConnectionState(1);
                return true;
            } else {
                return false;
            }
        }
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        // We want to directly connect to the device, so we are setting the autoConnect
        // parameter to false.
        bluetoothGatt = device.connectGatt(service, false, mGattCallback);
        Log.d(TAG, "Trying to create a new connection.");
        // Remembered so the next connect to the same address reuses bluetoothGatt instead of
        // calling connectGatt again.
        deviceAddress = address;
        setConnectionState(1);
        return true;
    }

    /**
     * Caches the manager and adapter and sets initializeResult only when both are found.
     */
    private boolean initialize() {
        // For API level 18 and above, get a reference to BluetoothAdapter through
        // BluetoothManager.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) service.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        if (bluetoothAdapter == null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }

        if (bluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        initializeResult = true;
        return true;
    }

    public boolean disconnect() {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return false;
        }
        // State 5 is set before the disconnect, so readAndSubscribeRunnable refuses to start a
        // cycle while it is pending.
        setConnectionState(5);
        bluetoothGatt.disconnect();
        return true;
    }

    public void setConnectionState(int connectionState) {
        int previousState = mConnectionState;
        mConnectionState = connectionState;
        // Broadcasts only when the state crosses the connected boundary at 2. For example, 1 to 2
        // and 3 to 0 broadcast, but 2 to 3 and 0 to 1 do not.
        if (previousState >= 2 && connectionState < 2
                || previousState < 2 && connectionState >= 2) {
            LocalBroadcastManager.getInstance(service).sendBroadcast(new Intent("com.example.bluetooth.le.ACTION_CONNECTION_STATE_CHANGED"));
        }
    }

    void disconnectAndStop() {
        // The flag is set first so the disconnect callback performs the close. If no disconnect
        // could be sent, the close happens now. Otherwise closeAndStopRunnable is a fallback after
        // disconnectTimeout in case the callback never comes.
        isCloseAndStopOnDisconnect = true;
        boolean disconnectSend = disconnect();
        if (disconnectSend) {
            Log.d(TAG, "disconnectAndStop: disconnect sent");
            handler.removeCallbacks(closeAndStopRunnable);
            handler.postDelayed(closeAndStopRunnable, getProperties().disconnectTimeout);
        } else {
            Log.d(TAG, "disconnectAndStop: disconnect not sent");
            closeAndStop();
        }
    }

    final void closeAndStop() {
        Log.d(TAG, "disconnectAndStop");
        close();
        stopSelf();
    }

    /**
     * Synchronized like sendCommand, so the GATT is not nulled while a command is being issued on
     * the same object lock.
     */
    public synchronized void close() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        boolean readResult = bluetoothGatt.readCharacteristic(characteristic);
        if (!readResult) {
            Log.e(TAG, "readCharacteristic failed");
        }
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
                                              boolean enabled) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
    }

    private void readAndSubscribe(BluetoothGatt bluetoothGatt) {
        // The service UUIDs are only joined for the log; the flow itself is built from the GATT.
        List<BluetoothGattService> gattServices = bluetoothGatt.getServices();
        StringBuilder sb = new StringBuilder();
        for (BluetoothGattService s : gattServices) {
            sb.append(s.getUuid()).append("::");
        }
        Log.d(TAG, "readAndSubscribe " + sb.toString());
        readFlow = getNeededFlow(bluetoothGatt);
        startValueReading();
    }

    final void startValueReading() {
        Log.d(TAG, "Start reading values");
        // Begins a cycle: state 3, drops the cached status, cancels a pending periodic read, swaps
        // in a new provider built from readFlow, and asks it for the first message with a null
        // characteristic.
        setConnectionState(3);
        StatusContainer.drop(chargerDevice);
        handler.removeCallbacks(startReadRunnable);
        startReadRunnablePosted = false;
        destroyMessageProvider();
        messageProvider = new DeviceMessageProvider(readFlow, chargerDevice);
        sendCommand(messageProvider.getNextMessage(null, mConnectionState));
    }

    private void destroyMessageProvider() {
        if (messageProvider != null) {
            messageProvider.destroy();
        }
    }

    public DeviceMessageProvider getMessageProvider() {
        return messageProvider;
    }

    @NonNull
    private ReadFlow getNeededFlow(BluetoothGatt bluetoothGatt) {
        ReadFlow readFlow;
        // A device without a serial number, or one still registering, gets the partial flow; every
        // other device gets the full flow.
        if (chargerDevice.getDeviceSerialNumber() == null || chargerDevice.getStatus() == IqosDevice.RegisteringDeviceStatus.REGISTERING) {
            Log.d(TAG, "Preparing characteristics list for first connection PARTIAL_READ");
            readFlow = new ReadFlow(ReadFlow.ReadType.PARTIAL_READ, bluetoothGatt);
        } else {
            Log.d(TAG, "Preparing characteristics list regular connection FULL_READ");
            isFullRead = true;
            readFlow = new ReadFlow(ReadFlow.ReadType.FULL_READ, bluetoothGatt);
        }
        return readFlow;
    }

    /**
     * Each send first cancels the previous fallback timer. A null message or one without an action
     * ends the cycle, but only when the provider is empty; otherwise it just returns.
     */
    public synchronized void sendCommand(final DeviceMessage message) {
        handler.removeCallbacks(delayedSendCommandRunnable);
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        if (message == null || message.getAction() == null) {
            if (messageProvider.isEmpty()) {
                setConnectionState(4);
                // Errors are stored only after a full read with isCollectErrors enabled, and the
                // has-errors flag is set only when the insert reports success.
                if (deviceStatus != null && deviceStatus.hasErrors() && isFullRead && BluetoothLeService.getProperties().isCollectErrors) {
                    if (ErrorDao.getInstance().insertErrorObject(deviceStatus, chargerDevice)) {
                        BleConsumptionState.setHasErrors(true);
                    }
                }
                if (!startReadRunnablePosted) {
                    startReadRunnablePosted = true;
                    Log.d(TAG, "Setting read again timer");
                    broadcastUpdate("com.example.bluetooth.le.ACTION_READ_CYCLE_FINISHED");
                    handler.removeCallbacks(startReadRunnable);
                    handler.postDelayed(startReadRunnable, getProperties().periodicReadWaitTime);
                }
            }
            return;
        }
        // If no GATT callback advances the queue within commandResponseTimeout, this pulls the
        // next message anyway, so one lost callback does not stall the cycle.
        delayedSendCommandRunnable = () -> {
            DeviceMessage nextMessage = messageProvider.getNextMessage(null, mConnectionState);
            sendCommand(nextMessage);
        };
        handler.postDelayed(delayedSendCommandRunnable, getProperties().commandResponseTimeout);

        BluetoothGattCharacteristic characteristic = message.getCharacteristic();
        Log.d(TAG, "action " + message.getAction() + " sendCommand " + characteristic.getUuid());
        switch (message.getAction()) {
            case READ:
                Log.d(TAG, "Send read command for: " + characteristic.getUuid());
                readCharacteristic(characteristic);
                break;
            case WRITE:
                Log.d(TAG, "Send write command for: " + characteristic.getUuid());
                // The payload is placed on the characteristic before the write is requested.
                characteristic.setValue(message.getValues());
                writeCharacteristic(characteristic);
                break;
            case NOTIFY:
                Log.d(TAG, "Send notify command for: " + characteristic.getUuid());
                // Notifications need the local enable plus a write of the client configuration
                // descriptor on the device; onDescriptorWrite then continues the queue.
                setCharacteristicNotification(characteristic, true);

                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                boolean writeDescriptorResult = bluetoothGatt.writeDescriptor(descriptor);
                if (!writeDescriptorResult) {
                    Log.e(TAG, "writeDescriptor failed");
                }
                break;
        }
    }

    /**
     * Returns the first characteristic with this UUID across all discovered services, or null when
     * none matches; it disconnects when no adapter or GATT is set.
     */
    private BluetoothGattCharacteristic getCharacteristic(UUID uuid) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            disconnect();
            return null;
        }

        List<BluetoothGattService> serviceList = bluetoothGatt.getServices();
        for (BluetoothGattService service : serviceList) {
            List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : characteristicList) {
                if (characteristic.getUuid().equals(uuid)) {
                    return characteristic;
                }
            }
        }
        return null;
    }

    private void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        boolean writeResult = bluetoothGatt.writeCharacteristic(characteristic);
        if (!writeResult) {
            Log.e(TAG, "writeCharacteristic failed");
        }
    }

    final void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }

    /**
     * Picks a parser by characteristic UUID. The intent is sent for every branch, but only the
     * generic branch attaches EXTRA_DATA.
     */
    final void broadcastUpdate(final String action, BluetoothGattCharacteristic characteristic) {

        final Intent intent = new Intent(action);
        UUID characteristicUuid = characteristic.getUuid();
        if (BluetoothLeService.UUID_BATTERY_INFORMATION.equals(characteristicUuid)) {
            try {
                BatteryInformation batteryInformation = new BatteryInformation(characteristic);
                StatusContainer.getInstance(chargerDevice).setBatteryInformation(batteryInformation);
                Log.i(TAG, batteryInformation.toString());
            } catch (Exception e) {
                Log.e(TAG, "Can't read BatteryInformation", e);
            }
        } else if (BluetoothLeService.UUID_DEVICE_STATUS.equals(characteristicUuid)) {
            DeviceStatus deviceStatus = new DeviceStatus(characteristic);
            // Only a complete status is stored; a partial one queues another read of the same
            // characteristic.
            if (deviceStatus.isFullyReceived()) {
                StatusContainer.getInstance(chargerDevice).setDeviceStatus(deviceStatus);
                this.deviceStatus = deviceStatus;
            } else {
                boolean wasEmpty = messageProvider.isEmpty();
                DeviceMessage result = new DeviceMessage(characteristic, DeviceMessage.Action.READ);
                messageProvider.addMessageToQueue(result);
                // If the queue was empty, no callback would pick up the new read, so it is issued
                // here directly.
                if (wasEmpty) {
                    setConnectionState(3);
                    sendCommand(messageProvider.getNextMessage(null, getConnectionState()));
                }
            }
        } else if (BluetoothLeService.UUID_SCP_CONTROL_POINT.equals(characteristicUuid)) {
            SCPControlPoint scpControlPoint;
            try {
                SCPControlPoint oldControlPoint = StatusContainer.getInstance(chargerDevice).getLastScpControlPoint();
                // While the previous control point still has fragments remaining, the new value is
                // merged into it; otherwise a new one is parsed.
                if (oldControlPoint != null && oldControlPoint.getRemainingFragment() > 0) {
                    scpControlPoint = oldControlPoint.merge(characteristic);
                } else {
                    scpControlPoint = new SCPControlPoint(characteristic);
                }
                StatusContainer.getInstance(chargerDevice).setLastScpControlPoint(scpControlPoint);
                Log.i(TAG, scpControlPoint.toString());
            } catch (Exception e) {
                Log.e(TAG, "Can't read SCPControlPoint", e);
            }
        } else if (BluetoothLeService.UUID_SERIAL_NUMBER_CHARACTERISTIC.equals(characteristicUuid) || BluetoothLeService.UUID_SERIAL_NUMBER_CHARACTERISTIC_EMULATOR.equals(characteristicUuid)) {
            final byte[] data = characteristic.getValue();
            if (data != null && data.length > 0) {
                try {
                    // Copies at most 20 bytes into a zero-filled buffer. A 12-byte value leaves
                    // the last 8 slots zero, and those decode as NUL characters before the "0x"
                    // prefixed string reaches toUpperCaseSerial.
                    byte[] bytes = new byte[20];
                    for (int i = 0; i < bytes.length && i < data.length; i++) {
                        bytes[i] = data[i];
                    }
                    String serial = DeviceUtils.toUpperCaseSerial("0x" + new String(bytes, Charset.forName("UTF-8")));
                    Log.i(TAG, "Charger Serial Number: " + serial);
                    chargerDevice.setDeviceNumber(DeviceUtils.getDeviceNumberFromSerial(serial));
                    chargerDevice.setDeviceSerialNumber(serial);
                    // The preference and container updates are posted to the main looper instead
                    // of running on the callback thread.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        PreferenceHelper.getInstance().updateChargerSerialAndInternalId(chargerDevice);
                        StatusContainer.getInstance(chargerDevice).setSerialNumber(serial);
                    });
                } catch (Exception e) {
                    Log.e(TAG, "Can't parse serial number", e);
                }
            }
        } else {
            final byte[] data = characteristic.getValue();
            if (data != null && data.length > 0) {
                // Builds a hex dump for unknown characteristics. Bytes 0x01 and 0xAB become "01 AB
                // ", because a negative byte formats as its unsigned value.
                final StringBuilder stringBuilder = new StringBuilder(data.length);
                for (byte byteChar : data)
                    stringBuilder.append(String.format("%02X ", byteChar));
                // The text part uses the platform default charset, followed by the hex dump on a
                // second line.
                String value = new String(data) + "\n" + stringBuilder.toString();
                Log.w(TAG, "onCharacteristicRead " + characteristicUuid + ": " + value);
                intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", value);
            }
        }
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        // Null when no GATT is open; otherwise the services found by the last discovery.
        if (bluetoothGatt == null) return null;

        return bluetoothGatt.getServices();
    }

    public int getConnectionState() {
        return mConnectionState;
    }

    public ChargerDevice getChargerDevice() {
        return chargerDevice;
    }

    /**
     * Saves the haptic choice on the holder, then queues an SCP control point write. The queue is
     * kicked only when it was empty; a running cycle reaches the new command through its
     * callbacks.
     */
    public void sendHapticProfileCommand(HolderDevice holderDevice, boolean isChecked) {
        DeviceMessageProvider deviceMessageProvider = getMessageProvider();
        if (deviceMessageProvider == null) {
            return;
        }
        HapticProfileCommand.HapticProfileEnum hapticProfileEnum =
                isChecked ? HapticProfileCommand.HapticProfileEnum.ON : HapticProfileCommand.HapticProfileEnum.OFF;
        if (holderDevice != null) {
            holderDevice.setHaptic(isChecked);
            PreferenceHelper.getInstance().updateHaptic(holderDevice);
        }
        boolean wasEmpty = deviceMessageProvider.isEmpty();
        deviceMessageProvider.addCommandToQueue(getCharacteristic(BluetoothLeService.UUID_SCP_CONTROL_POINT),
                HapticProfileCommand.createWriteRequest(hapticProfileEnum));
        if (wasEmpty) {
            setConnectionState(3);
            sendCommand(deviceMessageProvider.getNextMessage(null, getConnectionState()));
        }
    }

    /**
     * Same queue-and-kick pattern as sendHapticProfileCommand, but queues a read request and
     * stores nothing.
     */
    public void sendHapticReadCommand() {
        DeviceMessageProvider deviceMessageProvider = getMessageProvider();
        if (deviceMessageProvider == null) {
            return;
        }
        boolean wasEmpty = deviceMessageProvider.isEmpty();
        deviceMessageProvider.addCommandToQueue(getCharacteristic(BluetoothLeService.UUID_SCP_CONTROL_POINT),
                HapticProfileCommand.createReadRequest());
        if (wasEmpty) {
            setConnectionState(3);
            sendCommand(deviceMessageProvider.getNextMessage(null, getConnectionState()));
        }
    }

    /**
     * Copies the serial from StatusContainer onto the device before posting readAndSubscribe.
     * getNeededFlow then decides the flow from that serial and the registering status, so a null
     * serial yields PARTIAL_READ.
     */
    public void performPartialRead() {
        Log.i(TAG, "performPartialRead isFullRead " + isFullRead);
        StatusContainer statusContainer = StatusContainer.getInstance(chargerDevice);
        if (statusContainer != null) {
            chargerDevice.setDeviceSerialNumber(statusContainer.getSerialNumber());
            handler.post(readAndSubscribeRunnable);
        } else {
            Log.e(TAG, "Can't perform partial read. StatusContainer is null");
        }
    }

    /**
     * Posts a new cycle without touching the serial, so the flow follows the device's current
     * serial and status.
     */
    public void readAllCharacteristics() {
        Log.i(TAG, "readAllCharacteristics isFullRead " + isFullRead);
        StatusContainer statusContainer = StatusContainer.getInstance(chargerDevice);
        if (statusContainer != null) {
            Log.i(TAG, "readAllCharacteristics isFullRead " + isFullRead);
            handler.post(readAndSubscribeRunnable);
        } else {
            Log.e(TAG, "Can't readAllCharacteristics. StatusContainer is null");
        }
    }
}
