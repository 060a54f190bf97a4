// Stand-in for io.realm.RealmSchema (Realm Java): the classes of a store, looked up by simple class name.
package io.realm;

public class RealmSchema {

    private final RealmStore mStore;

    RealmSchema(RealmStore store) {
        mStore = store;
    }

    /**
     * Null when the store holds no class of that name.
     */
    public RealmObjectSchema get(String className) {
        for (Class<?> clazz : mStore.classes()) {
            if (clazz.getSimpleName().equals(className)) {
                return new RealmObjectSchema(mStore, clazz);
            }
        }
        return null;
    }

    /**
     * The stand-in's tables are the model classes themselves, so a created class starts empty until rows of a
     * model of that name are stored.
     */
    public RealmObjectSchema create(String className) {
        // Fields and transforms on this schema do nothing here, unlike Realm.
        return new RealmObjectSchema(mStore, null);
    }
}
