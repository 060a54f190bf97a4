/*
 * Stores, finds and deletes pending charger records in a Realm database, and turns stored records
 * into PendingChargerDevice wrappers for callers. One lazily created instance serves all callers,
 * and every instance method except the single-argument updateObject is synchronized on it; that
 * updateObject hands off to the synchronized insertObject. Each synchronized method calls init()
 * before it touches helper.realm and calls close() in a finally block, so a Realm session lasts
 * for one call only. Read-only lookups run between beginTransaction and commitTransactionQuietly,
 * while writes go through executeTransaction, and most write failures are logged rather than
 * thrown.
 */
package com.brarera.iqos.reader.storage.helpers;

import android.util.Log;

import com.annimon.stream.Collectors;
import com.annimon.stream.Objects;
import com.annimon.stream.Stream;
import com.brarera.iqos.reader.storage.AbstractDao;
import com.brarera.iqos.reader.storage.objects.device.HolderDeviceRealm;
import com.brarera.iqos.reader.storage.objects.device.PendingChargerDeviceRealm;
import com.brarera.iqos.reader.storage.wrapper.PendingChargerDevice;

import io.realm.RealmResults;

import java.util.Iterator;
import java.util.List;

/*
* Class transforms Realm objects into application model objects and executes operations on realm objects
* */

public class PendingChargerDeviceDao extends AbstractDao<PendingChargerDeviceRealm> {

    private static final String TAG = PendingChargerDeviceDao.class.getSimpleName();
    /**
     * The shared instance, created on the first getInstance call and reused after that.
     */
    private static PendingChargerDeviceDao instance;

    // singleton
    private PendingChargerDeviceDao() {
    }

    public static PendingChargerDeviceDao getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops a thread
        // that was waiting on the lock from creating a second instance.
        if (instance == null) {
            synchronized (PendingChargerDeviceDao.class) {
                if (instance == null) {
                    instance = new PendingChargerDeviceDao();
                }
            }
        }
        return instance;
    }

    /**
     * Get list of all pending ChargerDevice
     *
     * @return pending ChargerDevice list
     */
    public synchronized List<PendingChargerDevice> getAll() {
        // init() must run before any use of helper.realm, and close() in the finally block ends
        // the session again, even on failure.
        init();

        try {
            beginTransaction();
            // Java evaluates the return expression before the finally block runs, so every record
            // becomes a wrapper while Realm is still open. An empty table gives an empty list.
            // Query errors are not caught here, so they reach the caller after the commit and
            // close have run.
            return Stream.of(helper.realm.where(PendingChargerDeviceRealm.class).findAll())
                    .map(chargerDeviceRealm -> new PendingChargerDevice(chargerDeviceRealm))
                    .collect(Collectors.toList());
        } finally {
            commitTransactionQuietly();
            close();
        }

    }

    /**
     * remove all pending charger devices
     */
    public synchronized void removeAll() {
        init();

        try {
            // Removes every pending charger in one transaction. A failure is only logged, and the
            // method then returns normally, so the caller cannot tell that nothing was removed.
            helper.realm.executeTransaction(realm -> realm.delete(PendingChargerDeviceRealm.class));
        } catch (Exception e) {
            Log.e(TAG, "Can't remove all PendingChargerDeviceRealm objects", e);
        } finally {
            close();
        }
    }

    public synchronized void removeByDeviceSerialNumber(String deviceSerialNumber) {
        init();

        try {
            helper.realm.executeTransaction(realm -> {
                // Every record with this serial number is removed. If none match,
                // deleteAllFromRealm finds an empty result and deletes nothing.
                RealmResults<PendingChargerDeviceRealm> pendingChargerDeviceRealms = helper.realm.where(PendingChargerDeviceRealm.class)
                        .equalTo("deviceSerialNumber", deviceSerialNumber).findAll();
                pendingChargerDeviceRealms.deleteAllFromRealm();
            });
        } catch (Exception e) {
            Log.e(TAG, "Can't remove PendingChargerDeviceRealm object with deviceSerialNumber = " + deviceSerialNumber, e);
        } finally {
            close();
        }
    }

    /**
     * Find the pending charger whose holder has the given device number
     */
    public synchronized PendingChargerDevice findHoldersCharger(long deviceNumber) {
        init();
        PendingChargerDevice resultChargerDevice = null;

        try {
            beginTransaction();
            RealmResults<PendingChargerDeviceRealm> allChargers = helper.realm.where(PendingChargerDeviceRealm.class).findAll();

            // Scans all chargers in order. The first one whose linked holder has the given number
            // wins, and chargers with no holder are skipped. The method returns null if no charger
            // matches or if the scan throws.
            for (Iterator<PendingChargerDeviceRealm> iterator = allChargers.iterator(); iterator.hasNext(); ) {
                PendingChargerDeviceRealm chargerDeviceRealm = iterator.next();
                HolderDeviceRealm holderDeviceRealm = chargerDeviceRealm.getHolderDevice();

                if (holderDeviceRealm != null && holderDeviceRealm.getDeviceNumber() == deviceNumber) {
                    resultChargerDevice = new PendingChargerDevice(chargerDeviceRealm);
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Can't find chargers", e);
        } finally {
            commitTransactionQuietly();
            close();
        }
        return resultChargerDevice;
    }

    @Override
    public synchronized boolean insertObject(PendingChargerDeviceRealm object) {
        init();
        try {
            // copyToRealmOrUpdate inserts the record or overwrites the stored record that has the
            // same primary key. The method returns true only if the transaction completed;
            // otherwise it logs the error and returns false.
            helper.realm.executeTransaction(realm -> {
                final PendingChargerDeviceRealm deviceRealm = realm.copyToRealmOrUpdate(object);
            });
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Can't insert or update object", e);
        } finally {
            close();
        }
        return false;
    }

    @Override
    public boolean updateObject(PendingChargerDeviceRealm object) {
        // Insert and update act the same way, since both rely on insert-or-overwrite.
        return this.insertObject(object);
    }

    @Override
    public synchronized boolean deleteObject(PendingChargerDeviceRealm object) {
        init();
        try {
            // Only the first record with this serial number is removed. If none matches, select is
            // null, the call inside the transaction throws, and the method logs the error and
            // returns false.
            PendingChargerDeviceRealm select = helper.realm.where(PendingChargerDeviceRealm.class)
                    .equalTo("deviceSerialNumber", object.getDeviceSerialNumber())
                    .findFirst();

            helper.realm.executeTransaction(realm -> select.deleteFromRealm());
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Can't delete PendingChargerDeviceRealm object", e);
        } finally {
            close();
        }
        return false;
    }

    public synchronized boolean updateObject(String chargerDeviceSerialNumber, String name) {
        init();
        try {
            PendingChargerDeviceRealm select = helper.realm.where(PendingChargerDeviceRealm.class)
                    .equalTo("deviceSerialNumber", chargerDeviceSerialNumber)
                    .findFirst();

            // Writes only if the record exists and the name differs. For example, if "A" is stored
            // and the new name is "A", nothing is written. A null name always causes a write and
            // clears the stored name. The method returns true even when no record matched.
            if (select != null && (name == null || !name.equals(select.getName()))) {
                helper.realm.executeTransaction(realm -> {
                    select.setName(name);
                });
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Can't delete PendingChargerDeviceRealm object", e);
        } finally {
            close();
        }
        return false;
    }

    public synchronized PendingChargerDevice getByChargerDeviceSerialNumber(String chargerDeviceSerialNumber) {
        init();

        try {
            // Returns null when no record has this serial number. The commit and close in finally
            // still run in that case.
            beginTransaction();
            PendingChargerDeviceRealm select = helper.realm.where(PendingChargerDeviceRealm.class)
                    .equalTo("deviceSerialNumber", chargerDeviceSerialNumber)
                    .findFirst();

            if (select == null) {
                return null;
            }
            return new PendingChargerDevice(select);
        } finally {
            commitTransactionQuietly();
            close();
        }
    }

    public synchronized void deleteByProductId(String productId) {
        init();
        try {
            // The query runs before the transaction, and all matches are then deleted together; no
            // match means nothing is deleted. Errors are only logged, as in the two delete methods
            // below.
            RealmResults<PendingChargerDeviceRealm> select = helper.realm.where(PendingChargerDeviceRealm.class)
                    .equalTo("productId", productId)
                    .findAll();

            helper.realm.executeTransaction(realm -> select.deleteAllFromRealm());
        } catch (Exception e) {
            Log.e(TAG, "Can't delete productId object", e);
        } finally {
            close();
        }
    }

    public synchronized void deleteByParentProductId(String parentProductId) {
        init();
        try {
            RealmResults<PendingChargerDeviceRealm> select = helper.realm.where(PendingChargerDeviceRealm.class)
                    .equalTo("parentProductId", parentProductId)
                    .findAll();

            helper.realm.executeTransaction(realm -> select.deleteAllFromRealm());
        } catch (Exception e) {
            Log.e(TAG, "Can't delete parentProductId object", e);
        } finally {
            close();
        }
    }

    public synchronized void deleteByCodeIdentify(String codeIdentify) {
        init();
        try {
            RealmResults<PendingChargerDeviceRealm> select = helper.realm.where(PendingChargerDeviceRealm.class)
                    .equalTo("codeIdentify", codeIdentify)
                    .findAll();

            helper.realm.executeTransaction(realm -> select.deleteAllFromRealm());
        } catch (Exception e) {
            Log.e(TAG, "Can't delete codeIdentify object", e);
        } finally {
            close();
        }
    }

    /**
     * Copies the consumer product fields from the wrapper onto the stored record that has the same
     * serial number.
     */
    public synchronized boolean updateConsumerProductFields(PendingChargerDevice pendingChargerDevice) {
        init();
        try {
            PendingChargerDeviceRealm pendingChargerDeviceRealm = helper.realm.where(PendingChargerDeviceRealm.class)
                    .equalTo("deviceSerialNumber", pendingChargerDevice.getDeviceSerialNumber()).findFirst();
            String assetKey = pendingChargerDevice.getAssetKey();
            String codeIdentify = pendingChargerDevice.getCodeIdentify();
            String productId = pendingChargerDevice.getProductId();
            String parentProductId = pendingChargerDevice.getParentProductId();
            String parentCodeIdentify = pendingChargerDevice.getParentCodeIdentify();
            boolean bLE = pendingChargerDevice.isBLE();
            String name = pendingChargerDevice.getName();

            // Objects.equals compares null values safely, and bLE is boxed for the comparison. A
            // write happens only if at least one field differs from the stored record.
            if ((pendingChargerDeviceRealm != null) &&
                    (!Objects.equals(assetKey, pendingChargerDeviceRealm.getAssetKey()) ||
                            !Objects.equals(codeIdentify, pendingChargerDeviceRealm.getCodeIdentify()) ||
                            !Objects.equals(productId, pendingChargerDeviceRealm.getProductId()) ||
                            !Objects.equals(parentProductId, pendingChargerDeviceRealm.getParentProductId()) ||
                            !Objects.equals(parentCodeIdentify, pendingChargerDeviceRealm.getParentCodeIdentify()) ||
                            !Objects.equals(bLE, pendingChargerDeviceRealm.isBLE()) ||
                            !Objects.equals(name, pendingChargerDeviceRealm.getName()))) {
                helper.realm.executeTransaction(realm -> {
                    pendingChargerDeviceRealm.setAssetKey(assetKey);
                    pendingChargerDeviceRealm.setCodeIdentify(codeIdentify);
                    pendingChargerDeviceRealm.setProductId(productId);
                    pendingChargerDeviceRealm.setParentProductId(parentProductId);
                    pendingChargerDeviceRealm.setParentCodeIdentify(parentCodeIdentify);
                    pendingChargerDeviceRealm.setBLE(bLE);
                    // A null name leaves the stored name as it is, while the other fields may be
                    // set to null. For example, if only the name differs and the new name is null,
                    // the unchanged fields are rewritten, the name is kept, and the method still
                    // returns true.
                    if (name != null)
                        pendingChargerDeviceRealm.setName(name);
                });
                // true means a write happened. The method returns false when no record matched,
                // when no field differed, or when an error occurred.
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Can't update ConsumerProduct fields", e);
        } finally {
            close();
        }
        return false;
    }
}
