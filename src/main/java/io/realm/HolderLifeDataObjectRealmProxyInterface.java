/*
 * Declares getter and setter pairs for a holder life-data record: experience and cleaning counts
 * with a separate energy total for each, a creation timestamp, a sync flag and a link to a
 * HolderObject.
 */
package io.realm;

import com.brarera.iqos.reader.storage.objects.HolderObject;

public interface HolderLifeDataObjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public int realmGet$numberOfExperiences();
    public void realmSet$numberOfExperiences(int value);
    public int realmGet$numberOfCleaning();
    public void realmSet$numberOfCleaning(int value);
    /**
     * The energy totals are longs, while the counts are ints.
     */
    public long realmGet$totalEnergyExperience();
    public void realmSet$totalEnergyExperience(long value);
    public long realmGet$totalEnergyCleaning();
    public void realmSet$totalEnergyCleaning(long value);
    public long realmGet$creationTimeStamp();
    public void realmSet$creationTimeStamp(long value);
    public boolean realmGet$isSynchronized();
    public void realmSet$isSynchronized(boolean value);
    public HolderObject realmGet$holderObject();
    public void realmSet$holderObject(HolderObject value);
}
