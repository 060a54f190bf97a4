// Stand-in for io.realm.RealmObjectSchema (Realm Java): one class of a store during a migration. Fields are those
// of the model class, so addField only checks that the model declares it.
package io.realm;

public class RealmObjectSchema {

    private final RealmStore mStore;
    private final Class<?> mClass;

    RealmObjectSchema(RealmStore store, Class<?> clazz) {
        mStore = store;
        mClass = clazz;
    }

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        if (mClass != null) {
            RealmStore.field(mClass, fieldName);
        }
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        if (mClass != null) {
            for (Object row : mStore.snapshot(mClass)) {
                function.apply(new DynamicRealmObject(mStore, row));
            }
        }
        return this;
    }
}
