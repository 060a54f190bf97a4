package io.realm;

/**
 * Realm accessor pairs for one holder, keyed by its device number.
 */
public interface HolderObjectRealmProxyInterface {
    public long realmGet$deviceNumber();
    public void realmSet$deviceNumber(long value);
    /**
     * The creation timestamp is a long, unlike the puff timestamp's int.
     */
    public long realmGet$creationTimeStamp();
    public void realmSet$creationTimeStamp(long value);
}
