/*
 * Keeps a holder device in memory: its numbers, name, codes, BLE and pairing flags, haptic setting
 * and notification flag. It is filled from a HolderDeviceRealm, from a serial and device number,
 * or through setters. A holder has no connection of its own. isConnected looks up the charger list
 * from PreferenceHelper and reports the connection of the charger carrying an equal holder, and
 * equality for that lookup rests on deviceNumber alone. Battery level is fixed at -1, and
 * getStatus returns the REGISTERED value set by the field initializer.
 */
package com.brarera.iqos.reader.storage.wrapper;

import android.support.annotation.Nullable;

import com.brarera.iqos.reader.helpers.PreferenceHelper;
import com.brarera.iqos.reader.storage.objects.device.HolderDeviceRealm;

import java.io.Serializable;
import java.util.List;

public class HolderDevice implements Serializable, IqosDevice {
    private long deviceNumber;
    private String deviceSerialNumber;
    private String name;
    private long epoch;
    private String codeIdentify;
    private boolean wasPaired;
    private boolean isBLE;
    private String parentCodeIdentify;
    private String assetKey;
    private String productId;
    private String parentProductId;
    /**
     * Boxed so it can be null; isHaptic returns it unchanged and is marked Nullable.
     */
    private Boolean isHaptic;
    private boolean isNotificationEnabled = true;
    private RegisteringDeviceStatus status = RegisteringDeviceStatus.REGISTERED;

    public HolderDevice() {

    }

    @Override
    public boolean isNotificationEnabled() {
        return isNotificationEnabled;
    }

    @Override
    public void setNotificationEnabled(boolean notificationEnabled) {
        isNotificationEnabled = notificationEnabled;
    }

    /**
     * Copies the stored fields; status is not read from the record and keeps its initial
     * REGISTERED.
     */
    public HolderDevice(HolderDeviceRealm deviceRealm) {
        deviceNumber = deviceRealm.getDeviceNumber();
        epoch = deviceRealm.getEpoch();
        name = deviceRealm.getName();
        codeIdentify = deviceRealm.getCodeIdentify();
        productId = deviceRealm.getProductId();
        deviceSerialNumber = deviceRealm.getDeviceSerialNumber();
        parentCodeIdentify = deviceRealm.getParentCodeIdentify();
        parentProductId = deviceRealm.getParentProductId();
        isHaptic = deviceRealm.isHaptic();
        isBLE = deviceRealm.isBLE();
        assetKey = deviceRealm.getAssetKey();
        wasPaired = deviceRealm.wasPaired();
        isNotificationEnabled = deviceRealm.isNotificationEnabled();
    }

    /**
     * The other fields keep their defaults: name and codes null, and flags false except
     * notifications, which stay enabled.
     */
    public HolderDevice(String deviceSerialNumber, long deviceNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
        this.deviceNumber = deviceNumber;
    }

    public long getEpoch() {
        return epoch;
    }

    public void setEpoch(long epoch) {
        this.epoch = epoch;
    }

    @Override
    public long getDeviceNumber() {
        return deviceNumber;
    }

    @Override
    public boolean isBLE() {
        return isBLE;
    }

    public void setDeviceNumber(long deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.HOLDER;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getCodeIdentify() {
        return codeIdentify;
    }

    @Override
    public void setCodeIdentify(String codeIdentify) {
        this.codeIdentify = codeIdentify;
    }

    /**
     * Holders report no battery level; -1 is the same unknown marker a ChargerDevice starts with.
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
    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    /**
     * Scans the chargers in stored order and stops at the first whose holder equals this one,
     * returning that charger's connection state. A later charger carrying the same holder is never
     * checked. A charger without a holder never matches, because equals(null) is false, and an
     * empty list gives false.
     */
    @Override
    public boolean isConnected() {
        boolean isConnected = false;
        List<ChargerDevice> deviceList =
                PreferenceHelper.getInstance().getChargerDeviceList();
        for (ChargerDevice chargerDevice : deviceList) {
            if (equals(chargerDevice.getHolderDevice())) {
                if (chargerDevice.isConnected()) {
                    isConnected = true;
                }
                break;
            }
        }
        return isConnected;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setHaptic(Boolean isHaptic) {
        this.isHaptic = isHaptic;
    }

    @Nullable
    public Boolean isHaptic() {
        return isHaptic;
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

    @Override
    public String getParentProductId() {
        return parentProductId;
    }

    @Override
    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Equal when deviceNumber matches; serial number, name and codes are ignored, so two objects
     * with the same number count as one holder.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        HolderDevice that = (HolderDevice) o;

        return deviceNumber == that.deviceNumber;
    }

    /**
     * Folds the 64-bit number into an int by XOR of its two halves: 0x100000002 gives 1 ^ 2 = 3.
     * Equal numbers always hash the same, as equals requires.
     */
    @Override
    public int hashCode() {
        return (int) (deviceNumber ^ (deviceNumber >>> 32));
    }

    @Override
    public RegisteringDeviceStatus getStatus() {
        return status;
    }

    public void setStatus(RegisteringDeviceStatus status) {
    }

    public boolean wasPaired() {
        return wasPaired;
    }

    public void setWasPaired(boolean wasPaired) {
        this.wasPaired = wasPaired;
    }

    public void setBLE(boolean BLE) {
        isBLE = BLE;
    }
}
