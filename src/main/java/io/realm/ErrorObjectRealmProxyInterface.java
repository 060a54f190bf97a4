/*
 * Declares getter and setter pairs for an error record that holds charger and holder error codes,
 * a creation timestamp and a sync flag, with links to both a HolderObject and a ChargerObject.
 */
package io.realm;

import com.brarera.iqos.reader.storage.objects.ChargerObject;
import com.brarera.iqos.reader.storage.objects.HolderObject;

public interface ErrorObjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public int realmGet$chargerError();
    public void realmSet$chargerError(int value);
    public int realmGet$holderOneError();
    public void realmSet$holderOneError(int value);
    public int realmGet$holderOneWarning();
    public void realmSet$holderOneWarning(int value);
    /**
     * The system error code is a long, wider than the int error and warning codes beside it.
     */
    public long realmGet$holderOneSystemError();
    public void realmSet$holderOneSystemError(long value);
    public long realmGet$creationTimeStamp();
    public void realmSet$creationTimeStamp(long value);
    public boolean realmGet$isSynchronized();
    public void realmSet$isSynchronized(boolean value);
    public HolderObject realmGet$holderObject();
    public void realmSet$holderObject(HolderObject value);
    public ChargerObject realmGet$chargerObject();
    public void realmSet$chargerObject(ChargerObject value);
}
