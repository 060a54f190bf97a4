/*
 * Represents one holder, identified by its device number, together with a creation timestamp.
 * Equality and hashing use the device number alone, and getDeviceNumberString renders part of it
 * as a 0x-prefixed hex string.
 */
package com.brarera.iqos.reader.storage.objects;

import com.brarera.iqos.reader.helpers.BinaryHelper;

import io.realm.HolderObjectRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class HolderObject extends RealmObject implements HolderObjectRealmProxyInterface {

    /**
     * Primary key and the sole basis of equals and hashCode; both ignore creationTimeStamp.
     */
    @PrimaryKey
    private long deviceNumber;
    private long creationTimeStamp;

    public HolderObject() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getDeviceNumber() {
        return realmGet$deviceNumber();
    }

    public String getDeviceNumberString(){
        // Formats elements 3, 2, 1 and 0 of the array BinaryHelper returns, in that order, each as
        // two uppercase hex digits, so the array must hold at least four elements. Formatter
        // treats a Byte as unsigned 8-bit for %X, so a negative byte still yields exactly two
        // digits.
        byte[] deviceNumber = BinaryHelper.convertLongToByteArray(realmGet$deviceNumber());
        return "0x" +
                String.format("%02X", deviceNumber[3]) +
                String.format("%02X", deviceNumber[2]) +
                String.format("%02X", deviceNumber[1]) +
                String.format("%02X", deviceNumber[0]);
    }

    public void setDeviceNumber(long deviceNumber) {
        this.realmSet$deviceNumber(deviceNumber);
    }

    public long getCreationTimeStamp() {
        return realmGet$creationTimeStamp();
    }

    public void setCreationTimeStamp(long creationTimeStamp) {
        this.realmSet$creationTimeStamp(creationTimeStamp);
    }

    @Override
    public String toString() {
        return "HolderObject{" +
                ", deviceNumber=" + realmGet$deviceNumber() +
                ", creationTimeStamp=" + realmGet$creationTimeStamp() +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HolderObject that = (HolderObject) o;
        return realmGet$deviceNumber() == that.realmGet$deviceNumber();
    }

    @Override
    public int hashCode() {
        // Folds the long key by XOR of its high and low 32 bits, so a device number that fits in
        // 32 bits hashes to its own low 32 bits; for example, 255 hashes to 255.
        return (int) (realmGet$deviceNumber() ^ (realmGet$deviceNumber() >>> 32));
    }

    @Override
    public long realmGet$creationTimeStamp() {
        return creationTimeStamp;
    }

    @Override
    public long realmGet$deviceNumber() {
        return deviceNumber;
    }

    @Override
    public void realmSet$creationTimeStamp(long creationTimeStamp) {
        this.creationTimeStamp = creationTimeStamp;
    }

    @Override
    public void realmSet$deviceNumber(long deviceNumber) {
        this.deviceNumber = deviceNumber;
    }
}
