// Stand-in for io.realm.internal.RealmObjectProxy (Realm Java): the interface of generated proxies. The in-memory
// store keeps the model instances themselves, so no object implements it.
package io.realm.internal;

public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
