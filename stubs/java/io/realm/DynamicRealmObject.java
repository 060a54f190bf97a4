// Stand-in for io.realm.DynamicRealmObject (Realm Java): a stored row read and written by field name.
package io.realm;

public class DynamicRealmObject {

    private final RealmStore mStore;
    private final Object mRow;

    DynamicRealmObject(RealmStore store, Object row) {
        mStore = store;
        mRow = row;
    }

    public String getString(String fieldName) {
        return (String) RealmStore.read(RealmStore.field(mRow.getClass(), fieldName), mRow);
    }

    public void setString(String fieldName, String value) {
        set(fieldName, value);
    }

    public void set(String fieldName, Object value) {
        RealmStore.write(RealmStore.field(mRow.getClass(), fieldName), mRow, value);
    }

    public void deleteFromRealm() {
        mStore.delete(mRow);
    }
}
