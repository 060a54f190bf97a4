/*
 * Persists a holder device with Realm, keyed by deviceNumber. The copy constructor sets that key
 * first and then hands every other column to updateFields. A caller can also run updateFields on
 * an existing object to refresh it from a newer HolderDevice without changing its key. A
 * ChargerDeviceRealm links to one of these objects through its holderDevice field.
 */
package com.brarera.iqos.reader.storage.objects.device;

import com.brarera.iqos.reader.storage.wrapper.HolderDevice;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class HolderDeviceRealm extends RealmObject {

    /**
     * Mirrors the name of the deviceNumber field for field-name based Realm queries, so the two
     * must be renamed together.
     */
    public static final String DEVICE_NUMBER = "deviceNumber";

    private long epoch;

    private String name;

    /**
     * Primary key: two holders with the same number map to a single stored row.
     */
    @PrimaryKey
    private long deviceNumber;

    private String codeIdentify;

    /**
     * Boxed Boolean, so a holder whose haptic support is unknown can be stored as null rather than
     * false.
     */
    private Boolean isHaptic;

    private String deviceSerialNumber;

    private String productId;

    private String parentCodeIdentify;

    private String parentProductId;

    private boolean wasPaired;

    private boolean isBLE;

    private String assetKey;

    private boolean notificationEnabled;

    public HolderDeviceRealm(){
    }

    /**
     * The key is set here and nowhere in updateFields, so refreshing an object later through
     * updateFields cannot move it to another key.
     */
    public HolderDeviceRealm(HolderDevice holderDevice) {
        this.deviceNumber = holderDevice.getDeviceNumber();
        updateFields(holderDevice);
    }

    /**
     * Overwrites every column except deviceNumber with the wrapper's current values; a string the
     * wrapper returns as null becomes null here too, since nothing is merged with the old values.
     */
    public void updateFields(final HolderDevice holderDevice) {
        epoch = holderDevice.getEpoch();
        name = holderDevice.getName();
        deviceSerialNumber = holderDevice.getDeviceSerialNumber();
        productId = holderDevice.getProductId();
        parentCodeIdentify = holderDevice.getParentCodeIdentify();
        parentProductId = holderDevice.getParentProductId();
        codeIdentify = holderDevice.getCodeIdentify();
        assetKey = holderDevice.getAssetKey();
        isHaptic = holderDevice.isHaptic();
        wasPaired = holderDevice.wasPaired();
        isBLE = holderDevice.isBLE();
        notificationEnabled = holderDevice.isNotificationEnabled();
    }

    public long getEpoch() {
        return epoch;
    }

    public void setEpoch(final long epoch) {
        this.epoch = epoch;
    }

    public long getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(final long deviceNumber) {
        this.deviceNumber = deviceNumber;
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

    /**
     * Returns the boxed value as it is, so callers can receive null and must check for it before
     * unboxing.
     */
    public Boolean isHaptic() {
         return isHaptic;
    }

    public void setHaptic(final Boolean haptic) {
        isHaptic = haptic;
    }

    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getParentCodeIdentify() {
        return parentCodeIdentify;
    }

    public void setParentCodeIdentify(String parentCodeIdentify) {
        this.parentCodeIdentify = parentCodeIdentify;
    }

    public String getParentProductId() {
        return parentProductId;
    }

    public void setParentProductId(String parentProductId) {
        this.parentProductId = parentProductId;
    }

    public void setAssetKey(final String assetKey) {
        this.assetKey = assetKey;
    }

    public String getAssetKey() {
        return assetKey;
    }

    public boolean wasPaired() {
        return wasPaired;
    }

    public void setWasPaired(final boolean wasPaired) {
        this.wasPaired = wasPaired;
    }

    public void setNotificationEnabled(final boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public boolean isBLE() {
        return isBLE;
    }

    public void setBLE(boolean BLE) {
        isBLE = BLE;
    }
}
