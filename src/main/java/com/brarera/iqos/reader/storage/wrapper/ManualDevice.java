/*
 * Holds a device entered by hand as a plain serializable value and exposes it through the
 * IqosDevice contract with type MANUAL. It is filled either from a stored ManualDeviceRealm record
 * or from a ChargerDevice. Only the name, identifiers, parent links, status text and BLE flag are
 * kept. Connection, battery, notification and asset-key queries return fixed answers, and their
 * setters discard input. The status is stored as raw text and turned into a
 * RegisteringDeviceStatus only when it is read.
 */
package com.brarera.iqos.reader.storage.wrapper;

import android.support.annotation.NonNull;

import com.brarera.iqos.reader.storage.objects.device.ManualDeviceRealm;

import java.io.Serializable;

public class ManualDevice implements Serializable, IqosDevice {
    private String name;
    private String productId;
    private String codeIdentify;
    private String parentProductId;
    private String parentCodeIdentify;
    private boolean isBleDevice;
    /**
     * Kept as raw text, and getStatus converts it on each call.
     */
    private String status;

    public ManualDevice() {
    }

    /**
     * Copies each field one for one from the stored record, and isBleDevice follows the record's
     * own flag.
     */
    public ManualDevice(ManualDeviceRealm object) {
        codeIdentify = object.getCodeIdentify();
        productId = object.getProductId();
        status = object.getStatus();
        name = object.getName();
        isBleDevice = object.isBleDevice();
        parentProductId = object.getParentProductId();
        parentCodeIdentify = object.getParentCodeIdentify();
    }

    /**
     * The charger's serial number becomes codeIdentify, and a null charger status stays null
     * instead of reaching getValue. isBleDevice is forced to true.
     */
    public ManualDevice(@NonNull ChargerDevice object) {
        codeIdentify = object.getDeviceSerialNumber();
        productId = object.getProductId();
        status = object.getStatus() == null ? null : object.getStatus().getValue();
        name = object.getName();
        parentProductId = object.getParentProductId();
        parentCodeIdentify = object.getParentCodeIdentify();
        isBleDevice = true;
    }

    @NonNull
    @Override
    public DeviceType getDeviceType() {
        return DeviceType.MANUAL;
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
    public String getProductId() {
        return productId;
    }

    /**
     * Fixed at null; the charger constructor stores the serial number in codeIdentify, not here.
     */
    @Override
    public String getDeviceSerialNumber() {
        return null;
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
        return null;
    }

    /**
     * Fixed at -1, since this class holds no battery reading.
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
    public long getDeviceNumber() {
        return 0;
    }

    /**
     * Fixed at false whatever the isBleDevice field holds; that field is read through
     * isBleDevice() instead.
     */
    @Override
    public boolean isBLE() {
        return false;
    }

    @Override
    public String getParentProductId() {
        return parentProductId;
    }

    @Override
    public boolean isNotificationEnabled() {
        return false;
    }

    /**
     * Discards the value, so isNotificationEnabled keeps returning false.
     */
    @Override
    public void setNotificationEnabled(boolean b) {

    }

    /**
     * Discards the key, so getAssetKey keeps returning null.
     */
    @Override
    public void setAssetKey(String key) {

    }

    @Override
    public void setParentProductId(String productId) {
        this.parentProductId = productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * RegisteringDeviceStatus.getStatus decides what a null or unrecognised text maps to.
     */
    @Override
    public RegisteringDeviceStatus getStatus() {
        return RegisteringDeviceStatus.getStatus(status);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isBleDevice() {
        return isBleDevice;
    }

    public void setBleDevice(boolean bleDevice) {
        isBleDevice = bleDevice;
    }
}
