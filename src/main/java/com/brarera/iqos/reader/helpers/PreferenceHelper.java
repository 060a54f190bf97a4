/*
 * A process-wide singleton that routes device reads and writes to the charger, holder,
 * pending-charger, manual and experience DAOs. It also stores per-serial record indexes and a
 * locale code in a private SharedPreferences file. It announces changes with an in-app local
 * broadcast of ACTION_DEVICE_UPDATE. setContext must be called before any method that reads prefs
 * or broadcasts, because those paths dereference the stored context. Most update methods broadcast
 * only when their DAO call returns true, and removals also ask a running BluetoothLeService to
 * refetch devices. The list builders merge the per-type DAO lists into IqosDevice lists in a fixed
 * order.
 */
package com.brarera.iqos.reader.helpers;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.brarera.iqos.reader.data.StatusContainer;
import com.brarera.iqos.reader.service.BluetoothLeService;
import com.brarera.iqos.reader.storage.helpers.ChargerDeviceDao;
import com.brarera.iqos.reader.storage.helpers.ExperienceDao;
import com.brarera.iqos.reader.storage.helpers.HolderDeviceDao;
import com.brarera.iqos.reader.storage.helpers.ManualDeviceDao;
import com.brarera.iqos.reader.storage.helpers.PendingChargerDeviceDao;
import com.brarera.iqos.reader.storage.objects.device.ChargerDeviceRealm;
import com.brarera.iqos.reader.storage.objects.device.HolderDeviceRealm;
import com.brarera.iqos.reader.storage.objects.device.PendingChargerDeviceRealm;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;
import com.brarera.iqos.reader.storage.wrapper.HolderDevice;
import com.brarera.iqos.reader.storage.wrapper.IqosDevice;
import com.brarera.iqos.reader.storage.wrapper.ManualDevice;
import com.brarera.iqos.reader.storage.wrapper.PendingChargerDevice;

import java.util.Collection;
import java.util.List;

public class PreferenceHelper {

    private static final String TAG = PreferenceHelper.class.getSimpleName();

    public static final String ACTION_DEVICE_UPDATE = "ACTION_DEVICE_UPDATE";
    public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";
    public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
    public static final String EXTRAS_CHARGER_SERIAL = "CHARGER_SERIAL";

    /**
     * Created on the first getInstance call and reused by every later call, including the
     * deprecated static helpers.
     */
    private static PreferenceHelper instance;

    /**
     * Set through setContext; getPrefs and sendDeviceUpdateBroadcast use it directly, so calling
     * them before setContext throws a NullPointerException.
     */
    private Context context;

    public static PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    private PreferenceHelper() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public List<ChargerDevice> getChargerDeviceList() {
        return ChargerDeviceDao.getInstance().getAll();
    }

    public int getChargerDeviceCount() {
        return ChargerDeviceDao.getInstance().getCount();
    }

    public List<HolderDevice> getHolderDeviceList() {
        return HolderDeviceDao.getInstance().getAll();
    }

    public List<ManualDevice> getManualDeviceList() {
        return ManualDeviceDao.getInstance().getAll();
    }

    private static final String SHARED_PREFERENCES_NAME = "iqosprefs";
    /**
     * Used as a key prefix, not a full key: the device serial number is appended to it.
     */
    private static final String SHARED_PREFERENCE_LAST_RECORD_INDEX = "lastRecordIndex";

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each serial gets its own entry, e.g. serial "ABC" is stored under "lastRecordIndexABC"; a
     * null serial concatenates to "lastRecordIndexnull". apply() writes asynchronously.
     */
    public void setLastRecordIndex(String deviceSerialNumber, int lastRecordIndex) {
        getPrefs().edit().putInt(SHARED_PREFERENCE_LAST_RECORD_INDEX + deviceSerialNumber, lastRecordIndex).apply();
    }

    public List<String> getLatestExperienceChargerSerialNumbersList(long timestamp) {
        return ExperienceDao.getInstance().getLatestExperienceChargerSerialNumbersList(timestamp);
    }

    /**
     * Returns 0 when nothing has been stored for this serial, so a new device starts at index 0.
     */
    public int getLastRecordIndex(String deviceSerialNumber) {
        return getPrefs().getInt(SHARED_PREFERENCE_LAST_RECORD_INDEX + deviceSerialNumber, 0);
    }

    public List<PendingChargerDevice> getPendingChargerDeviceList() {
        return PendingChargerDeviceDao.getInstance().getAll();
    }

    /**
     * Rejects null before touching storage; the broadcast is sent only after the insert has been
     * issued.
     */
    public void addChargerDevice(ChargerDevice device) {
        if (device == null) {
            throw new IllegalArgumentException("ChargerDevice can't be null");
        }
        ChargerDeviceDao.getInstance().insertObject(new ChargerDeviceRealm(device));
        sendDeviceUpdateBroadcast();
    }

    /**
     * Takes the first element in the order the DAO returns; null when no charger is stored.
     */
    @Nullable
    public ChargerDevice getFirstDevice() {
        List<ChargerDevice> deviceList = getChargerDeviceList();
        return !deviceList.isEmpty() ? deviceList.get(0) : null;
    }

    @Nullable
    private String getFirstDeviceAddress() {
        List<ChargerDevice> deviceList = getChargerDeviceList();
        return !deviceList.isEmpty() ? deviceList.get(0).getAddress() : null;
    }

    @Nullable
    private String getFirstDeviceName() {
        List<ChargerDevice> deviceList = getChargerDeviceList();
        return !deviceList.isEmpty() ? deviceList.get(0).getName() : null;
    }

    @Nullable
    public ChargerDevice getChargerDevice(String address) {
        return ChargerDeviceDao.getInstance().getByAddress(address);
    }

    /**
     * Delegates with broadcasting enabled.
     */
    public void updateHolderForCharger(final ChargerDevice chargerDevice) {
        updateHolderForCharger(chargerDevice, true);
    }

    /**
     * Assigns the charger's holder to the stored charger with the same address
     * and detaches that holder from every other stored charger.
     */
    public void updateHolderForCharger(final ChargerDevice chargerDevice, final boolean isShouldSendUpdateBroadcast) {
        final HolderDevice holderDevice = chargerDevice.getHolderDevice();
        // Returns without writing when the charger's own serial matches its holder's serial.
        if(chargerDevice.getDeviceSerialNumber() != null && chargerDevice.getDeviceSerialNumber().equals(holderDevice.getDeviceSerialNumber())) {
            Log.d(TAG, "Charger serial number is the same as Holder serial number");
            return;
        }
        // One snapshot feeds both passes below. The first pass touches chargers at other addresses
        // and the second only the charger at this address, so they never modify the same entry.
        List<ChargerDevice> chargerDeviceList = getChargerDeviceList();
        final long holderSerialNumber = chargerDevice.getHolderSerialNumber();
        final String chargerAddress = chargerDevice.getAddress();
        // A one-element array lets the lambdas set the flag, since captured locals must be
        // effectively final.
        final boolean[] anyUpdated = new boolean[1];
        // Example: stored A (holder 5) and B (holder 7), and the call passes B with holder 5. A
        // has holder 5 at another address, so A loses its holder. B's stored holder 7 differs from
        // 5, so B receives holder 5. Both writes set the flag.
        Stream.of(chargerDeviceList)
                .filter(c -> holderSerialNumber == c.getHolderSerialNumber() && !chargerAddress.equals(c.getAddress()))
                .forEach(c -> {
                    Log.d(TAG, "Removing holder for charger: "+c.getAddress());
                    c.setHolderDevice(null);
                    ChargerDeviceDao.getInstance().updateHolderDevice(c);
                    anyUpdated[0] = true;
                });
        // If the stored charger at this address already has the same holder serial, nothing is
        // written for it.
        Stream.of(chargerDeviceList)
                .filter(c -> holderSerialNumber != c.getHolderSerialNumber() && chargerAddress.equals(c.getAddress()))
                .findFirst()
                .ifPresent(c -> {
                    Log.d(TAG, "Updating holder for charger: "+c.getAddress());
                    c.setHolderDevice(chargerDevice.getHolderDevice());
                    ChargerDeviceDao.getInstance().updateHolderDevice(c);
                    anyUpdated[0] = true;
                });

        // A broadcast needs both the caller's permission and at least one actual write.
        if(isShouldSendUpdateBroadcast && anyUpdated[0]) {
            sendDeviceUpdateBroadcast();
        }

    }

    /**
     * This and the following update methods share a pattern: the DAO result decides whether
     * listeners are notified, so unchanged data causes no broadcast.
     */
    public void updateChargerSerialAndInternalId(ChargerDevice chargerDevice) {
        if (ChargerDeviceDao.getInstance().updateSerialAndInternalId(chargerDevice)) {
            sendDeviceUpdateBroadcast();
        }
    }

    public void updateChargerEpoch(ChargerDevice chargerDevice) {
        if (ChargerDeviceDao.getInstance().updateEpoch(chargerDevice)) {
            sendDeviceUpdateBroadcast();
        }
    }

    /**
     * Besides broadcasting, a successful rename is copied into StatusContainer. The boolean tells
     * the caller whether the DAO reported a change.
     */
    public boolean updateChargerName(ChargerDevice chargerDevice) {
        boolean result = false;
        if (ChargerDeviceDao.getInstance().updateName(chargerDevice)) {
            result = true;
            StatusContainer.setNameForChargerDevice(chargerDevice);
            sendDeviceUpdateBroadcast();
        }
        return result;
    }

    public void updateChargerNotification6Reminded(ChargerDevice chargerDevice) {
        if (ChargerDeviceDao.getInstance().updateShouldNotification6BeReminded(chargerDevice)) {
            sendDeviceUpdateBroadcast();
        }
    }

    public void updateHolderName(HolderDevice device) {
        if (HolderDeviceDao.getInstance().updateName(device)) {
            sendDeviceUpdateBroadcast();
        }
    }

    public void updateChargerBattery(ChargerDevice chargerDevice) {
        if (ChargerDeviceDao.getInstance().updateBattery(chargerDevice)) {
            sendDeviceUpdateBroadcast();
        }
    }

    /**
     * A null argument is only logged. Otherwise the steps run in order: delete the record, let the
     * service refetch from storage, drop cached status, then notify listeners.
     */
    public void forgetDevice(ChargerDevice chargerDevice) {
        if (chargerDevice == null) {
            Log.e(TAG, "Charger parameter is null");
        } else {
            ChargerDeviceDao.getInstance().deleteObject(new ChargerDeviceRealm(chargerDevice));
            fetchDevices();
            StatusContainer.drop(chargerDevice);
            sendDeviceUpdateBroadcast();
        }
    }

    /**
     * Silently does nothing when no BluetoothLeService instance exists.
     */
    private void fetchDevices() {
        BluetoothLeService bluetoothLeService = BluetoothLeService.getInstance();
        if (bluetoothLeService != null) {
            bluetoothLeService.fetchDevices();
        }
    }

    /**
     * Deletes matching records from all four device tables, then refetches and broadcasts once for
     * the whole removal.
     */
    public void removeDeviceByProductId(String parentProductId) {
        ChargerDeviceDao.getInstance().deleteByProductId(parentProductId);
        HolderDeviceDao.getInstance().deleteByProductId(parentProductId);
        PendingChargerDeviceDao.getInstance().deleteByProductId(parentProductId);
        ManualDeviceDao.getInstance().deleteByProductId(parentProductId);
        fetchDevices();
        sendDeviceUpdateBroadcast();
    }

    /**
     * Every code is deleted from all four tables. The refetch and broadcast happen once after the
     * loop, and they still happen when the collection is empty.
     */
    public void removeDeviceByCodeIdentify(Collection<String> codeIdentifyList){
        Stream.of(codeIdentifyList)
                .forEach((String codeIdentify) -> {
                    ChargerDeviceDao.getInstance().deleteByCodeIdentify(codeIdentify);
                    HolderDeviceDao.getInstance().deleteByCodeIdentify(codeIdentify);
                    PendingChargerDeviceDao.getInstance().deleteByCodeIdentify(codeIdentify);
                    ManualDeviceDao.getInstance().deleteByCodeIdentify(codeIdentify);
                });
        fetchDevices();
        sendDeviceUpdateBroadcast();
    }



    /**
     * Null is rejected before the DAO call; the broadcast is sent even if no record matched.
     */
    public void removePendingChargerSerialByDeviceSerialNumber(final String deviceSerialNumber) {
        if (deviceSerialNumber == null) {
            throw new IllegalArgumentException("deviceSerialNumber can't be null");
        }
        PendingChargerDeviceDao.getInstance().removeByDeviceSerialNumber(deviceSerialNumber);
        sendDeviceUpdateBroadcast();
    }

    /**
     * Deletes through a new realm wrapper built from the given device, then notifies listeners.
     */
    public void removeHolder(HolderDevice device) {
        HolderDeviceDao.getInstance().deleteObject(new HolderDeviceRealm(device));
        sendDeviceUpdateBroadcast();
    }

    /**
     * Result order is chargers, then holders, then pending chargers, then manual devices.
     */
    public List<IqosDevice> getDeviceList() {
        final List<ChargerDevice> chargerDeviceList = getChargerDeviceList();
        final List<PendingChargerDevice> pendingDeviceList = getPendingChargerDeviceList();
        final List<ManualDevice> manualDevices = getManualDeviceList();
        final List<Long> pairedWithChargerHolderSerials = getPairedWithChargerHolderSerials(chargerDeviceList);
        final List<Long> pairedWithPendingChargerHolderSerials = getPairedWithPendingChargerHolderSerials(pendingDeviceList);

        // With OR, a holder is dropped only when its number is paired with both a charger and a
        // pending charger. Example: holder 5 paired only with a charger is still listed. The
        // identity map only widens the element type to IqosDevice so concat accepts it.
        Stream<IqosDevice> holderStream = Stream.of(getHolderDeviceList())
                .filter(value -> !pairedWithChargerHolderSerials.contains(value.getDeviceNumber())
                        || !pairedWithPendingChargerHolderSerials.contains(value.getDeviceNumber()))
                .map(value -> value);

        return Stream.concat(
                Stream.concat(
                    Stream.concat(
                            Stream.of(chargerDeviceList),
                            holderStream),
                    Stream.of(pendingDeviceList)),
                Stream.of(manualDevices)).collect(Collectors.toList());
    }

    /**
     * Chargers come before manual devices in the result; holders and pending chargers are never
     * included.
     */
    public List<IqosDevice> getRegisteringDevices() {
        final List<ChargerDevice> chargerDeviceList = getChargerDeviceList();
        final List<ManualDevice> manualDevices = getManualDeviceList();
        // Only chargers and manual devices whose status is REGISTERING are kept.
        return Stream.concat(
                Stream.of(chargerDeviceList),
                Stream.of(manualDevices))
                .filter(device -> IqosDevice.RegisteringDeviceStatus.REGISTERING.equals(device.getStatus()))
                .collect(Collectors.toList());
    }

    public List<IqosDevice> getDeviceListForUi() {
        final List<ChargerDevice> chargerDeviceList = getChargerDeviceList();
        final List<PendingChargerDevice> pendingDeviceList = getPendingChargerDeviceList();
        final List<ManualDevice> manualDevicesList = getManualDeviceList();
        final List<Long> pairedWithChargerHolderSerials = getPairedWithChargerHolderSerials(chargerDeviceList);
        final List<Long> pairedWithPendingChargerHolderSerials = getPairedWithPendingChargerHolderSerials(pendingDeviceList);

        // Unlike getDeviceList, holders without a code identify, and holders paired with either a
        // charger or a pending charger, are left out here.
        Stream<IqosDevice> holderStream = Stream.of(getHolderDeviceList())
                .filter(holder -> holder.getCodeIdentify() != null && (!pairedWithChargerHolderSerials.contains(holder.getDeviceNumber())
                        && !pairedWithPendingChargerHolderSerials.contains(holder.getDeviceNumber())))
                .map(value -> value);

        // Result order here is manual devices, chargers, pending chargers, then unpaired holders.
        return Stream.concat(
                Stream.of(manualDevicesList),
                Stream.concat(
                        Stream.concat(
                                Stream.of(chargerDeviceList),
                                Stream.of(pendingDeviceList)),
                        holderStream)
        )
                .collect(Collectors.toList());
    }

    /**
     * Collects the holder device numbers of chargers that have a holder, skipping chargers without
     * one. Duplicates are harmless because callers only use contains().
     */
    private List<Long> getPairedWithChargerHolderSerials(final List<ChargerDevice> chargerDeviceList) {
        return Stream.of(chargerDeviceList)
                .filter(charger -> charger.getHolderDevice() != null)
                .map(charger -> charger.getHolderDevice().getDeviceNumber())
                .collect(Collectors.toList());
    }

    /**
     * Same as the charger version, but it reads holders attached to pending chargers.
     */
    private List<Long> getPairedWithPendingChargerHolderSerials(final List<PendingChargerDevice> pendingDeviceList) {
        return Stream.of(pendingDeviceList)
                .filter(pendingCharger -> pendingCharger.getHolderDevice() != null)
                .map(pendingCharger -> pendingCharger.getHolderDevice().getDeviceNumber())
                .collect(Collectors.toList());
    }

    /**
     * The context argument is ignored; the result is the first stored charger's address, or null
     * when none is stored.
     */
    @Deprecated
    @Nullable
    public static String getDeviceAddress(Context context) {
        return getInstance().getFirstDeviceAddress();
    }

    /**
     * Like getDeviceAddress, it ignores the context and returns the first stored charger's name or
     * null.
     */
    @Deprecated
    @Nullable
    public static String getDeviceName(Context context) {
        return getInstance().getFirstDeviceName();
    }

    /**
     * Replaces every stored charger with a single record holding only address and name. Unlike
     * addChargerDevice, it sends no broadcast.
     */
    @Deprecated
    public void setDevice(final BluetoothDevice device) {
        final ChargerDeviceDao deviceDao = ChargerDeviceDao.getInstance();
        deviceDao.removeAll();
        final ChargerDeviceRealm chargerDevice = new ChargerDeviceRealm();
        chargerDevice.setAddress(device.getAddress());
        chargerDevice.setName(device.getName());
        deviceDao.insertObject(chargerDevice);
    }

    /**
     * LocalBroadcastManager delivers only inside this app. The intent carries just the action, so
     * receivers must re-read storage for details.
     */
    public void sendDeviceUpdateBroadcast() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_DEVICE_UPDATE));
    }

    /**
     * Stores the pending charger without broadcasting, so listeners learn of it only through a
     * later update.
     */
    public void addChargerPendingDevice(final PendingChargerDevice pendingChargerDevice) {
        if (pendingChargerDevice == null) {
            throw new IllegalArgumentException("ChargerDevice can't be null");
        }
        PendingChargerDeviceDao.getInstance().insertObject(new PendingChargerDeviceRealm(pendingChargerDevice));
    }

    /**
     * Builds the pending record from a full charger instead; it likewise stores without
     * broadcasting.
     */
    public void addChargerPendingDevice(ChargerDevice chargerDevice) {
        if (chargerDevice == null) {
            throw new IllegalArgumentException("ChargerDevice can't be null");
        }
        PendingChargerDeviceDao.getInstance().insertObject(new PendingChargerDeviceRealm(chargerDevice));
    }

    /**
     * Writes through insertObject exactly as addChargerPendingDevice does, and it also sends no
     * broadcast.
     */
    public void updateHolderForPendingChargerDevice(final PendingChargerDevice pendingChargerDevice) {
        if (pendingChargerDevice == null) {
            throw new IllegalArgumentException("ChargerDevice can't be null");
        }
        PendingChargerDeviceDao.getInstance().insertObject(new PendingChargerDeviceRealm(pendingChargerDevice));
    }

    /**
     * Stores the holder without broadcasting.
     */
    public void addHolderDevice(final HolderDevice holderDevice) {
        if (holderDevice == null) {
            throw new IllegalArgumentException("ChargerDevice can't be null");
        }
        HolderDeviceDao.getInstance().insertObject(new HolderDeviceRealm(holderDevice));
    }

    /**
     * The pending charger is located by charger serial, and listeners are notified only if the DAO
     * reports a change.
     */
    public void updatePendingChargerName(final String chargerDeviceSerialNumber, final String name) {
        if (PendingChargerDeviceDao.getInstance().updateObject(chargerDeviceSerialNumber, name)) {
            sendDeviceUpdateBroadcast();
        }
    }

    public PendingChargerDevice getPendingChargerDevice(final String chargerDeviceSerialNumber) {
        return PendingChargerDeviceDao.getInstance().getByChargerDeviceSerialNumber(chargerDeviceSerialNumber);
    }

    /**
     * Broadcasts only when the DAO reports the haptic setting changed.
     */
    public void updateHaptic(final HolderDevice holderDevice) {
        if (HolderDeviceDao.getInstance().updateHaptic(holderDevice)) {
            sendDeviceUpdateBroadcast();
        }
    }

    public void updateChargerNotification6Timestamp(final ChargerDevice chargerDevice) {
        if (ChargerDeviceDao.getInstance().updateNotification6Timestamp(chargerDevice)) {
            sendDeviceUpdateBroadcast();
        }
    }

    /**
     * Re-reads the stored copy of a device: a charger by address, a holder by device number, a
     * pending charger by serial. Null input, and any type without a case here, yields null.
     */
    public @Nullable IqosDevice getUpdatedIqosDevice(IqosDevice iqosDevice) {
        IqosDevice updatedDevice = null;
        if (iqosDevice != null) {
            switch (iqosDevice.getDeviceType()) {
                case CHARGER:
                    updatedDevice = getUpdatedChargerDevice((ChargerDevice) iqosDevice);
                    break;
                case HOLDER:
                    updatedDevice = getUpdatedHolderDevice(iqosDevice);
                    break;
                case PENDING:
                    updatedDevice = PendingChargerDeviceDao.getInstance().getByChargerDeviceSerialNumber(iqosDevice.getDeviceSerialNumber());
                    break;
            }
        }
        return updatedDevice;
    }

    public HolderDevice getUpdatedHolderDevice(IqosDevice iqosDevice) {
        return HolderDeviceDao.getInstance().getByDeviceNumber(iqosDevice.getDeviceNumber());
    }

    public ChargerDevice getUpdatedChargerDevice(ChargerDevice chargerDevice) {
        return ChargerDeviceDao.getInstance().getByAddress(chargerDevice.getAddress());
    }

    /****************
     *
     * GMB request steps
     *
     ****************/

    private static final String SHARED_PREFERENCES_LOCALE_CODE = "SHARED_PREFERENCES_LOCALE_CODE";

    @Nullable
    public String getGmbLocaleCodeForPreviousRequest() {
        // Returns null until a code has been saved.
        return getPrefs().getString(SHARED_PREFERENCES_LOCALE_CODE, null);
    }

    public void setGmbLocaleCodeForPreviousRequest(String code) {
        // commit() writes synchronously, unlike the apply() used for record indexes; its success
        // result is not checked.
        getPrefs().edit().putString(SHARED_PREFERENCES_LOCALE_CODE, code).commit();
    }
}
