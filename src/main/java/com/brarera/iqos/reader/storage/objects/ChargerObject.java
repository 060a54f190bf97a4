/*
 * Persists a charger identified solely by its serial number, which is its Realm primary key, along
 * with a creation timestamp; the life-data and error records link to it to name the charger they
 * describe.
 */
package com.brarera.iqos.reader.storage.objects;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ChargerObject extends RealmObject {

    /**
     * Primary key, so two stored chargers cannot share a serial.
     */
    @PrimaryKey
    private String serialNumber;

    private long creationTimeStamp;

    public ChargerObject() {
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumberBytes) {
        this.serialNumber = serialNumberBytes;
    }

    public long getCreationTimeStamp() {
        return creationTimeStamp;
    }

    public void setCreationTimeStamp(long creationTimeStamp) {
        this.creationTimeStamp = creationTimeStamp;
    }

    @Override
    public String toString() {
        return "ChargerObject{" +
                ", serialNumber=" + serialNumber +
                ", creationTimeStamp=" + creationTimeStamp +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChargerObject that = (ChargerObject) o;

        // Identity is the serial alone and the timestamp is ignored; two chargers with null
        // serials are equal.
        return serialNumber != null ? serialNumber.equals(that.serialNumber) : that.serialNumber == null;

    }

    @Override
    public int hashCode() {
        // Matches equals: the serial's hash, or 0 when the serial is null.
        return serialNumber != null ? serialNumber.hashCode() : 0;
    }

}
