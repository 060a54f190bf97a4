/*
 * Stores charger devices as ChargerDeviceRealm records in a Realm database and hands them back as
 * ChargerDevice wrappers, finding most records by their address field. One shared instance comes
 * from getInstance, and every public method except updateObject is synchronized on it;
 * updateObject goes through the synchronized insertObject. Each method calls init() before it
 * touches helper.realm and calls close() in a finally block, so the two calls always come in
 * pairs. Reads wrap their query in beginTransaction and commitTransactionQuietly, while writes run
 * their changes inside executeTransaction. Errors are logged and turned into a false or null
 * result, or simply dropped.
 */
package com.brarera.iqos.reader.storage.helpers;

import android.support.annotation.Nullable;
import android.util.Log;

import com.annimon.stream.Collectors;
import com.annimon.stream.Objects;
import com.annimon.stream.Stream;
import com.brarera.iqos.reader.storage.AbstractDao;
import com.brarera.iqos.reader.storage.objects.device.ChargerDeviceRealm;
import com.brarera.iqos.reader.storage.objects.device.HolderDeviceRealm;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;
import com.brarera.iqos.reader.storage.wrapper.HolderDevice;
import com.brarera.iqos.reader.storage.wrapper.IqosDevice;
import com.brarera.iqos.reader.storage.wrapper.PendingChargerDevice;

import io.realm.RealmResults;

import java.util.List;

public class ChargerDeviceDao extends AbstractDao<ChargerDeviceRealm> {

    /**
     * Tag used by every Log.e call in this class.
     */
    private static final String TAG = ChargerLifeDataDao.class.getSimpleName();

    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static ChargerDeviceDao instance;

    private ChargerDeviceDao() {
    }

    /**
     * Synchronized on the class, so two threads that call this together still get the same single
     * instance.
     */
    public synchronized static ChargerDeviceDao getInstance() {
        if (instance == null) {
            instance = new ChargerDeviceDao();
        }
        return instance;
    }

    /**
     * The list is built inside the try block, so every record is wrapped before the finally block
     * commits and calls close(). An empty table gives an empty list, not null.
     */
    public synchronized List<ChargerDevice> getAll() {
        init();
        try {
            beginTransaction();
            RealmResults<ChargerDeviceRealm> realmResult = helper.realm.where(ChargerDeviceRealm.class).findAll();
            return Stream.of(realmResult).map(ChargerDevice::new)
                    .collect(Collectors.toList());
        } finally {
            commitTransactionQuietly();
            close();
        }
    }

    public synchronized int getCount() {

        init();
        try {
            beginTransaction();
            // count() returns a long, and the cast keeps only its low 32 bits. That gives a wrong
            // value only past Integer.MAX_VALUE records.
            return (int) helper.realm.where(ChargerDeviceRealm.class).count();
        } finally {
            commitTransactionQuietly();
            close();
        }
    }

    /**
     * Deletes every charger record in one transaction. A failure is only logged, so the caller
     * gets no sign that nothing was removed.
     */
    public synchronized void removeAll() {
        init();
        try {
            helper.realm.executeTransaction(r -> r.delete(ChargerDeviceRealm.class));
        } catch (Exception e) {
            Log.e(TAG, "Can't remove all ChargerDeviceRealm objects", e);
        } finally {
            close();
        }
    }

    @Nullable
    public synchronized ChargerDevice getByAddress(String address) {
        init();
        try {
            beginTransaction();
            // If several records share the address, the first match is used. No match gives null,
            // which is why the method is marked @Nullable.
            ChargerDeviceRealm chargerDeviceRealm = helper.realm.where(ChargerDeviceRealm.class)
                    .equalTo("address", address).findFirst();
            if (chargerDeviceRealm == null) {
                return null;
            }
            return new ChargerDevice(chargerDeviceRealm);
        } finally {
            commitTransactionQuietly();
            close();
        }
    }

    /**
     * Links the stored charger found by the wrapper's address to the wrapper's holder. Returns
     * false if the charger is missing or the write throws.
     */
    public synchronized boolean updateHolderDevice(ChargerDevice device) {
        init();
        try {
            ChargerDeviceRealm chargerDevice = helper.realm.where(ChargerDeviceRealm.class)
                    .equalTo("address", device.getAddress()).findFirst();
            if (chargerDevice == null) {
                return false;
            }
            final HolderDevice holderDevice = device.getHolderDevice();
            // Look if we have in DB such device
            helper.realm.executeTransaction(realm -> {
                HolderDeviceRealm holderDeviceRealm = null;
                if (holderDevice != null) {
                    // Matches the holder on deviceNumber. A holder that already exists is linked
                    // as it is, and its stored fields are not refreshed from the wrapper.
                    holderDeviceRealm = helper.realm.where(HolderDeviceRealm.class)
                            .equalTo("deviceNumber", holderDevice.getDeviceNumber())
                            .findFirst();
                    if (holderDeviceRealm == null) {
                        // The deviceNumber is passed as the primary key value to createObject.
                        // Only a newly created holder gets its fields copied by updateFields.
                        holderDeviceRealm = realm.createObject(HolderDeviceRealm.class, holderDevice.getDeviceNumber());
                        holderDeviceRealm.updateFields(holderDevice);
                    }
                }
                // When the wrapper has no holder, holderDeviceRealm is still null here, so this
                // clears any link the charger had.
                chargerDevice.setHolderDevice(holderDeviceRealm);
            });
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Can't update holder device", e);
        } finally {
            close();
        }
        return false;
    }

    /**
     * Returns true only when a write took place. Example: stored "Home" and wrapper "Home" give
     * false with no transaction, while wrapper "Desk" writes and gives true.
     */
    public synchronized boolean updateName(ChargerDevice device) {
        init();
        try {
            ChargerDeviceRealm chargerDevice = helper.realm.where(ChargerDeviceRealm.class)
                    .equalTo("address", device.getAddress()).findFirst();
            String name = device.getName();
            // A null wrapper name always counts as a change, so the stored name is set to null
            // even when it was already null.
            if (chargerDevice != null && (name == null || !name.equals(chargerDevice.getName()))) {
                helper.realm.executeTransaction(realm -> chargerDevice.setName(name));
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Can't update name", e);
        } finally {
            close();
        }
        return false;
    }

    /**
     * Writes the flag only when it differs from the stored value. A missing record or an equal
     * value gives false.
     */
    public synchronized boolean updateShouldNotification6BeReminded(ChargerDevice device) {
        init();
        try {
            ChargerDeviceRealm chargerDevice = helper.realm.where(ChargerDeviceRealm.class)
                    .equalTo("address", device.getAddress()).findFirst();
            boolean notification6Reminded = device.isShouldNotification6BeReminded();
            if (chargerDevice != null && (notification6Reminded != chargerDevice.isShouldNotification6BeReminded())) {
                helper.realm.executeTransaction(realm -> chargerDevice.setShouldNotification6BeReminded(notification6Reminded));
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Can't update Notification 6 Reminded", e);
        } finally {
            close();
        }
        return false;
    }

    /**
     * Change detection looks at deviceNumber alone. Example: stored 5 and wrapper 5 with a new
     * serial give false, and the serial is not saved.
     */
    public synchronized boolean updateSerialAndInternalId(ChargerDevice device) {
        init();
        try {
            ChargerDeviceRealm chargerDevice = helper.realm.where(ChargerDeviceRealm.class)
                    .equalTo("address", device.getAddress()).findFirst();
            long deviceNumber = device.getDeviceNumber();
            if (chargerDevice != null && deviceNumber != chargerDevice.getDeviceNumber()) {
                // When deviceNumber differs, the serial number is written in the same transaction,
                // null included.
                helper.realm.executeTransaction(realm -> {
                    chargerDevice.setDeviceNumber(deviceNumber);
                    chargerDevice.setDeviceSerialNumber(device.getDeviceSerialNumber());
                });
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Can't update serial number", e);
        } finally {
            close();
        }
        return false;
    }

    /**
     * Same pattern as updateName. A null epoch always writes null, and a non-null one is written
     * only when it is not equal to the stored value.
     */
    public synchronized boolean updateEpoch(ChargerDevice device) {
        init();
        try {
            ChargerDeviceRealm chargerDevice = helper.realm.where(ChargerDeviceRealm.class)
                    .equalTo("address", device.getAddress()).findFirst();
            Long epoch = device.getEpoch();
            if (chargerDevice != null && (epoch == null || !epoch.equals(chargerDevice.getEpoch()))) {
                helper.realm.executeTransaction(realm -> chargerDevice.setEpoch(epoch));
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Can't update epoch", e);
        } finally {
            close();
        }
        return false;
    }

    /**
     * Compares the int battery levels and writes only on a difference. Example: stored 40 and
     * wrapper 40 give false.
     */
    public synchronized boolean updateBattery(ChargerDevice device) {
        init();
        try {
            ChargerDeviceRealm chargerDevice = helper.realm.where(ChargerDeviceRealm.class)
                    .equalTo("address", device.getAddress()).findFirst();
            final int batteryLevel = device.getBatteryLevel();
            if (chargerDevice != null && (batteryLevel != chargerDevice.getBatteryLevel())) {
                helper.realm.executeTransaction(realm -> chargerDevice.setBatteryLevel(batteryLevel));
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Can't update batteryLevel", e);
        } finally {
            close();
        }
        return false;
    }

    /**
     * The device argument supplies only the address used to find the record. Every value that is
     * written comes from pendingDevice.
     */
    public synchronized boolean updateFromPending(ChargerDevice device, PendingChargerDevice pendingDevice) {
        init();
        try {
            ChargerDeviceRealm chargerDevice = helper.realm.where(ChargerDeviceRealm.class)
                    .equalTo("address", device.getAddress()).findFirst();
            if (chargerDevice == null) {
                return false;
            }
            helper.realm.executeTransaction(realm -> {
                // The five identifier fields are copied as they are, nulls included, so a null in
                // the pending device clears the stored value.
                chargerDevice.setParentCodeIdentify(pendingDevice.getParentCodeIdentify());
                chargerDevice.setParentProductId(pendingDevice.getParentProductId());
                chargerDevice.setCodeIdentify(pendingDevice.getCodeIdentify());
                chargerDevice.setProductId(pendingDevice.getProductId());
                chargerDevice.setAssetKey(pendingDevice.getAssetKey());
                // The name is the one field kept when the pending value is null.
                if (pendingDevice.getName() != null) {
                    chargerDevice.setName(pendingDevice.getName());
                }

            });
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Can't update from Pending device flag", e);
        } finally {
            close();
        }
        return false;
    }

    /**
     * Writes the pairing flag without comparing it to the stored one. It returns true whenever the
     * record exists, even if the value did not change.
     */
    public synchronized boolean updatePairingFlag(ChargerDevice device) {
        init();
        try {
            ChargerDeviceRealm chargerDevice = helper.realm.where(ChargerDeviceRealm.class)
                    .equalTo("address", device.getAddress()).findFirst();
            if (chargerDevice == null) {
                return false;
            }
            helper.realm.executeTransaction(realm -> chargerDevice.setPairing(device.isPairing()));
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Can't update isPairing flag", e);
        } finally {
            close();
        }
        return false;
    }

    /**
     * Scans every charger in order and returns a wrapper for the first one whose linked holder has
     * this deviceNumber. Chargers with no holder are skipped, and null means no match or a logged
     * error.
     */
    public synchronized ChargerDevice findHoldersCharger(long deviceNumber) {
        init();
        ChargerDevice chargerDevice = null;
        try {
            beginTransaction();
            RealmResults<ChargerDeviceRealm> realmResult = helper.realm.where(ChargerDeviceRealm.class).findAll();
            for (ChargerDeviceRealm c : realmResult) {
                HolderDeviceRealm holderDeviceRealm = c.getHolderDevice();
                if (holderDeviceRealm != null && (holderDeviceRealm.getDeviceNumber() == deviceNumber)) {
                    chargerDevice = new ChargerDevice(c);
                    // Returning from inside the try still runs the finally block, so the
                    // transaction is committed and close() is called on this path too.
                    return chargerDevice;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Can't find chargers", e);
        } finally {
            commitTransactionQuietly();
            close();
        }
        return chargerDevice;
    }

    /**
     * The argument is matched against the deviceSerialNumber field. It returns null when there is
     * no match or the query throws.
     */
    public synchronized ChargerDevice findChargerByDeviceSerialNumber(String deviceNumber) {
        init();
        ChargerDevice chargerDevice = null;
        try {
            beginTransaction();
            ChargerDeviceRealm realmResult = helper.realm.where(ChargerDeviceRealm.class)
                    .equalTo("deviceSerialNumber", deviceNumber)
                    .findFirst();

            if (realmResult != null) {
                chargerDevice = new ChargerDevice(realmResult);
            }

        } catch (Exception e) {
            Log.e(TAG, "Can't find chargers", e);
        } finally {
            commitTransactionQuietly();
            close();
        }
        return chargerDevice;
    }

    /**
     * copyToRealmOrUpdate inserts the object, or overwrites the stored record that has the same
     * primary key. Any failure is logged and reported as false.
     */
    @Override
    public synchronized boolean insertObject(ChargerDeviceRealm object) {
        init();
        try {
            helper.realm.executeTransaction(r -> {
                ChargerDeviceRealm chargerDeviceRealm = r.copyToRealmOrUpdate(object);
            });
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Can't insert or update object", e);
        } finally {
            close();
        }
        return false;
    }

    /**
     * Not synchronized itself. It relies on insertObject's lock and its insert-or-update
     * behaviour.
     */
    @Override
    public boolean updateObject(ChargerDeviceRealm object) {
        return insertObject(object);
    }

    /**
     * Matches on address rather than on the passed object itself, and deletes only the first
     * match. Returns false when no record has that address.
     */
    @Override
    public synchronized boolean deleteObject(ChargerDeviceRealm object) {
        init();
        try {
            // Look if we have in DB such device
            final ChargerDeviceRealm select = helper.realm.where(ChargerDeviceRealm.class).equalTo("address", object.getAddress()).findFirst();
            if (select != null)
                helper.realm.executeTransaction(r -> select.deleteFromRealm());
            else
                return false;
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Can't delete ChargerDeviceRealm object", e);
        } finally {
            close();
        }
        return false;
    }

    /**
     * Deletes every record with this productId. An empty match does nothing, and errors are logged
     * with no result returned.
     */
    public synchronized void deleteByProductId(String productId) {
        init();
        try {
            final RealmResults<ChargerDeviceRealm> select = helper.realm.where(ChargerDeviceRealm.class).equalTo("productId", productId).findAll();
            helper.realm.executeTransaction(r -> select.deleteAllFromRealm());

        } catch (Exception e) {
            Log.e(TAG, "Can't delete by productId", e);
        } finally {
            close();
        }
    }

    /**
     * Same as deleteByProductId, but keyed on parentProductId.
     */
    public synchronized void deleteByParentProductId(String parentProductId) {
        init();
        try {
            final RealmResults<ChargerDeviceRealm> select = helper.realm.where(ChargerDeviceRealm.class).equalTo("parentProductId", parentProductId).findAll();
            helper.realm.executeTransaction(r -> select.deleteAllFromRealm());

        } catch (Exception e) {
            Log.e(TAG, "Can't delete parentProductId object", e);
        } finally {
            close();
        }
    }

    /**
     * Same as deleteByProductId, but keyed on codeIdentify.
     */
    public synchronized void deleteByCodeIdentify(String codeIdentify) {
        init();
        try {
            final RealmResults<ChargerDeviceRealm> select = helper.realm.where(ChargerDeviceRealm.class).equalTo("codeIdentify", codeIdentify).findAll();
            helper.realm.executeTransaction(r -> select.deleteAllFromRealm());

        } catch (Exception e) {
            Log.e(TAG, "Can't delete codeIdentify object", e);
        } finally {
            close();
        }
    }

    /**
     * Unconditional write of the wrapper's flag. It returns true whenever the record exists.
     */
    public synchronized boolean updateNotificationEnabled(ChargerDevice device) {
        init();
        try {
            ChargerDeviceRealm chargerDevice = helper.realm.where(ChargerDeviceRealm.class)
                    .equalTo("address", device.getAddress()).findFirst();
            if (chargerDevice == null) {
                return false;
            }
            helper.realm.executeTransaction(realm -> chargerDevice.setNotificationEnabled(device.isNotificationEnabled()));
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Can't update notification enabled state", e);
        } finally {
            close();
        }
        return false;
    }

    /**
     * Copies the wrapper's timestamp without comparing it to the stored one. It returns true
     * whenever the record exists.
     */
    public synchronized boolean updateNotification6Timestamp(ChargerDevice device) {
        init();
        try {
            ChargerDeviceRealm chargerDevice = helper.realm.where(ChargerDeviceRealm.class)
                    .equalTo("address", device.getAddress()).findFirst();
            if (chargerDevice == null) {
                return false;
            }
            helper.realm.executeTransaction(realm -> chargerDevice.setNotification6Timestamp(device.getNotification6Timestamp()));
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Can't update Notification 6 Timestamp", e);
        } finally {
            close();
        }
        return false;
    }

    /**
     * Returns false when the record is missing or when all seven compared values already match,
     * and no transaction runs in either case.
     */
    public synchronized boolean updateConsumerProductFields(ChargerDevice device) {

        init();
        try {
            ChargerDeviceRealm chargerDevice = helper.realm.where(ChargerDeviceRealm.class)
                    .equalTo("address", device.getAddress()).findFirst();
            final String assetKey = device.getAssetKey();
            final String codeIdentify = device.getCodeIdentify();
            final String productId = device.getProductId();
            final String parentProductId = device.getParentProductId();
            final String parentCodeIdentify = device.getParentCodeIdentify();
            final String name = device.getName();
            // A wrapper whose status is null yields a null status value here, so the other
            // fields are still compared and stored.
            final IqosDevice.RegisteringDeviceStatus deviceStatus = device.getStatus();
            final String status = deviceStatus == null ? null : deviceStatus.getValue();

            // Objects.equals treats two nulls as equal. A null name or status that differs from a
            // stored value still counts as a change, though neither null is written below.
            if (chargerDevice == null || (Objects.equals(assetKey, chargerDevice.getAssetKey()) &&
                    Objects.equals(codeIdentify, chargerDevice.getCodeIdentify()) && Objects.equals(productId, chargerDevice.getProductId()) &&
                    Objects.equals(parentProductId, chargerDevice.getParentProductId()) && Objects.equals(parentCodeIdentify, chargerDevice.getParentCodeIdentify()) &&
                    Objects.equals(name, chargerDevice.getName()) && Objects.equals(status, chargerDevice.getStatus())))
                return false;

            // The five identifier fields are overwritten even when they are null. Name and status
            // are kept when the new value is null. Example: stored name "A" and wrapper name null
            // give true while "A" stays stored.
            helper.realm.executeTransaction(realm -> {
                chargerDevice.setAssetKey(assetKey);
                chargerDevice.setCodeIdentify(codeIdentify);
                chargerDevice.setProductId(productId);
                chargerDevice.setParentProductId(parentProductId);
                chargerDevice.setParentCodeIdentify(parentCodeIdentify);
                if (name != null)
                    chargerDevice.setName(name);
                if (status != null)
                    chargerDevice.setStatus(status);

            });
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Can't update ConsumerProduct fields", e);
        } finally {
            close();
        }
        return false;
    }

    /**
     * A null status returns false at once, with no init() and no close(). Otherwise the status
     * value is written without comparing it to the stored one.
     */
    public synchronized boolean updateStatus(ChargerDevice device) {
        IqosDevice.RegisteringDeviceStatus status = device.getStatus();
        if (status != null) {
            init();
            try {

                ChargerDeviceRealm chargerDevice = helper.realm.where(ChargerDeviceRealm.class)
                        .equalTo("address", device.getAddress()).findFirst();
                if (chargerDevice != null) {
                    helper.realm.executeTransaction(realm -> chargerDevice.setStatus(status.getValue()));
                    return true;
                }
            } catch (Exception e) {
                Log.e(TAG, "Can't update status", e);
            } finally {
                close();
            }
        }
        return false;
    }

    /**
     * A null productId returns false without opening the database. Otherwise the value is written
     * whenever the record exists.
     */
    public synchronized boolean updateProductId(ChargerDevice device) {
        final String productId = device.getProductId();
        if (productId != null) {
            init();
            try {
                ChargerDeviceRealm chargerDevice = helper.realm.where(ChargerDeviceRealm.class)
                        .equalTo("address", device.getAddress()).findFirst();
                if (chargerDevice != null) {
                    helper.realm.executeTransaction(realm -> chargerDevice.setProductId(productId));
                    return true;
                }
            } catch (Exception e) {
                Log.e(TAG, "Can't update Parent Product Id", e);
            } finally {
                close();
            }
        }
        return false;
    }

    /**
     * Same guard as updateProductId, applied to parentProductId: a null value returns false, and a
     * missing record also gives false.
     */
    public synchronized boolean updateParentProductId(ChargerDevice device) {
        final String parentProductId = device.getParentProductId();
        if (parentProductId != null) {
            init();
            try {
                ChargerDeviceRealm chargerDevice = helper.realm.where(ChargerDeviceRealm.class)
                        .equalTo("address", device.getAddress()).findFirst();
                if (chargerDevice != null) {
                    helper.realm.executeTransaction(realm -> chargerDevice.setParentProductId(parentProductId));
                    return true;
                }
            } catch (Exception e) {
                Log.e(TAG, "Can't update Parent Product Id", e);
            } finally {
                close();
            }
        }
        return false;
    }
}
