// Stand-in for io.realm.RealmMigration (Realm Java): called by Realm.getInstance when a store was opened before with
// a lower schema version.
package io.realm;

public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
