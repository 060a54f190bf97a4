/*
 * Declares getter and setter pairs for a holder device record's identifiers, pairing and
 * notification flags, BLE and haptic flags, and its parent code and product identifiers.
 */
package io.realm;

public interface HolderDeviceRealmRealmProxyInterface {
    public String realmGet$assetKey();
    public void realmSet$assetKey(String value);
    public boolean realmGet$wasPaired();
    public void realmSet$wasPaired(boolean value);
    public boolean realmGet$notificationEnabled();
    public void realmSet$notificationEnabled(boolean value);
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
     * Here epoch is a primitive long, unlike the boxed Long in the charger device accessors, so it
     * cannot be null.
     */
    public long realmGet$epoch();
    public void realmSet$epoch(long value);
    public boolean realmGet$isBLE();
    public void realmSet$isBLE(boolean value);
    /**
     * isHaptic is a boxed Boolean and may be null, which gives a third state besides true and
     * false.
     */
    public Boolean realmGet$isHaptic();
    public void realmSet$isHaptic(Boolean value);
    public String realmGet$parentCodeIdentify();
    public void realmSet$parentCodeIdentify(String value);
}
