/*
 * Stores one error report read from a charger and, optionally, one holder. The report holds a
 * charger error code, the holder's error, warning and system-error values, and a creation
 * timestamp, keyed in Realm by an int id. Like the life-data record, it starts unsynchronized and
 * exposes its sync flag and a JSON form through Synchronizable. The nested Type enum attaches a
 * fixed negative int code to each named error kind. Equality and hashing cover the two linked
 * devices and the four error values, not the id, timestamp or sync flag.
 */
package com.brarera.iqos.reader.storage.objects;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.json.JSONObject;

public class ErrorObject extends RealmObject implements Synchronizable {

    /**
     * Each constant carries its own fixed code, returned by intValue, rather than relying on its
     * ordinal.
     */
    public enum Type {
        CORRUPTED_STORAGE(-1),
        SCP_ERROR(-2),;

        private final int intValue;

        Type(int intValue) {
            this.intValue = intValue;
        }

        public int intValue() {
            return intValue;
        }
    }

    /**
     * Realm primary key; it stays 0 until setId is called, since nothing here generates it.
     */
    @PrimaryKey
    private int id;

    private ChargerObject chargerObject;

    /**
     * Optional link: a null holder is allowed and leaves the holder serial out of the JSON.
     */
    private HolderObject holderObject;

    private int chargerError;

    private int holderOneError;

    private int holderOneWarning;

    /**
     * Held as a long, unlike the other error fields, so hashCode folds its two 32-bit halves
     * together.
     */
    private long holderOneSystemError;

    private boolean isSynchronized;

    private long creationTimeStamp;

    public ErrorObject() {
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

    public HolderObject getHolderObject() {
        return holderObject;
    }

    public void setHolderObject(HolderObject holderObject) {
        this.holderObject = holderObject;
    }

    public int getChargerError() {
        return chargerError;
    }

    public void setChargerError(int chargerError) {
        this.chargerError = chargerError;
    }

    public int getHolderOneError() {
        return holderOneError;
    }

    public void setHolderOneError(int holderOneError) {
        this.holderOneError = holderOneError;
    }

    public int getHolderOneWarning() {
        return holderOneWarning;
    }

    public void setHolderOneWarning(int holderOneWarning) {
        this.holderOneWarning = holderOneWarning;
    }

    public long getHolderOneSystemError() {
        return holderOneSystemError;
    }

    public void setHolderOneSystemError(long holderOneSystemError) {
        this.holderOneSystemError = holderOneSystemError;
    }

    public long getCreationTimeStamp() {
        return creationTimeStamp;
    }

    public void setCreationTimeStamp(long creationTimeStamp) {
        this.creationTimeStamp = creationTimeStamp;
    }

    @Override
    public String toString() {
        return "ErrorObject{" +
                "id=" + id +
                ", chargerObject=" + chargerObject +
                ", holderObject=" + holderObject +
                ", chargerError=" + chargerError +
                ", holderOneError=" + holderOneError +
                ", holderOneWarning=" + holderOneWarning +
                ", holderOneSystemError=" + holderOneSystemError +
                ", creationTimeStamp=" + creationTimeStamp +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ErrorObject that = (ErrorObject) o;

        // The primitive error values are compared first; any mismatch returns false before either
        // linked object is examined.
        if (chargerError != that.chargerError) return false;
        if (holderOneError != that.holderOneError) return false;
        if (holderOneWarning != that.holderOneWarning) return false;
        if (holderOneSystemError != that.holderOneSystemError) return false;
        // Null-safe: both chargers null counts as a match, while exactly one null does not.
        if (chargerObject != null ? !chargerObject.equals(that.chargerObject) : that.chargerObject != null)
            return false;
        return holderObject != null ? holderObject.equals(that.holderObject) : that.holderObject == null;

    }

    @Override
    public int hashCode() {
        int result = chargerObject != null ? chargerObject.hashCode() : 0;
        // Each step multiplies the running value by 31 before adding the next field, so field
        // order affects the hash; a null holder contributes 0.
        result = 31 * result + (holderObject != null ? holderObject.hashCode() : 0);
        result = 31 * result + chargerError;
        result = 31 * result + holderOneError;
        result = 31 * result + holderOneWarning;
        // Same high/low XOR fold as for a long elsewhere, e.g. -1L gives 0xFFFFFFFF00000000, whose
        // low 32 bits cast to 0.
        result = 31 * result + (int) (holderOneSystemError ^ (holderOneSystemError >>> 32));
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
            // The charger is required here, while the holder below is checked for null first.
            sucessPackage.put("ChargerSerialNumber", this.getChargerObject().getSerialNumber());
            // With no holder linked, the HolderSerialNumber key is left out entirely rather than
            // sent as null.
            if (this.getHolderObject() != null)
                sucessPackage.put("HolderSerialNumber", this.getHolderObject().getDeviceNumberString());
            sucessPackage.put("ChargerError", this.getChargerError());
            // Only the holder-one values exist, and they go out under the plain Holder* keys.
            sucessPackage.put("HolderError", this.getHolderOneError());
            sucessPackage.put("HolderWarning", this.getHolderOneWarning());
            sucessPackage.put("HolderSystemError", this.getHolderOneSystemError());
            sucessPackage.put("CreationTs", this.getCreationTimeStamp());
        } catch (Exception e) {
            // Any failure (e.g. missing charger) yields no JSON at all
            sucessPackage = null;
        }
        return sucessPackage;
    }

}
