/*
 * Holds one persisted snapshot of a charger's lifetime counters (energy, recharge count and clean
 * count) as a Realm object keyed by an int id and linked to a ChargerObject. Records start
 * unsynchronized, and the Synchronizable methods let a caller read or flip that flag and get a
 * JSON form of the record. Equality and hashing depend only on the linked charger and the three
 * counters, so two records with different ids or timestamps but the same readings compare equal.
 */
package com.brarera.iqos.reader.storage.objects;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.json.JSONObject;

public class ChargerLifeDataObject extends RealmObject implements Synchronizable {

    /**
     * Realm primary key, unique per stored record; nothing in this class generates it, so it stays
     * 0 until setId is called.
     */
    @PrimaryKey
    private int id;

    /**
     * Link to the charger the counters belong to; convertToJson reads its serial number, so it
     * must be set for the JSON form to be produced.
     */
    private ChargerObject chargerObject;

    private long totalEnergy;

    private int totalNumberOfRecharging;

    private int totalNumberOfCleans;

    /**
     * Sync flag handled only through the Synchronizable methods; equals, hashCode and toString
     * leave it out.
     */
    private boolean isSynchronized;

    private long creationTimeStamp;

    public ChargerLifeDataObject() {
        // New records are marked as not yet synchronized.
        isSynchronized = false;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ChargerObject getChargerObject() {
        return chargerObject;
    }

    public void setChargerObject(ChargerObject chargerObject) {
        this.chargerObject = chargerObject;
    }

    public long getTotalEnergy() {
        return totalEnergy;
    }

    public void setTotalEnergy(long totalEnergy) {
        this.totalEnergy = totalEnergy;
    }

    public int getTotalNumberOfRecharging() {
        return totalNumberOfRecharging;
    }

    public void setTotalNumberOfRecharging(int totalNumberOfRecharging) {
        this.totalNumberOfRecharging = totalNumberOfRecharging;
    }

    public int getTotalNumberOfCleans() {
        return totalNumberOfCleans;
    }

    public void setTotalNumberOfCleans(int totalNumberOfCleans) {
        this.totalNumberOfCleans = totalNumberOfCleans;
    }

    public long getCreationTimeStamp() {
        return creationTimeStamp;
    }

    public void setCreationTimeStamp(long creationTimeStamp) {
        this.creationTimeStamp = creationTimeStamp;
    }

    @Override
    public String toString() {
        return "ChargerLifeDataObject{" +
                "id=" + id +
                ", chargerObject=" + chargerObject +
                ", totalEnergy=" + totalEnergy +
                ", totalNumberOfRecharging=" + totalNumberOfRecharging +
                ", totalNumberOfCleans=" + totalNumberOfCleans +
                ", creationTimeStamp=" + creationTimeStamp +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChargerLifeDataObject that = (ChargerLifeDataObject) o;

        // The primitive counters are compared first, and any mismatch returns false before the
        // linked charger is examined; id, creationTimeStamp and isSynchronized are not compared.
        if (totalEnergy != that.totalEnergy) return false;
        if (totalNumberOfRecharging != that.totalNumberOfRecharging) return false;
        if (totalNumberOfCleans != that.totalNumberOfCleans) return false;
        // Null-safe charger comparison: two null chargers count as equal, one null does not.
        return chargerObject != null ? chargerObject.equals(that.chargerObject) : that.chargerObject == null;

    }

    @Override
    public int hashCode() {
        // The hash uses exactly the fields equals compares, so equal records always hash alike; a
        // null charger seeds the hash with 0.
        int result = chargerObject != null ? chargerObject.hashCode() : 0;
        // Folds the 64-bit energy into 32 bits by XORing its high and low halves, e.g. 4294967301
        // (2^32 + 5) becomes 5 ^ 1 = 4.
        result = 31 * result + (int) (totalEnergy ^ (totalEnergy >>> 32));
        result = 31 * result + totalNumberOfRecharging;
        result = 31 * result + totalNumberOfCleans;
        return result;
    }

    @Override
    public boolean isSynchronized() {
        return isSynchronized;
    }

    @Override
    public void setSynchronized(boolean isSynchronized) {
        this.isSynchronized = isSynchronized;
    }

    @Override
    public JSONObject convertToJson() {
        JSONObject sucessPackage = null;
        try {
            sucessPackage = new JSONObject();
            sucessPackage.put("Id", this.getId());
            // The charger is sent by its serial number only, not as a nested object.
            sucessPackage.put("ChargerSerialNumber", this.getChargerObject().getSerialNumber());
            sucessPackage.put("TotalEnergy", this.getTotalEnergy());
            sucessPackage.put("TotalNumberOfRecharging", this.getTotalNumberOfRecharging());
            sucessPackage.put("TotalNumberOfCleans", this.getTotalNumberOfCleans());
            // Counters and the timestamp go out as raw numbers under these exact key names, so
            // anything parsing this JSON depends on them.
            sucessPackage.put("CreationTs", this.getCreationTimeStamp());
        } catch (Exception e) {
            // Any failure (e.g. missing charger) yields no JSON at all
            sucessPackage = null;
        }
        return sucessPackage;
    }
}
