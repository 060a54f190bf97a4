/*
 * Wraps a single int puff timestamp so it can be stored in an experience's puff list. The value is
 * both the primary key and the whole identity of the object.
 */
package com.brarera.iqos.reader.storage.objects;

import io.realm.PuffTimeStampObjectRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class PuffTimeStampObject extends RealmObject implements PuffTimeStampObjectRealmProxyInterface {

    /**
     * As the primary key, the timestamp must be unique among stored puffs, even across different
     * experiences.
     */
    @PrimaryKey
    private int puffTimeStamp;

    public PuffTimeStampObject() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getPuffTimeStamp() {
        return realmGet$puffTimeStamp();
    }

    public void setPuffTimeStamp(int puffTimeStamp) {
        this.realmSet$puffTimeStamp(puffTimeStamp);
    }

    @Override
    public String toString() {
        return "PuffTimeStampObject{" +
                ", puffTimeStamp=" + realmGet$puffTimeStamp() +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PuffTimeStampObject that = (PuffTimeStampObject) o;

        return realmGet$puffTimeStamp() == that.realmGet$puffTimeStamp();
    }

    @Override
    public int hashCode() {
        // The hash is the timestamp itself, matching equals, which compares only that value; for
        // example, 42 hashes to 42.
        return realmGet$puffTimeStamp();
    }

    @Override
    public int realmGet$puffTimeStamp() {
        return puffTimeStamp;
    }

    @Override
    public void realmSet$puffTimeStamp(int puffTimeStamp) {
        this.puffTimeStamp = puffTimeStamp;
    }
}
