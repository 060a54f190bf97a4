/*
 * Declares getter and setter pairs for a charger life-data record's counters, energy total,
 * creation time and sync flag, plus a link to a ChargerObject.
 */
package io.realm;

import com.brarera.iqos.reader.storage.objects.ChargerObject;

public interface ChargerLifeDataObjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public int realmGet$totalNumberOfCleans();
    public void realmSet$totalNumberOfCleans(int value);
    public int realmGet$totalNumberOfRecharging();
    public void realmSet$totalNumberOfRecharging(int value);
    /**
     * The energy total is a long, while the counters are ints.
     */
    public long realmGet$totalEnergy();
    public void realmSet$totalEnergy(long value);
    public long realmGet$creationTimeStamp();
    public void realmSet$creationTimeStamp(long value);
    public boolean realmGet$isSynchronized();
    public void realmSet$isSynchronized(boolean value);
    public ChargerObject realmGet$chargerObject();
    public void realmSet$chargerObject(ChargerObject value);
}
