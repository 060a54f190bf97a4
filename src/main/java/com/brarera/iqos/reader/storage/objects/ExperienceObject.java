/*
 * Holds one stored heating session: the charger and holder involved, when heating started, how
 * long it ran, energy used, the puff count and each puff's timestamp, why heating ended, and when
 * the record was created. Each public getter and setter goes through the matching realmGet$ or
 * realmSet$ method, which reads or writes the backing field, so a RealmObjectProxy subclass that
 * overrides those methods sees every access. Equality and hashing include the synchronized flag
 * and the related objects. convertToJson builds the Synchronizable JSON form and returns null
 * instead of throwing when any step fails.
 */
package com.brarera.iqos.reader.storage.objects;

import io.realm.ExperienceObjectRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExperienceObject extends RealmObject implements Synchronizable, ExperienceObjectRealmProxyInterface {

    /**
     * Holds the same string as the name of the startHeating field below, so that field can be
     * named by a constant rather than a literal.
     */
    public static final String START_HEATING_FIELD = "startHeating";

    /**
     * Primary key, and also compared by equals and hashCode, so two records with the same content
     * but different ids are not equal.
     */
    @PrimaryKey
    private int id;
    private ChargerObject chargerObject;
    private HolderObject holderObject;
    private long startHeating;
    private int experienceDuration;
    private int energyConsumed;
    /**
     * Kept apart from puffCount. Nothing here checks that puffCount matches this list's size, and
     * both are written to JSON as given.
     */
    private RealmList<PuffTimeStampObject> puffTimeStamps;
    private int puffCount;
    private int endOfHeatingReason;
    private long creationTimeStamp;
    private boolean isSynchronized;
    /**
     * Written only through setStartTimeRecalculated and read only through
     * realmGet$isStartTimeRecalculated. It is left out of equals, hashCode, toString and
     * convertToJson, so changing it affects none of them.
     */
    private boolean isStartTimeRecalculated;

    public ExperienceObject() {
        // Only a proxy subclass instance gets its object context injected. A plain new
        // ExperienceObject skips this and starts with Java default field values (0, false, null).
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        this.realmSet$id(id);
    }

    public ChargerObject getChargerObject() {
        return realmGet$chargerObject();
    }

    public void setChargerObject(ChargerObject chargerObject) {
        this.realmSet$chargerObject(chargerObject);
    }

    public HolderObject getHolderObject() {
        return realmGet$holderObject();
    }

    public void setHolderObject(HolderObject holderObject) {
        this.realmSet$holderObject(holderObject);
    }

    public long getStartHeating() {
        return realmGet$startHeating();
    }

    public void setStartHeating(long startHeating) {
        this.realmSet$startHeating(startHeating);
    }

    public int getExperienceDuration() {
        return realmGet$experienceDuration();
    }

    public void setExperienceDuration(int experienceDuration) {
        this.realmSet$experienceDuration(experienceDuration);
    }

    public int getEnergyConsumed() {
        return realmGet$energyConsumed();
    }

    public void setEnergyConsumed(int energyConsumed) {
        this.realmSet$energyConsumed(energyConsumed);
    }

    public RealmList<PuffTimeStampObject> getPuffTimeStamps() {
        return realmGet$puffTimeStamps();
    }

    public void setPuffTimeStamps(RealmList<PuffTimeStampObject> puffTimeStamps) {
        this.realmSet$puffTimeStamps(puffTimeStamps);
    }

    public int getEndOfHeatingReason() {
        return realmGet$endOfHeatingReason();
    }

    public void setEndOfHeatingReason(int endOfHeatingReason) {
        this.realmSet$endOfHeatingReason(endOfHeatingReason);
    }

    public int getPuffCount() {
        return realmGet$puffCount();
    }

    public void setPuffCount(int puffCount) {
        this.realmSet$puffCount(puffCount);
    }

    public long getCreationTimeStamp() {
        return realmGet$creationTimeStamp();
    }

    public void setCreationTimeStamp(long creationTimeStamp) {
        this.realmSet$creationTimeStamp(creationTimeStamp);
    }

    /**
     * Sets the isStartTimeRecalculated flag; this class has no matching public getter.
     */
    public void setStartTimeRecalculated(boolean epochRecalculated) {
        this.realmSet$isStartTimeRecalculated(epochRecalculated);
    }


    @Override
    public String toString() {
        return "ExperienceObject{" +
                "id=" + realmGet$id() +
                ", chargerObject=" + realmGet$chargerObject() +
                ", holderObject=" + realmGet$holderObject() +
                ", startHeating=" + realmGet$startHeating() +
                ", experienceDuration=" + realmGet$experienceDuration() +
                ", energyConsumed=" + realmGet$energyConsumed() +
                ", puffTimeStamps=" + realmGet$puffTimeStamps() +
                ", puffCount=" + realmGet$puffCount() +
                ", endOfHeatingReason=" + realmGet$endOfHeatingReason() +
                ", creationTimeStamp=" + realmGet$creationTimeStamp() +
                ", isSynchronized=" + realmGet$isSynchronized() +
                '}';
    }

    /**
     * Compares the related objects with equals; a null charger, holder or puff list equals only
     * another null one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a proxy subclass instance and a
        // plain ExperienceObject are never equal, even with identical field values.
        if (o == null || getClass() != o.getClass()) return false;

        ExperienceObject that = (ExperienceObject) o;

        // isSynchronized is part of equality, so marking a record synchronized makes it unequal to
        // an otherwise identical unsynchronized copy; isStartTimeRecalculated is not compared.
        return realmGet$id() == that.realmGet$id() &&
                realmGet$startHeating() == that.realmGet$startHeating() &&
                realmGet$experienceDuration() == that.realmGet$experienceDuration() &&
                realmGet$energyConsumed() == that.realmGet$energyConsumed() &&
                realmGet$puffCount() == that.realmGet$puffCount() &&
                realmGet$endOfHeatingReason() == that.realmGet$endOfHeatingReason() &&
                realmGet$creationTimeStamp() == that.realmGet$creationTimeStamp() &&
                realmGet$isSynchronized() == that.realmGet$isSynchronized() &&
                (realmGet$chargerObject() != null ? realmGet$chargerObject().equals(that.realmGet$chargerObject()) : that.realmGet$chargerObject() == null) &&
                (realmGet$holderObject() != null ? realmGet$holderObject().equals(that.realmGet$holderObject()) : that.realmGet$holderObject() == null) &&
                (realmGet$puffTimeStamps() != null ? realmGet$puffTimeStamps().equals(that.realmGet$puffTimeStamps()) : that.realmGet$puffTimeStamps() == null);
    }

    /**
     * Must hash exactly the fields equals compares; a null charger, holder or puff list hashes
     * as 0.
     */
    @Override
    public int hashCode() {
        int result = realmGet$id();
        result = 31 * result + (realmGet$chargerObject() != null ? realmGet$chargerObject().hashCode() : 0);
        result = 31 * result + (realmGet$holderObject() != null ? realmGet$holderObject().hashCode() : 0);
        // Each long is folded into an int by XOR of its high and low 32 bits; for example,
        // startHeating 0x100000002 gives 1 ^ 2 = 3.
        result = 31 * result + (int) (realmGet$startHeating() ^ (realmGet$startHeating() >>> 32));
        result = 31 * result + realmGet$experienceDuration();
        result = 31 * result + realmGet$energyConsumed();
        result = 31 * result + (realmGet$puffTimeStamps() != null ? realmGet$puffTimeStamps().hashCode() : 0);
        result = 31 * result + realmGet$puffCount();
        result = 31 * result + realmGet$endOfHeatingReason();
        result = 31 * result + (int) (realmGet$creationTimeStamp() ^ (realmGet$creationTimeStamp() >>> 32));
        // The synchronized flag feeds the hash, so calling setSynchronized on a record held in a
        // HashSet, or used as a HashMap key, leaves it filed under the old hash, where lookups no
        // longer find it.
        result = 31 * result + (realmGet$isSynchronized() ? 1 : 0);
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
        JSONObject result;
        // Any exception inside this block makes the method return null rather than a partial
        // object, so callers must check for null. This includes a NullPointerException from a null
        // charger, holder or puff list, and a JSONException from put.
        try {
            result = new JSONObject();
            result.put("Id", realmGet$id());
            // The charger and holder are written by their serial numbers, not as nested objects.
            // The holder's number comes from getDeviceNumberString as a 0x-prefixed hex string.
            result.put("ChargerSerialNumber", realmGet$chargerObject().getSerialNumber());
            result.put("HolderSerialNumber", realmGet$holderObject().getDeviceNumberString());
            result.put("StartHeatingTime", realmGet$startHeating());
            result.put("ExperienceDuration", realmGet$experienceDuration());
            result.put("EnergyConsumed", realmGet$energyConsumed());
            result.put("PuffCount", realmGet$puffCount());
            // Each puff becomes its own object with a single PuffTimestamp key, in list order. An
            // empty list yields an empty array rather than an omitted key.
            JSONArray puffTimestamps = new JSONArray();
            for (PuffTimeStampObject puffTimeStampObject : realmGet$puffTimeStamps()) {
                JSONObject timeStamp = new JSONObject();
                timeStamp.put("PuffTimestamp", puffTimeStampObject.getPuffTimeStamp());
                puffTimestamps.put(timeStamp);
            }
            result.put("PuffTimestamps", puffTimestamps);
            result.put("EndOfHeatingReason", realmGet$endOfHeatingReason());
            // Neither isSynchronized nor isStartTimeRecalculated is written to the JSON.
            result.put("CreationTs", realmGet$creationTimeStamp());
        } catch(Exception e){
            result = null;
        }
        return result;
    }

    /**
     * These realmGet$ and realmSet$ methods implement the proxy interface by reading and writing
     * the fields directly. The public getters and setters above call them instead of the fields,
     * so a subclass that overrides them handles every access.
     */
    @Override
    public ChargerObject realmGet$chargerObject() {
        return chargerObject;
    }

    @Override
    public long realmGet$creationTimeStamp() {
        return creationTimeStamp;
    }

    @Override
    public int realmGet$endOfHeatingReason() {
        return endOfHeatingReason;
    }

    @Override
    public int realmGet$energyConsumed() {
        return energyConsumed;
    }

    @Override
    public int realmGet$experienceDuration() {
        return experienceDuration;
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
    public boolean realmGet$isStartTimeRecalculated() {
        return isStartTimeRecalculated;
    }

    @Override
    public boolean realmGet$isSynchronized() {
        return isSynchronized;
    }

    @Override
    public int realmGet$puffCount() {
        return puffCount;
    }

    @Override
    public RealmList<PuffTimeStampObject> realmGet$puffTimeStamps() {
        return puffTimeStamps;
    }

    @Override
    public long realmGet$startHeating() {
        return startHeating;
    }

    @Override
    public void realmSet$chargerObject(ChargerObject chargerObject) {
        this.chargerObject = chargerObject;
    }

    @Override
    public void realmSet$creationTimeStamp(long creationTimeStamp) {
        this.creationTimeStamp = creationTimeStamp;
    }

    @Override
    public void realmSet$endOfHeatingReason(int endOfHeatingReason) {
        this.endOfHeatingReason = endOfHeatingReason;
    }

    @Override
    public void realmSet$energyConsumed(int energyConsumed) {
        this.energyConsumed = energyConsumed;
    }

    @Override
    public void realmSet$experienceDuration(int experienceDuration) {
        this.experienceDuration = experienceDuration;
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
    public void realmSet$isStartTimeRecalculated(boolean isStartTimeRecalculated) {
        this.isStartTimeRecalculated = isStartTimeRecalculated;
    }

    @Override
    public void realmSet$isSynchronized(boolean isSynchronized) {
        this.isSynchronized = isSynchronized;
    }

    @Override
    public void realmSet$puffCount(int puffCount) {
        this.puffCount = puffCount;
    }

    @Override
    public void realmSet$puffTimeStamps(RealmList<PuffTimeStampObject> puffTimeStamps) {
        this.puffTimeStamps = puffTimeStamps;
    }

    @Override
    public void realmSet$startHeating(long startHeating) {
        this.startHeating = startHeating;
    }
}
