package io.realm;

/**
 * Realm accessor pair for one puff timestamp, which is its own primary key.
 */
public interface PuffTimeStampObjectRealmProxyInterface {
    /**
     * Stored as an int, so timestamps must fit in 32 bits.
     */
    public int realmGet$puffTimeStamp();
    public void realmSet$puffTimeStamp(int value);
}
