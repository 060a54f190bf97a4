/*
 * Stores cumulative totals for one holder: energy used by experiences and by cleaning, and how
 * many of each have run, plus a creation time and a synchronized flag. Public getters and setters
 * pass through the realmGet$ and realmSet$ methods, which touch the fields directly. Equality and
 * hashing rest on the holder and the four totals only. convertToJson produces the Synchronizable
 * JSON form and returns null if any step throws.
 */
package com.brarera.iqos.reader.storage.objects;

import io.realm.HolderLifeDataObjectRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import org.json.JSONObject;

public class HolderLifeDataObject extends RealmObject implements Synchronizable,
        HolderLifeDataObjectRealmProxyInterface {

    /**
     * Primary key, but equals and hashCode ignore it, so two rows with different ids but the same
     * holder and totals compare equal.
     */
    @PrimaryKey
    private int id;
    private HolderObject holderObject;
    /**
     * The energy totals are long while the counts are int, and the JSON output keeps these types.
     */
    private long totalEnergyExperience;
    private long totalEnergyCleaning;
    private int numberOfExperiences;
    private int numberOfCleaning;
    private long creationTimeStamp;
    private boolean isSynchronized;


    public HolderLifeDataObject() {
        // Injects the object context only for a proxy subclass instance. It then clears the
        // synchronized flag through its setter, so a proxy that overrides realmSet$isSynchronized
        // also records false; a plain instance already holds false by default.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.realmSet$isSynchronized(false);
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        this.realmSet$id(id);
    }

    public HolderObject getHolderObject() {
        return realmGet$holderObject();
    }

    public void setHolderObject(HolderObject holderObject) {
        this.realmSet$holderObject(holderObject);
    }

    public long getTotalEnergyExperience() {
        return realmGet$totalEnergyExperience();
    }

    public void setTotalEnergyExperience(long totalEnergyExperience) {
        this.realmSet$totalEnergyExperience(totalEnergyExperience);
    }

    public long getTotalEnergyCleaning() {
        return realmGet$totalEnergyCleaning();
    }

    public void setTotalEnergyCleaning(long totalEnergyCleaning) {
        this.realmSet$totalEnergyCleaning(totalEnergyCleaning);
    }

    public int getNumberOfExperiences() {
        return realmGet$numberOfExperiences();
    }

    public void setNumberOfExperiences(int numberOfExperiences) {
        this.realmSet$numberOfExperiences(numberOfExperiences);
    }

    public int getNumberOfCleaning() {
        return realmGet$numberOfCleaning();
    }

    public void setNumberOfCleaning(int numberOfCleaning) {
        this.realmSet$numberOfCleaning(numberOfCleaning);
    }

    public long getCreationTimeStamp() {
        return realmGet$creationTimeStamp();
    }

    public void setCreationTimeStamp(long creationTimeStamp) {
        this.realmSet$creationTimeStamp(creationTimeStamp);
    }

    @Override
    public String toString() {
        return "HolderLifeDataObject{" +
                "id=" + realmGet$id() +
                ", holderObject=" + realmGet$holderObject() +
                ", totalEnergyExperience=" + realmGet$totalEnergyExperience() +
                ", totalEnergyCleaning=" + realmGet$totalEnergyCleaning() +
                ", numberOfExperiences=" + realmGet$numberOfExperiences() +
                ", numberOfCleaning=" + realmGet$numberOfCleaning() +
                ", creationTimeStamp=" + realmGet$creationTimeStamp() +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass keeps a proxy subclass instance from ever equaling a plain
        // HolderLifeDataObject, whatever their fields.
        if (o == null || getClass() != o.getClass()) return false;

        HolderLifeDataObject that = (HolderLifeDataObject) o;

        // id, creationTimeStamp and isSynchronized take no part here, so marking a record
        // synchronized or changing its timestamp leaves equality and the hash unchanged.
        return realmGet$totalEnergyExperience() == that.realmGet$totalEnergyExperience() &&
                realmGet$totalEnergyCleaning() == that.realmGet$totalEnergyCleaning() &&
                realmGet$numberOfExperiences() == that.realmGet$numberOfExperiences() &&
                realmGet$numberOfCleaning() == that.realmGet$numberOfCleaning() &&
                (realmGet$holderObject() != null ? realmGet$holderObject().equals(that.realmGet$holderObject()) : that.realmGet$holderObject() == null);
    }

    @Override
    public int hashCode() {
        // Hashes the same five values that equals compares, starting from the holder's hash, or 0
        // when the holder is null. For example, a null holder, zero energy totals, 2 experiences
        // and 1 cleaning give 0, 0, 0, 2, then 31 * 2 + 1 = 63.
        int result = realmGet$holderObject() != null ? realmGet$holderObject().hashCode() : 0;
        // Each long total is folded to an int by XOR of its upper and lower 32 bits before being
        // mixed in.
        result = 31 * result + (int) (realmGet$totalEnergyExperience() ^ (realmGet$totalEnergyExperience() >>> 32));
        result = 31 * result + (int) (realmGet$totalEnergyCleaning() ^ (realmGet$totalEnergyCleaning() >>> 32));
        result = 31 * result + realmGet$numberOfExperiences();
        result = 31 * result + realmGet$numberOfCleaning();
        return result;
    }

    /**
     * Both Synchronizable flag methods map straight onto the isSynchronized field through its
     * realm accessors.
     */
    @Override
    public boolean isSynchronized() {
        return realmGet$isSynchronized();
    }

    @Override
    public void setSynchronized(boolean isSynchronized) {
        this.realmSet$isSynchronized(isSynchronized);
    }

    @Override
    public JSONObject convertToJson() {
        JSONObject object;
        // A null holder makes getDeviceNumberString throw a NullPointerException. Any exception
        // here, including JSONException, turns the whole result into null rather than a partial
        // object.
        try {
            object = new JSONObject();
            object.put("Id", realmGet$id());
            object.put("HolderSerialNumber", realmGet$holderObject().getDeviceNumberString());
            object.put("TotalEnergyExperience", realmGet$totalEnergyExperience());
            object.put("TotalEnergyCleaning", realmGet$totalEnergyCleaning());
            // The JSON key is the singular NumberOfExperience, while the getter and field use the
            // plural.
            object.put("NumberOfExperience", realmGet$numberOfExperiences());
            object.put("NumberOfCleaning", realmGet$numberOfCleaning());
            // The synchronized flag is not written to the JSON.
            object.put("CreationTs", realmGet$creationTimeStamp());
        } catch(Exception e){
            object = null;
        }
        return object;
    }

    /**
     * The realm accessor pairs below implement the proxy interface by reading and writing the
     * fields directly, with no checks or conversion.
     */
    @Override
    public long realmGet$creationTimeStamp() {
        return creationTimeStamp;
    }

    @Override
    public HolderObject realmGet$holderObject() {
        return holderObject;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isSynchronized() {
        return isSynchronized;
    }

    @Override
    public int realmGet$numberOfCleaning() {
        return numberOfCleaning;
    }

    @Override
    public int realmGet$numberOfExperiences() {
        return numberOfExperiences;
    }

    @Override
    public long realmGet$totalEnergyCleaning() {
        return totalEnergyCleaning;
    }

    @Override
    public long realmGet$totalEnergyExperience() {
        return totalEnergyExperience;
    }

    @Override
    public void realmSet$creationTimeStamp(long creationTimeStamp) {
        this.creationTimeStamp = creationTimeStamp;
    }

    @Override
    public void realmSet$holderObject(HolderObject holderObject) {
        this.holderObject = holderObject;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$isSynchronized(boolean isSynchronized) {
        this.isSynchronized = isSynchronized;
    }

    @Override
    public void realmSet$numberOfCleaning(int numberOfCleaning) {
        this.numberOfCleaning = numberOfCleaning;
    }

    @Override
    public void realmSet$numberOfExperiences(int numberOfExperiences) {
        this.numberOfExperiences = numberOfExperiences;
    }

    @Override
    public void realmSet$totalEnergyCleaning(long totalEnergyCleaning) {
        this.totalEnergyCleaning = totalEnergyCleaning;
    }

    @Override
    public void realmSet$totalEnergyExperience(long totalEnergyExperience) {
        this.totalEnergyExperience = totalEnergyExperience;
    }
}
