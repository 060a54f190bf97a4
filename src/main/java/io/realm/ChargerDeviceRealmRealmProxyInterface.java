/*
 * Declares a realmGet$ and realmSet$ pair for each persisted field of a charger device record,
 * including a link to a holder device record. Each pair uses the same type for the getter's return
 * and the setter's argument.
 */
package io.realm;

import com.brarera.iqos.reader.storage.objects.device.HolderDeviceRealm;

public interface ChargerDeviceRealmRealmProxyInterface {
    public String realmGet$assetKey();
    public void realmSet$assetKey(String value);
    public String realmGet$address();
    public void realmSet$address(String value);
    public String realmGet$parentCodeIdentify();
    public void realmSet$parentCodeIdentify(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
    /**
     * The notification and pairing flags are primitive booleans, so they cannot be null.
     */
    public boolean realmGet$isNotificationEnabled();
    public void realmSet$isNotificationEnabled(boolean value);
    public boolean realmGet$shouldNotification6BeReminded();
    public void realmSet$shouldNotification6BeReminded(boolean value);
    public boolean realmGet$isPairing();
    public void realmSet$isPairing(boolean value);
    public String realmGet$productId();
    public void realmSet$productId(String value);
    public String realmGet$parentProductId();
    public void realmSet$parentProductId(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$deviceSerialNumber();
    public void realmSet$deviceSerialNumber(String value);
    public String realmGet$codeIdentify();
    public void realmSet$codeIdentify(String value);
    public long realmGet$deviceNumber();
    public void realmSet$deviceNumber(long value);
    /**
     * Epoch uses a boxed Long, so unlike deviceNumber and the timestamps it can hold null.
     */
    public Long realmGet$epoch();
    public void realmSet$epoch(Long value);
    public int realmGet$batteryLevel();
    public void realmSet$batteryLevel(int value);
    public long realmGet$notification6Timestamp();
    public void realmSet$notification6Timestamp(long value);
    public long realmGet$creationTimeStamp();
    public void realmSet$creationTimeStamp(long value);
    /**
     * Refers to another Realm object rather than a scalar value; the setter takes a
     * HolderDeviceRealm instance.
     */
    public HolderDeviceRealm realmGet$holderDevice();
    public void realmSet$holderDevice(HolderDeviceRealm value);
}
