/*
 * Keeps the stored records for holder devices behind a single shared access object, built over an
 * inherited database helper. Reads turn stored rows into HolderDevice wrappers, and writes either
 * upsert a whole row or change chosen fields of the row whose deviceNumber matches. Each method
 * calls init() before touching helper.realm and close() in its finally block, so each call stands
 * alone. The writing methods, and updateObject through insertObject, catch exceptions, log them
 * under TAG and report failure as false or not at all, so callers never see the exception.
 */
package com.brarera.iqos.reader.storage.helpers;

import android.support.annotation.Nullable;
import android.util.Log;

import com.annimon.stream.Collectors;
import com.annimon.stream.Objects;
import com.annimon.stream.Stream;
import com.brarera.iqos.reader.storage.AbstractDao;
import com.brarera.iqos.reader.storage.objects.device.HolderDeviceRealm;
import com.brarera.iqos.reader.storage.wrapper.HolderDevice;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class HolderDeviceDao extends AbstractDao<HolderDeviceRealm> {

    /**
     * Created lazily by getInstance and then reused for every later call.
     */
    private static HolderDeviceDao instance;
    private static final String TAG = HolderDeviceDao.class.getSimpleName();

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private HolderDeviceDao() {
    }

    /**
     * Checks for null outside the lock so later calls skip locking, then checks again inside the
     * class lock so two racing first calls build only one object.
     */
    public static HolderDeviceDao getInstance() {
        if (instance == null) {
            synchronized (HolderDeviceDao.class) {
                if (instance == null) {
                    instance = new HolderDeviceDao();
                }
            }
        }
        return instance;
    }

    /**
     * Wraps each row while the database is still open: the return expression is evaluated before
     * the finally block runs close(). No matching rows yields an empty list.
     */
    public synchronized List<HolderDevice> getAll() {
        init();
        try {
            beginTransaction();
            RealmResults<HolderDeviceRealm> list = helper.realm.where(HolderDeviceRealm.class).findAll();
            return Stream.of(list).map(HolderDevice::new).collect(Collectors.toList());
        } finally {
            commitTransactionQuietly();
            close();
        }
    }

    /**
     * Returns the first row whose deviceNumber equals the argument, wrapped, or null when there is
     * none.
     */
    @Nullable
    public synchronized HolderDevice getByDeviceNumber(long deviceNumber) {
        init();
        try {
            beginTransaction();
            HolderDeviceRealm first = helper.realm.where(HolderDeviceRealm.class).equalTo("deviceNumber", deviceNumber).findFirst();
            if (first == null) return null;
            return new HolderDevice(first);
        } finally {
            commitTransactionQuietly();
            close();
        }
    }

    /**
     * Returns true only when a row with the device's number exists and its name was written. For a
     * stored name of "A", a new name of "A" returns false and "B" writes and returns true. A null
     * new name always counts as a change, so it is written whenever the row exists.
     */
    public synchronized boolean updateName(HolderDevice holderDevice) {
        init();
        try {
            HolderDeviceRealm realmDevice = helper.realm.where(HolderDeviceRealm.class).equalTo("deviceNumber", holderDevice.getDeviceNumber()).findFirst();
            String newName = holderDevice.getName();
            if (realmDevice != null && !(newName != null && newName.equals(realmDevice.getName()))) {
                helper.realm.executeTransaction(realm -> realmDevice.setName(newName));
                return true;
            }
            return false;
        } catch (Exception e) {
            Log.e(TAG, "Can't update name", e);
            return false;
        } finally {
            close();
        }
    }

    /**
     * Writes the given object inside one transaction with copyToRealmOrUpdate, so a row with the
     * same primary key is overwritten instead of added. Any failure returns false.
     */
    @Override
    public synchronized boolean insertObject(HolderDeviceRealm holderDevice) {
        init();
        try {
            helper.realm.executeTransaction(realm -> {
                HolderDeviceRealm object = realm.copyToRealmOrUpdate(holderDevice);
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
     * Shares insertObject's upsert, so updating a row that does not exist creates it.
     */
    @Override
    public boolean updateObject(HolderDeviceRealm object) {
        return insertObject(object);
    }

    /**
     * Finds the row by the passed object's deviceNumber, not by the object itself, so a detached
     * copy still deletes the stored row. A missing row returns false without opening a
     * transaction.
     */
    @Override
    public synchronized boolean deleteObject(HolderDeviceRealm object) {
        init();
        try {
            HolderDeviceRealm select = helper.realm.where(HolderDeviceRealm.class).equalTo("deviceNumber", object.getDeviceNumber()).findFirst();
            if (select == null) return false;
            helper.realm.executeTransaction(realm -> {
                select.deleteFromRealm();
            });
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Can't delete object", e);
            return false;
        } finally {
            close();
        }
    }

    /**
     * Deletes every row with this productId, whether none or many. Errors are only logged, so the
     * caller cannot tell whether anything was removed.
     */
    public synchronized void deleteByProductId(String productId) {
        init();
        try {
            RealmResults<HolderDeviceRealm> select = helper.realm.where(HolderDeviceRealm.class).equalTo("productId", productId).findAll();
            helper.realm.executeTransaction(realm -> {
                select.deleteAllFromRealm();
            });
        } catch (Exception e) {
            Log.e(TAG, "Can't delete by productId", e);
        } finally {
            close();
        }
    }

    /**
     * Same as deleteByProductId, matching on parentProductId instead.
     */
    public synchronized void deleteByParentProductId(String parentProductId) {
        init();
        try {
            RealmResults<HolderDeviceRealm> select = helper.realm.where(HolderDeviceRealm.class).equalTo("parentProductId", parentProductId).findAll();
            helper.realm.executeTransaction(realm -> {
                select.deleteAllFromRealm();
            });
        } catch (Exception e) {
            Log.e(TAG, "Can't delete by parentProductId", e);
        } finally {
            close();
        }
    }

    /**
     * Same as deleteByProductId, matching on codeIdentify instead.
     */
    public synchronized void deleteByCodeIdentify(String codeIdentify) {
        init();
        try {
            RealmResults<HolderDeviceRealm> select = helper.realm.where(HolderDeviceRealm.class).equalTo("codeIdentify", codeIdentify).findAll();
            helper.realm.executeTransaction(realm -> {
                select.deleteAllFromRealm();
            });
        } catch (Exception e) {
            Log.e(TAG, "Can't delete codeIdentify object", e);
        } finally {
            close();
        }
    }

    /**
     * Writes the flag whenever the row exists, even if it already holds that value, so true means
     * the row was found, not that the value changed.
     */
    public synchronized boolean updateNotificationEnabled(HolderDevice holderDevice) {
        init();
        try {
            HolderDeviceRealm select = helper.realm.where(HolderDeviceRealm.class).equalTo("deviceNumber",
                    holderDevice.getDeviceNumber()).findFirst();
            if (select == null) return false;
            helper.realm.executeTransaction(realm -> {
                select.setNotificationEnabled(holderDevice.isNotificationEnabled());
            });
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Can't update notification enabled state", e);
            return false;
        } finally {
            close();
        }
    }

    /**
     * Writes and returns true only when the stored haptic flag differs from the wrapper's. An
     * equal value or a missing row returns false without opening a transaction.
     */
    public synchronized boolean updateHaptic(HolderDevice holderDevice) {
        init();
        try {
            HolderDeviceRealm realmDevice = helper.realm.where(HolderDeviceRealm.class).equalTo("deviceNumber",
                    holderDevice.getDeviceNumber()).findFirst();
            if (realmDevice != null && realmDevice.isHaptic() != holderDevice.isHaptic()) {
                helper.realm.executeTransaction(realm -> realmDevice.setHaptic(holderDevice.isHaptic()));
                return true;
            }
            return false;
        } catch (Exception e) {
            Log.e(TAG, "Can't update haptic state", e);
            return false;
        } finally {
            close();
        }
    }

    /**
     * Like updateNotificationEnabled, writes unconditionally once the row is found.
     */
    public synchronized boolean updateWasPaired(HolderDevice holderDevice) {
        init();
        try {
            HolderDeviceRealm realmDevice = helper.realm.where(HolderDeviceRealm.class).equalTo("deviceNumber", holderDevice.getDeviceNumber()).findFirst();
            if (realmDevice == null) return false;
            helper.realm.executeTransaction(realm -> realmDevice.setWasPaired(holderDevice.wasPaired()));
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Can't update wasPaired state", e);
            return false;
        } finally {
            close();
        }
    }

    /**
     * Copies the product fields from the wrapper onto the row with the same deviceNumber. Returns
     * false when no row matches or when all eight compared values already match.
     */
    public synchronized boolean updateConsumerProductFields(HolderDevice holderDevice) {
        init();
        try {
            HolderDeviceRealm realmDevice = helper.realm.where(HolderDeviceRealm.class).equalTo("deviceNumber",
                    holderDevice.getDeviceNumber()).findFirst();
            String newSerialNumber = holderDevice.getDeviceSerialNumber();
            // The values are read into final locals so the transaction lambda below can capture
            // them.
            final String assetKey = holderDevice.getAssetKey();
            final String codeIdentify = holderDevice.getCodeIdentify();
            final String productId = holderDevice.getProductId();
            final String parentProductId = holderDevice.getParentProductId();
            final String parentCodeIdentify = holderDevice.getParentCodeIdentify();
            final String name = holderDevice.getName();
            final boolean ble = holderDevice.isBLE();

            // Objects.equals treats two nulls as equal, so a field that is null on both sides
            // counts as unchanged. The boolean is boxed for this comparison.
            if (realmDevice == null || (Objects.equals(newSerialNumber, realmDevice.getDeviceSerialNumber())
                    && Objects.equals(assetKey, realmDevice.getAssetKey())
                    && Objects.equals(codeIdentify, realmDevice.getCodeIdentify())
                    && Objects.equals(productId, realmDevice.getProductId())
                    && Objects.equals(parentProductId, realmDevice.getParentProductId())
                    && Objects.equals(parentCodeIdentify, realmDevice.getParentCodeIdentify())
                    && Objects.equals(ble, realmDevice.isBLE())
                    && Objects.equals(name, realmDevice.getName()))) {
                return false;
            }
            helper.realm.executeTransaction(realm -> {
                realmDevice.setAssetKey(assetKey);
                realmDevice.setCodeIdentify(codeIdentify);
                realmDevice.setProductId(productId);
                realmDevice.setParentProductId(parentProductId);
                realmDevice.setParentCodeIdentify(parentCodeIdentify);
                realmDevice.setBLE(ble);
                // A null name leaves the stored name in place instead of clearing it.
                if (name != null) {
                    realmDevice.setName(name);
                }
            });
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Can't update ConsumerProduct fields", e);
            return false;
        } finally {
            close();
        }
    }
}
