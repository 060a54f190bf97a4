/*
 * Persists a charger device with Realm: the copy constructor flattens a ChargerDevice wrapper into
 * plain columns, the status object into its string value and the attached holder into a nested
 * HolderDeviceRealm. The getters and setters then read and change single columns. Each row is
 * keyed by the address field, and ADDRESS repeats that field's name for field-name based queries.
 * Realm needs the public no-argument constructor to build the instances it reads back, and that
 * path starts batteryLevel at -1 rather than 0.
 */
package com.brarera.iqos.reader.storage.objects.device;

import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;
import com.brarera.iqos.reader.storage.wrapper.HolderDevice;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ChargerDeviceRealm extends RealmObject {

    /**
     * Must stay equal to the name of the address field below; Realm queries look fields up by
     * name, so renaming one without the other breaks lookups by address.
     */
    public static final String ADDRESS = "address";

    private String name;

    /**
     * Boxed, so unlike the holder's primitive epoch it can hold null, and the copy constructor
     * passes a null from the wrapper straight through.
     */
    private Long epoch;

    private long deviceNumber;

    private String codeIdentify;

    private int batteryLevel;

    private boolean isNotificationEnabled;

    /**
     * Link to a separate HolderDeviceRealm object; it is null when the charger had no holder when
     * it was copied.
     */
    private HolderDeviceRealm holderDevice;

    private String deviceSerialNumber;

    private String parentCodeIdentify;

    private String productId;

    private String assetKey;

    private String parentProductId;

    private boolean shouldNotification6BeReminded;

    /**
     * Primary key: at most one stored charger exists per address, and this is the value that
     * lookups by ADDRESS compare against.
     */
    @PrimaryKey
    private String address;

    private long creationTimeStamp;

    private boolean isPairing;

    private long notification6Timestamp;

    /**
     * Holds the string value of the wrapper's status, not the status object itself, so readers
     * must map it back themselves.
     */
    private String status;

    public ChargerDeviceRealm() {
        // -1 marks a battery level not yet known, so it can be told apart from a real reading of
        // 0; the copy constructor overwrites it with the wrapper's value.
        batteryLevel = -1;
    }

    public ChargerDeviceRealm(ChargerDevice device){
        address = device.getAddress();
        name = device.getName();
        deviceNumber = device.getDeviceNumber();
        epoch = device.getEpoch();
        batteryLevel = device.getBatteryLevel();
        codeIdentify = device.getCodeIdentify();
        productId = device.getProductId();
        deviceSerialNumber = device.getDeviceSerialNumber();
        parentCodeIdentify = device.getParentCodeIdentify();
        parentProductId = device.getParentProductId();
        assetKey = device.getAssetKey();
        shouldNotification6BeReminded = device.isShouldNotification6BeReminded();
        notification6Timestamp = device.getNotification6Timestamp();
        isNotificationEnabled = device.isNotificationEnabled();
        creationTimeStamp = device.getCreationTimeStamp();
        isPairing = device.isPairing();
        // A new HolderDeviceRealm is built from the wrapper's holder, copying it by value under
        // the holder's own deviceNumber key; with no holder the link stays null.
        HolderDevice holderDeviceObject = device.getHolderDevice();
        if(holderDeviceObject != null) {
            holderDevice = new HolderDeviceRealm(holderDeviceObject);
        }
        // A null status is stored as null instead of calling getValue on it; any other status is
        // stored as whatever string its getValue returns.
        status = device.getStatus() != null ? device.getStatus().getValue() : null;

    }

    public boolean isNotificationEnabled() {
        return isNotificationEnabled;
    }

    public void setNotificationEnabled(final boolean notificationEnabled) {
        this.isNotificationEnabled = notificationEnabled;
    }

    public Long getEpoch() {
        return epoch;
    }

    public void setEpoch(final Long epoch) {
        this.epoch = epoch;
    }

    public long getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(final long deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getCodeIdentify() {
        return codeIdentify;
    }

    public void setCodeIdentify(final String codeIdentify) {
        this.codeIdentify = codeIdentify;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public HolderDeviceRealm getHolderDevice() {
        return holderDevice;
    }

    public void setHolderDevice(HolderDeviceRealm holderDevice) {
        this.holderDevice = holderDevice;
    }

    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public void setDeviceSerialNumber(final String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    public String getParentCodeIdentify() {
        return parentCodeIdentify;
    }

    public void setParentCodeIdentify(String parentCodeIdentify) {
        this.parentCodeIdentify = parentCodeIdentify;
    }

    public void setAssetKey(final String assetKey) {
        this.assetKey = assetKey;
    }

    public String getAssetKey() {
        return assetKey;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getParentProductId() {
        return parentProductId;
    }

    public void setParentProductId(String parentProductId) {
        this.parentProductId = parentProductId;
    }

    public boolean isShouldNotification6BeReminded() {
        return shouldNotification6BeReminded;
    }

    public void setShouldNotification6BeReminded(final boolean shouldNotification6BeReminded) {
        this.shouldNotification6BeReminded = shouldNotification6BeReminded;
    }

    public long getCreationTimeStamp() {
        return creationTimeStamp;
    }

    public void setCreationTimeStamp(final long creationTimeStamp) {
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

    public void setNotification6Timestamp(final long notification6Timestamp) {
        this.notification6Timestamp = notification6Timestamp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
