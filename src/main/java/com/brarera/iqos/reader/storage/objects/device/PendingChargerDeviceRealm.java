/*
 * Stores a snapshot of a charger that is not yet fully registered, as a Realm record keyed by
 * serial number. Both copying constructors take the same nine scalar fields, one from a
 * PendingChargerDevice wrapper and the other from a ChargerDevice wrapper. When the source holds a
 * holder, they also wrap it in a new HolderDeviceRealm. The no-argument constructor leaves every
 * field at its default, and after construction fields are read and written only through the plain
 * accessors.
 */
package com.brarera.iqos.reader.storage.objects.device;

import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;
import com.brarera.iqos.reader.storage.wrapper.HolderDevice;
import com.brarera.iqos.reader.storage.wrapper.PendingChargerDevice;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class PendingChargerDeviceRealm extends RealmObject {
    /**
     * Holds the same text as the primary-key field's name, so a field-name query using this
     * constant selects on the serial number.
     */
    public static final String DEVICE_SERIAL_NUMBER = "deviceSerialNumber";
    /**
     * The serial number is the unique key of the record, so one record exists per serial.
     */
    @PrimaryKey
    private String deviceSerialNumber;
    private long deviceNumber;
    private String codeIdentify;
    /**
     * Null when the source had no holder; otherwise a separate HolderDeviceRealm built from the
     * source's holder.
     */
    private HolderDeviceRealm holderDevice;
    private String parentCodeIdentify;
    private String assetKey;
    private String name;
    private String productId;
    private String parentProductId;
    private boolean isBLE;

    /**
     * Realm needs a public no-argument constructor to create instances itself; this one sets
     * nothing.
     */
    public PendingChargerDeviceRealm(){}

    public PendingChargerDeviceRealm(PendingChargerDevice chargerDevice){
        setDeviceSerialNumber(chargerDevice.getDeviceSerialNumber());
        setDeviceNumber(chargerDevice.getDeviceNumber());
        setProductId(chargerDevice.getProductId());
        setParentCodeIdentify(chargerDevice.getParentCodeIdentify());
        setParentProductId(chargerDevice.getParentProductId());
        setBLE(chargerDevice.isBLE());
        setAssetKey(chargerDevice.getAssetKey());
        setName(chargerDevice.getName());
        setCodeIdentify(chargerDevice.getCodeIdentify());

        // A missing holder leaves holderDevice null rather than storing an empty holder record.
        HolderDevice holderDevice = chargerDevice.getHolderDevice();
        if (holderDevice != null){
            setHolderDevice(new HolderDeviceRealm(holderDevice));
        }
    }

    /**
     * Performs the same copy as the other constructor, but the BLE flag comes from
     * ChargerDevice.isBLE(), which always returns true, so every record built here has isBLE set.
     */
    public PendingChargerDeviceRealm(ChargerDevice chargerDevice){
        setDeviceSerialNumber(chargerDevice.getDeviceSerialNumber());
        setDeviceNumber(chargerDevice.getDeviceNumber());
        setProductId(chargerDevice.getProductId());
        setParentCodeIdentify(chargerDevice.getParentCodeIdentify());
        setParentProductId(chargerDevice.getParentProductId());
        setBLE(chargerDevice.isBLE());
        setAssetKey(chargerDevice.getAssetKey());
        setName(chargerDevice.getName());
        setCodeIdentify(chargerDevice.getCodeIdentify());

        HolderDevice holderDevice = chargerDevice.getHolderDevice();
        if (holderDevice != null){
            setHolderDevice(new HolderDeviceRealm(holderDevice));
        }
    }

    public long getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(long deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public HolderDeviceRealm getHolderDevice() {
        return holderDevice;
    }

    public void setHolderDevice(HolderDeviceRealm holderDevice) {
        this.holderDevice = holderDevice;
    }

    public String getCodeIdentify() {
        return codeIdentify;
    }

    public void setCodeIdentify(String codeIdentify) {
        this.codeIdentify = codeIdentify;
    }

    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    public void setParentCodeIdentify(String parentCodeIdentify) {
        this.parentCodeIdentify = parentCodeIdentify;
    }

    public String getParentCodeIdentify() {
        return parentCodeIdentify;
    }

    public void setAssetKey(String assetKey) {
        this.assetKey = assetKey;
    }

    public boolean isBLE() {
        return isBLE;
    }

    public void setBLE(boolean BLE) {
        isBLE = BLE;
    }

    public String getAssetKey() {
        return assetKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
