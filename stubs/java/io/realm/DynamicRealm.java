// Stand-in for io.realm.DynamicRealm (Realm Java): the untyped view of a store that a RealmMigration receives.
package io.realm;

public class DynamicRealm {

    private final RealmStore mStore;

    DynamicRealm(RealmStore store) {
        mStore = store;
    }

    public RealmSchema getSchema() {
        return new RealmSchema(mStore);
    }
}
