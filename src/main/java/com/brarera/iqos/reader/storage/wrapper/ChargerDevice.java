/*
 * Keeps a charger's state in memory: identity codes, battery level, Bluetooth address, an optional
 * holder, notification flags and registration status. It is filled from a stored
 * ChargerDeviceRealm, from a mock map, or field by field through setters. The Realm path also
 * rebuilds the holder as a HolderDevice and parses the status text into an enum value. A real
 * charger's connection is not stored; each isConnected call asks the BluetoothLeService singleton.
 * Identity for equals and hashCode rests on the address alone.
 */
package com.brarera.iqos.reader.storage.wrapper;

import com.brarera.iqos.reader.service.BluetoothLeService;
import com.brarera.iqos.reader.storage.objects.device.ChargerDeviceRealm;
import com.brarera.iqos.reader.storage.objects.device.HolderDeviceRealm;

import java.io.Serializable;
import java.util.Map;

public class ChargerDevice implements Serializable, IqosDevice {
    private String deviceSerialNumber;
    private long deviceNumber;
    private String name;
    private Long epoch;
    private int batteryLevel;
    private String address;
    private String codeIdentify;
    private HolderDevice holderDevice;
    private String parentCodeIdentify;
    private String assetKey;
    private String productId;
    private String parentProductId;
    /**
     * Starts true so a newly built charger gets the reminder; the Realm constructor overwrites it
     * with the stored value.
     */
    private boolean shouldNotification6BeReminded = true;
    private long notification6Timestamp;
    private long creationTimeStamp;
    private boolean mockConnected;
    private boolean isPairing;
    /**
     * Enabled by default for chargers built without a Realm record.
     */
    private boolean isNotificationEnabled = true;
    /**
     * Stays null until it is set or parsed, and parsing unknown text also yields null.
     */
    private RegisteringDeviceStatus status;
    private long time;
    private long timeCorrection;

    /**
     * -1 marks a battery level that is not yet known, the same value HolderDevice always reports.
     */
    public ChargerDevice() {
        batteryLevel = -1;
    }

    /**
     * Copies the stored fields one by one; time and timeCorrection are not read here and stay 0,
     * and mockConnected stays false.
     */
    public ChargerDevice(ChargerDeviceRealm deviceRealm) {
        address = deviceRealm.getAddress();
        name = deviceRealm.getName();
        deviceNumber = deviceRealm.getDeviceNumber();
        epoch = deviceRealm.getEpoch();
        batteryLevel = deviceRealm.getBatteryLevel();
        codeIdentify = deviceRealm.getCodeIdentify();
        productId = deviceRealm.getProductId();
        deviceSerialNumber = deviceRealm.getDeviceSerialNumber();
        parentCodeIdentify = deviceRealm.getParentCodeIdentify();
        parentProductId = deviceRealm.getParentProductId();
        assetKey = deviceRealm.getAssetKey();
        shouldNotification6BeReminded = deviceRealm.isShouldNotification6BeReminded();
        notification6Timestamp = deviceRealm.getNotification6Timestamp();
        isNotificationEnabled = deviceRealm.isNotificationEnabled();
        creationTimeStamp = deviceRealm.getCreationTimeStamp();
        isPairing = deviceRealm.isPairing();

        HolderDeviceRealm holderDeviceRealm = deviceRealm.getHolderDevice();
        if (holderDeviceRealm != null) {
            holderDevice = new HolderDevice(holderDeviceRealm);
        }

        // Null text, or text that matches no status name ignoring case, leaves status null;
        // "registered" gives REGISTERED.
        status = RegisteringDeviceStatus.getStatus(deviceRealm.getStatus());
    }

    /**
     * The casts unbox "connected" as a Boolean and "battery_value" as a Double, so a missing key
     * or any other type throws. A battery_value of 87.6 becomes 87 through the double-to-int cast.
     * serial_number is stored in codeIdentify, and address stays null, so chargers built this way
     * are all equal to one another.
     */
    public ChargerDevice(Map chargerMockObject){
        name = (String)chargerMockObject.get("name");
        mockConnected = (Boolean)chargerMockObject.get("connected");
        batteryLevel = (int)(double)chargerMockObject.get("battery_value");
        codeIdentify = (String)chargerMockObject.get("serial_number");
    }

    @Override
    public boolean isNotificationEnabled() {
        return isNotificationEnabled;
    }

    @Override
    public void setNotificationEnabled(boolean notificationEnabled) {
        isNotificationEnabled = notificationEnabled;
    }

    @Override
    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    public Long getEpoch() {
        return epoch;
    }

    public void setEpoch(Long epoch) {
        this.epoch = epoch;
    }

    @Override
    public long getDeviceNumber() {
        return deviceNumber;
    }

    /**
     * Every charger reports BLE, whatever was stored.
     */
    @Override
    public boolean isBLE() {
        return true;
    }

    @Override
    public String getParentProductId() {
        return parentProductId;
    }

    @Override
    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId){
        this.productId = productId;
    }

    public void setDeviceNumber(long deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.CHARGER;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getCodeIdentify() {
        return codeIdentify;
    }

    @Override
    public void setCodeIdentify(String codeIdentify) {
        this.codeIdentify = codeIdentify;
    }

    @Override
    public int getBatteryLevel() {
        return batteryLevel;
    }

    @Override
    public boolean hasNotifications() {
        return false;
    }

    /**
     * True when the mock flag is set; otherwise asks the Bluetooth service singleton, and treats a
     * missing service as disconnected.
     */
    @Override
    public boolean isConnected() {
        BluetoothLeService bluetoothService = BluetoothLeService.getInstance();
        return mockConnected || (bluetoothService != null && bluetoothService.isConnected(this));
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public HolderDevice getHolderDevice() {
        return holderDevice;
    }

    public void setHolderDevice(HolderDevice holderDevice) {
        this.holderDevice = holderDevice;
    }

    /**
     * Two chargers are equal when their addresses are equal or both null; no other field counts,
     * so a hash set keeps one charger per address.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ChargerDevice that = (ChargerDevice) o;

        return address != null ? address.equals(that.address) : that.address == null;
    }

    /**
     * Hashes only the address, to stay consistent with equals; a null address hashes to 0.
     */
    @Override
    public int hashCode() {
        return address != null ? address.hashCode() : 0;
    }

    /**
     * Returns the holder's deviceNumber, or 0 when no holder is attached, so 0 also means no
     * holder.
     */
    public long getHolderSerialNumber() {
        return holderDevice == null ? 0 : holderDevice.getDeviceNumber();
    }

    @Override
    public String getParentCodeIdentify() {
        return parentCodeIdentify;
    }

    @Override
    public void setParentCodeIdentify(String parentCodeIdentify) {
        this.parentCodeIdentify = parentCodeIdentify;
    }

    @Override
    public String getAssetKey() {
        return assetKey;
    }

    @Override
    public void setAssetKey(String assetKey) {
        this.assetKey = assetKey;
    }

    @Override
    public void setParentProductId(String parentProductId) {
        this.parentProductId = parentProductId;
    }

    public boolean isShouldNotification6BeReminded() {
        return shouldNotification6BeReminded;
    }

    public void setShouldNotification6BeReminded(boolean shouldNotification6BeReminded) {
        this.shouldNotification6BeReminded = shouldNotification6BeReminded;
    }

    public long getCreationTimeStamp() {
        return creationTimeStamp;
    }

    public void setCreationTimeStamp(long creationTimeStamp) {
        this.creationTimeStamp = creationTimeStamp;
    }

    public boolean isPairing() {
        return isPairing;
    }

    public void setPairing(boolean pairing) {
        isPairing = pairing;
    }

    public long getNotification6Timestamp() {
        return notification6Timestamp;
    }

    public void setNotification6Timestamp(long notification6Timestamp) {
        this.notification6Timestamp = notification6Timestamp;
    }

    @Override
    public RegisteringDeviceStatus getStatus() {
        return status;
    }

    public void setStatus(RegisteringDeviceStatus status) {
        this.status = status;
    }

    public long getTimeCorrection() {
        return timeCorrection;
    }

    public void setTimeCorrection(long timeCorrection) {
        this.timeCorrection = timeCorrection;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
