// Stand-in for io.realm.RealmList (Realm Java): a to-many link of a model; the in-memory store copies its
// elements into their own tables on copyToRealm(OrUpdate).
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
