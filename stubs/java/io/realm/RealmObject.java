// Stand-in for io.realm.RealmObject (Realm Java): base class of the stored models; deletes itself from its in-memory store.
package io.realm;

public abstract class RealmObject implements RealmModel {

    transient volatile RealmStore mRealmStore;

    public final void deleteFromRealm() {
        RealmStore store = RealmStore.ownerOf(this);
        if (store == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        // No write transaction is needed here, unlike Realm, which requires one.
        store.delete(this);
    }
}
