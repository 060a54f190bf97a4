/*
 * Manages stored ManualDeviceRealm records behind a single instance whose storage methods are
 * synchronized. Each of those methods calls init, does its Realm work, and calls close in finally,
 * so close runs on success, early return and error. Inserts and updates both go through
 * copyToRealmOrUpdate. Deletes match records by codeIdentify, productId or parentProductId, and
 * getAll turns the stored records into ManualDevice wrappers.
 */
package com.brarera.iqos.reader.storage.helpers;

import android.util.Log;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.brarera.iqos.reader.storage.AbstractDao;
import com.brarera.iqos.reader.storage.objects.device.ManualDeviceRealm;
import com.brarera.iqos.reader.storage.wrapper.ManualDevice;

import io.realm.RealmResults;

import java.util.List;

public class ManualDeviceDao extends AbstractDao<ManualDeviceRealm> {
    private static ManualDeviceDao instance;

    private static final String TAG = ManualDeviceDao.class.getSimpleName();

    /**
     * The whole method holds the class lock, so concurrent first calls cannot build two instances.
     */
    public static synchronized ManualDeviceDao getInstance() {
        if (instance == null) {
            instance = new ManualDeviceDao();
        }
        return instance;
    }

    private ManualDeviceDao() {}

    @Override
    public synchronized boolean insertObject(ManualDeviceRealm manualDevice) {
        init();
        try {
            helper.realm.executeTransaction(realm -> {
                realm.copyToRealmOrUpdate(manualDevice);
            });
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Can't insert or update object", e);
            return false;
        } finally {
            close();
        }
    }

    /**
     * This override does nothing and returns false; removal goes through the ManualDevice overload
     * below.
     */
    @Deprecated
    @Override
    public boolean deleteObject(ManualDeviceRealm object) {
        return false;
    }

    @Override
    public boolean updateObject(ManualDeviceRealm object) {
        // Insert already overwrites existing records, so update simply delegates to it.
        return insertObject(object);
    }

    /**
     * Removes only the first record whose codeIdentify matches, and returns false if none exists;
     * deleteByCodeIdentify instead removes every match.
     */
    public synchronized boolean deleteObject(ManualDevice manualDevice) {
        init();
        try {
            ManualDeviceRealm device = helper
                    .realm
                    .where(ManualDeviceRealm.class)
                    .equalTo("codeIdentify", manualDevice.getCodeIdentify())
                    .findFirst();
            if (device == null) return false;
            helper.realm.executeTransaction(realm -> device.deleteFromRealm());
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Can't delete object", e);
            return false;
        } finally {
            close();
        }
    }

    public synchronized List<ManualDevice> getAll() {
        init();
        try {
            // The transaction opened here is ended in finally by commitTransactionQuietly before
            // close; exceptions are not caught and reach the caller.
            beginTransaction();
            RealmResults<ManualDeviceRealm> results = helper.realm.where(ManualDeviceRealm.class).findAll();
            // Each record is converted into a ManualDevice before finally runs, and an empty table
            // gives an empty list.
            return Stream.of(results).map(manualDeviceRealm -> new ManualDevice(manualDeviceRealm)).collect(Collectors.toList());
        } finally {
            commitTransactionQuietly();
            close();
        }
    }

    /**
     * Removes every record with this productId; no match deletes nothing, and errors are only
     * logged, since the caller gets no result.
     */
    public synchronized void deleteByProductId(String productId) {
        init();
        try {
            RealmResults<ManualDeviceRealm> results = helper.realm
                    .where(ManualDeviceRealm.class)
                    .equalTo("productId", productId)
                    .findAll();
            helper.realm.executeTransaction(realm -> results.deleteAllFromRealm());
        } catch (Exception e) {
            Log.e(TAG, "Can't delete by productId", e);
        } finally {
            close();
        }
    }

    /**
     * Removes every record with this parentProductId; no match deletes nothing, and errors are
     * only logged.
     */
    public synchronized void deleteByParentProductId(String parentProductId) {
        init();
        try {
            RealmResults<ManualDeviceRealm> results = helper.realm
                    .where(ManualDeviceRealm.class)
                    .equalTo("parentProductId", parentProductId)
                    .findAll();
            helper.realm.executeTransaction(realm -> results.deleteAllFromRealm());
        } catch (Exception e) {
            Log.e(TAG, "Can't delete parentProductId object", e);
        } finally {
            close();
        }
    }

    /**
     * Removes every record with this codeIdentify; no match deletes nothing, and errors are only
     * logged.
     */
    public synchronized void deleteByCodeIdentify(String codeIdentify) {
        init();
        try {
            RealmResults<ManualDeviceRealm> results = helper.realm
                    .where(ManualDeviceRealm.class)
                    .equalTo("codeIdentify", codeIdentify)
                    .findAll();
            helper.realm.executeTransaction(realm -> results.deleteAllFromRealm());
        } catch (Exception e) {
            Log.e(TAG, "Can't delete codeIdentify object", e);
        } finally {
            close();
        }
    }
}
