// Stand-in for io.realm.RealmModel (Realm Java): marker interface of the classes that the in-memory store keeps.
package io.realm;

public interface RealmModel {
}
