/*
 * Declares getter and setter pairs for an experience record: heating start, puff data, energy and
 * duration figures, end reason, creation time, sync and recalculation flags, and links to a holder
 * and a charger.
 */
package io.realm;

import com.brarera.iqos.reader.storage.objects.ChargerObject;
import com.brarera.iqos.reader.storage.objects.HolderObject;
import com.brarera.iqos.reader.storage.objects.PuffTimeStampObject;

public interface ExperienceObjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    /**
     * puffCount is stored apart from the puff timestamp list, and nothing here keeps the two in
     * step.
     */
    public int realmGet$puffCount();
    public void realmSet$puffCount(int value);
    public long realmGet$startHeating();
    public void realmSet$startHeating(long value);
    /**
     * Puff timestamps are a RealmList of PuffTimeStampObject, a to-many link, while the other
     * fields are scalars or single links.
     */
    public RealmList<PuffTimeStampObject> realmGet$puffTimeStamps();
    public void realmSet$puffTimeStamps(RealmList<PuffTimeStampObject> value);
    public int realmGet$energyConsumed();
    public void realmSet$energyConsumed(int value);
    public int realmGet$experienceDuration();
    public void realmSet$experienceDuration(int value);
    public int realmGet$endOfHeatingReason();
    public void realmSet$endOfHeatingReason(int value);
    public long realmGet$creationTimeStamp();
    public void realmSet$creationTimeStamp(long value);
    public boolean realmGet$isSynchronized();
    public void realmSet$isSynchronized(boolean value);
    public boolean realmGet$isStartTimeRecalculated();
    public void realmSet$isStartTimeRecalculated(boolean value);
    public HolderObject realmGet$holderObject();
    public void realmSet$holderObject(HolderObject value);
    public ChargerObject realmGet$chargerObject();
    public void realmSet$chargerObject(ChargerObject value);
}
