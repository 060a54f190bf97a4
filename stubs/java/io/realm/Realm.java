// Stand-in for io.realm.Realm (Realm Java, whose native core runs only on devices): one instance opens the
// in-memory store shared by every instance of the same file name (RealmStore); objects read from it are the
// stored objects themselves, so setters run inside a transaction persist.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

public class Realm implements Closeable {

    private static Context sApplicationContext;

    private final RealmConfiguration mConfiguration;
    private final RealmStore mStore;
    private boolean mInTransaction;
    private boolean mClosed;

    private Realm(RealmConfiguration configuration, RealmStore store) {
        mConfiguration = configuration;
        mStore = store;
    }

    public static synchronized void init(Context context) {
        if (sApplicationContext == null) {
            sApplicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        RealmStore store = RealmStore.get(configuration.getPath());
        synchronized (store) {
            long version = configuration.getSchemaVersion();
            if (store.mSchemaVersion > version) {
                throw new IllegalArgumentException("Provided schema version " + version
                        + " is less than last set version " + store.mSchemaVersion + ".");
            }
            if (store.mSchemaVersion >= 0 && store.mSchemaVersion < version && configuration.getMigration() != null) {
                configuration.getMigration().migrate(new DynamicRealm(store), store.mSchemaVersion, version);
            }
            store.mSchemaVersion = version;
        }
        // A new instance comes back on each call in this stub, whereas Realm caches one instance
        // per thread and configuration and counts references that close releases.
        return new Realm(configuration, store);
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /**
     * Only closing is checked in this stub; Realm also throws when an instance is used from a
     * thread other than the one that opened it.
     */
    private void checkOpen() {
        if (mClosed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    RealmStore getStore() {
        checkOpen();
        return mStore;
    }

    public RealmConfiguration getConfiguration() {
        return mConfiguration;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        if (mInTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        mInTransaction = true;
    }

    public void commitTransaction() {
        checkOpen();
        if (!mInTransaction) {
            throw new IllegalStateException("Can't commit a non-existing write transaction");
        }
        mStore.adoptLinks();
        mInTransaction = false;
    }

    /**
     * Ends the write transaction; changes made to live objects in it are kept.
     */
    public void cancelTransaction() {
        mInTransaction = false;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            cancelTransaction();
            throw e;
        }
    }

    void checkInTransaction() {
        checkOpen();
        if (!mInTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        checkInTransaction();
        return copy(object, false);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        return copy(object, true);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        checkInTransaction();
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add(copy(object, true));
        }
        return managed;
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmModel> E copy(E object, boolean update) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        return (E) mStore.copy(object, update, new IdentityHashMap<>());
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        return mStore.createObject(clazz, primaryKeyValue);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        mStore.deleteAll(clazz);
    }

    public void deleteAll() {
        checkInTransaction();
        for (Class<?> clazz : mStore.classes()) {
            mStore.deleteAll(clazz);
        }
    }

    /**
     * Closing cancels an open write transaction; closing twice does nothing.
     */
    @Override
    public void close() {
        mInTransaction = false;
        mClosed = true;
    }
}
