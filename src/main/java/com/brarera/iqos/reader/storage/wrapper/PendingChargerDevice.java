/*
 * Represents a charger that is still pending and reports it through IqosDevice with type PENDING
 * and a fixed REGISTERED status. It is built in one of two ways. The first copies the fields of a
 * stored PendingChargerDeviceRealm record and wraps any stored holder in a HolderDevice. The
 * second takes only a serial number and a device number, leaving every other field unset until its
 * setter is called. equals and hashCode rest on deviceNumber alone, so two instances with the same
 * number match in hash-based collections even when their names or serials differ.
 */
package com.brarera.iqos.reader.storage.wrapper;

import android.support.annotation.NonNull;

import com.brarera.iqos.reader.storage.objects.device.HolderDeviceRealm;
import com.brarera.iqos.reader.storage.objects.device.PendingChargerDeviceRealm;

public class PendingChargerDevice implements IqosDevice {
    private long deviceNumber;
    private String deviceSerialNumber;
    private String parentCodeIdentify;
    private String codeIdentify;
    private String parentProductId;
    private String productId;
    private boolean isBLE;
    private String name;
    private String assetKey;
    private boolean isNotificationEnabled;
    /**
     * Stays null when the record has no holder and when the two-argument constructor is used.
     */
    private HolderDevice holderDevice;

    /**
     * isNotificationEnabled is not read from the record and starts false.
     */
    public PendingChargerDevice(PendingChargerDeviceRealm realmObject) {
        this.deviceNumber = realmObject.getDeviceNumber();
        this.deviceSerialNumber = realmObject.getDeviceSerialNumber();
        this.parentCodeIdentify = realmObject.getParentCodeIdentify();
        this.codeIdentify = realmObject.getCodeIdentify();
        this.productId = realmObject.getProductId();
        this.parentProductId = realmObject.getParentProductId();
        this.isBLE = realmObject.isBLE();
        this.name = realmObject.getName();
        this.assetKey = realmObject.getAssetKey();

        HolderDeviceRealm realmHolder = realmObject.getHolderDevice();

        // Wraps the holder only when one is present, so a record without one leaves holderDevice
        // null instead of passing null into HolderDevice.
        if (realmHolder != null) {
            this.holderDevice = new HolderDevice(realmHolder);
        }

    }

    /**
     * Only the serial and the number are set. Name, identifiers, asset key and holder stay null,
     * and isBLE and isNotificationEnabled stay false.
     */
    public PendingChargerDevice(@NonNull String deviceSerialNumber,
                                long deviceNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
        this.deviceNumber = deviceNumber;
    }

    @NonNull
    @Override
    public DeviceType getDeviceType() {
        return DeviceType.PENDING;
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
    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    /**
     * Fixed at -1 because no battery reading is held; connection and notification presence are
     * likewise fixed at false below.
     */
    @Override
    public int getBatteryLevel() {
        return -1;
    }

    @Override
    public boolean hasNotifications() {
        return false;
    }

    @Override
    public boolean isConnected() {
        return false;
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
    public long getDeviceNumber() {
        return deviceNumber;
    }

    public HolderDevice getHolderDevice() {
        return holderDevice;
    }

    public void setHolderDevice(HolderDevice holderDevice) {
        this.holderDevice = holderDevice;
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    public void setDeviceNumber(long deviceNumber) {
        this.deviceNumber = deviceNumber;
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
    public boolean isBLE() {
        return isBLE;
    }

    public void setBLE(boolean BLE) {
        isBLE = BLE;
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
    public void setParentProductId(String productId) {
        this.parentProductId = productId;
    }

    @Override
    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public String getParentProductId() {
        return parentProductId;
    }

    /**
     * Fixed value, because no status field is stored for this type.
     */
    @Override
    public RegisteringDeviceStatus getStatus() {
        return RegisteringDeviceStatus.REGISTERED;
    }

    /**
     * Requires the exact same class and compares deviceNumber only, so serial, name and holder
     * play no part in equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PendingChargerDevice that = (PendingChargerDevice) o;

        return deviceNumber == that.deviceNumber;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit number into 32 bits by XOR of its high and low halves. For example,
        // 0x1_00000002 gives 1 ^ 2 = 3. Equal deviceNumbers therefore always give equal hashes, as
        // equals requires.
        return (int) (deviceNumber ^ (deviceNumber >>> 32));
    }
}
