// Stand-in for io.realm.RealmResults (Realm Java): the rows a query found, in insertion order; they are the live
// stored objects.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final Realm mRealm;
    private final List<E> mRows;

    RealmResults(Realm realm, List<E> rows) {
        mRealm = realm;
        // Fixed at query time, unlike Realm, whose results update live.
        mRows = new ArrayList<>(rows);
    }

    @Override
    public E get(int location) {
        return mRows.get(location);
    }

    @Override
    public int size() {
        return mRows.size();
    }

    /**
     * Returns false when there was nothing to delete.
     */
    public boolean deleteAllFromRealm() {
        mRealm.checkInTransaction();
        RealmStore store = mRealm.getStore();
        if (mRows.isEmpty()) {
            return false;
        }
        for (E row : mRows) {
            store.delete(row);
        }
        mRows.clear();
        return true;
    }
}
