/*
 * Opens the app's encrypted Realm database and runs maintenance on it: schema migration, record
 * deletion, id allocation and file-size lookup. Each RealmHelper instance opens its own Realm, and
 * the static helpers create one, work inside a single transaction and close it in a finally block.
 * The database file name comes from the static userName, so setContext (which initialises Realm)
 * and then setUserName should run before any instance is built. Migration upgrades older files
 * step by step to SCHEMA_VERSION when Realm opens them.
 */
package com.brarera.iqos.reader.storage;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.brarera.iqos.reader.helpers.DeviceUtils;
import com.brarera.iqos.reader.helpers.SecurityHelper;
import com.brarera.iqos.reader.storage.objects.ChargerLifeDataObject;
import com.brarera.iqos.reader.storage.objects.ExperienceObject;
import com.brarera.iqos.reader.storage.objects.HolderLifeDataObject;
import com.brarera.iqos.reader.storage.objects.device.ChargerDeviceRealm;
import com.brarera.iqos.reader.storage.objects.device.HolderDeviceRealm;
import com.brarera.iqos.reader.storage.objects.device.ManualDeviceRealm;
import com.brarera.iqos.reader.storage.objects.device.PendingChargerDeviceRealm;
import com.brarera.iqos.reader.storage.wrapper.IqosDevice;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.RealmSchema;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RealmHelper {

    private static final String TAG = RealmHelper.class.getSimpleName();
    /**
     * Set by setContext and shared process-wide; only handed back by getContext.
     */
    private static Context context;
    /**
     * Until setUserName runs, the file is "anonymous_ENCRYPTED.realm"; calling setUserName(null)
     * instead selects the hash of "anonymous", which is a different file.
     */
    private static String userName = "anonymous";
    private static final byte[] FINAL_ENCRYPTED_KEY = "PLACEHOLDER_REALM_ENCRYPTION_KEYPLACEHOLDER_REALM_ENCRYPTION_KEY".getBytes();
    /**
     * Must be raised together with a new step in migrate; Realm calls migrate for files stored
     * with a lower version.
     */
    private static final int SCHEMA_VERSION = 7;

    /**
     * Static, so one value applies to every caller in the process.
     */
    private static int maxConsumptionRecordsInRequest = 100;

    public final Realm realm;

    /**
     * Every instance holds an open Realm that the creator must close; the static helpers do this
     * in finally blocks.
     */
    public RealmHelper() {
        RealmConfiguration realmConfig = new RealmConfiguration.Builder()
                .encryptionKey(FINAL_ENCRYPTED_KEY)
                .schemaVersion(SCHEMA_VERSION)
                .name(userName + "_ENCRYPTED.realm")
                .migration(RealmHelper::migrate)
                .build();

        realm = Realm.getInstance(realmConfig);
    }

    /**
     * The steps are a chain of ifs, and each step increments oldVersion, so one call applies every
     * later step in order. For example, a version 3 file runs the 3, 4, 5 and 6 steps. The last
     * step needs no increment because nothing follows it.
     */
    private static void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        // Migrate to version 2: Make deviceSerialNumber uppercase
        if (oldVersion == 1) {
            Log.i(TAG, "Migrating from version 1");
            oldVersion++;

            // Holder serials are rewritten in place, and only when upper-casing changes them.
            schema.get(HolderDeviceRealm.class.getSimpleName())
                    .transform(obj -> {
                        String sn = obj.getString("deviceSerialNumber");
                        if (sn != null) {
                            String newSn = DeviceUtils.toUpperCaseSerial(sn);
                            if (!sn.equals(newSn)) {
                                obj.setString("deviceSerialNumber", newSn);
                            }
                        }
                    });

            // Pending chargers whose serial would change are removed rather than rewritten. They
            // are collected first and deleted after transform finishes, so no object is deleted
            // while the transform is still walking the rows.
            List<DynamicRealmObject> toRemoveObjects = new ArrayList<>();
            schema.get(PendingChargerDeviceRealm.class.getSimpleName())
                    .transform(obj -> {
                        String sn = obj.getString("deviceSerialNumber");
                        if (sn != null) {
                            String newSn = DeviceUtils.toUpperCaseSerial(sn);
                            if (!sn.equals(newSn)) {
                                toRemoveObjects.add(obj);
                            }
                        }
                    });
            for (DynamicRealmObject obj : toRemoveObjects) {
                obj.deleteFromRealm();
            }
        }

        // Migrate to version 3: Add field status to ChargerDeviceRealm
        if (oldVersion == 2) {
            oldVersion++;
            schema.get(ChargerDeviceRealm.class.getSimpleName())
                    .addField("status", String.class)
                    .transform(obj -> {
                        String status = obj.getString("status");
                        if(status == null) {
                            obj.setString("status", IqosDevice.RegisteringDeviceStatus.REGISTERED.getValue());
                        }
                    });
            // The codeIdentify primary key gives ManualDeviceRealm one row per code.
            schema.create(ManualDeviceRealm.class.getSimpleName())
                    .addField("codeIdentify", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("status", String.class);
        }

        // Migrate to version 4: Add field name to ManualDeviceRealm
        if (oldVersion == 3) {
            oldVersion++;
            schema.get(ManualDeviceRealm.class.getSimpleName())
                    .addField("name", String.class)
                    .transform(obj -> {
                        String name = obj.getString("name");
                        if(name == null) {
                            obj.set("name", "");
                        }
                    });
        }

        if (oldVersion == 4) {
            oldVersion++;
            schema.get(ManualDeviceRealm.class.getSimpleName())
                    .addField("isBleDevice", boolean.class)
                    .addField("parentProductId", String.class);
        }

        if (oldVersion == 5) {
            oldVersion++;
            schema.get(ManualDeviceRealm.class.getSimpleName())
                    .addField("parentCodeIdentify", String.class);
        }
        if (oldVersion == 6) {
            schema.get(ChargerDeviceRealm.class.getSimpleName())
                    .addField("productId", String.class);
            schema.get(PendingChargerDeviceRealm.class.getSimpleName())
                    .addField("productId", String.class);
            schema.get(HolderDeviceRealm.class.getSimpleName())
                    .addField("productId", String.class);
            schema.get(ManualDeviceRealm.class.getSimpleName())
                    .addField("productId", String.class);
        }
    }

    public static void setContext(Context context) {
        RealmHelper.context = context;
        Realm.init(context);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The parameter is reassigned before hashing, so names that differ only in case map to the
     * same database file. The stored value is the SHA-512 of the lower-cased name, not the name
     * itself.
     */
    public static void setUserName(@Nullable String userName) {
        userName = userName == null ? "anonymous" : userName.toLowerCase();
        RealmHelper.userName = SecurityHelper.sha512(userName);
    }

    /**
     * Returns the highest existing "id" plus one, or 0 when the class has no rows; for example,
     * ids 0, 3 and 7 give 8. The caller's Realm is used and not closed here.
     */
    public static int getIdNumber(Class clazz, Realm realm) {
        int id;
        Number maxId = realm.where(clazz).max("id");
        if (maxId != null) {
            id = maxId.intValue() + 1;
        } else {
            id = 0;
        }
        return id;
    }

    /**
     * Returns true when the transaction commits, including when no row matches the id. Any
     * exception rolls back the whole transaction and returns false.
     */
    public static boolean deleteHolderLifeDataObjectById(int id) {
        boolean isDeleted;
        RealmHelper realmHelper = new RealmHelper();
        try {
            realmHelper.realm.beginTransaction();
            RealmQuery<HolderLifeDataObject> query = realmHelper.realm.where(HolderLifeDataObject.class).equalTo("id", id);
            RealmResults<HolderLifeDataObject> objects = query.findAll();
            for (HolderLifeDataObject object : objects) {
                // The linked holder object is deleted before its parent, because a Realm object
                // can no longer be read once it has been deleted.
                object.getHolderObject().deleteFromRealm();
                object.deleteFromRealm();
            }
            realmHelper.realm.commitTransaction();
            isDeleted = true;
        } catch (Exception e) {
            Log.e(TAG, "Can't delete HolderLifeDataObject. id = " + id, e);
            isDeleted = false;
            realmHelper.realm.cancelTransaction();
        } finally {
            realmHelper.realm.close();
        }
        return isDeleted;
    }

    /**
     * Keeps only data newer than a cutoff set seven days after the oldest experience record. Each
     * of the three deletions uses its own helper and transaction, so a failure in one does not
     * stop the others, and their boolean results are ignored.
     */
    public static void deleteOldData() {
        Log.w(TAG, "Deleting old data");
        Number oldestTimestamp = getOldestExperienceTimeStamp();
        if (oldestTimestamp != null) {
            // 604800000 ms = 7 × 24 × 60 × 60 × 1000. Example: an oldest value of
            // 1,000,000,000,000 gives a cutoff of 1,000,604,800,000.
            long startDate = oldestTimestamp.longValue() + 604800000; // 7 days added to oldest timestamp
            deleteExperienceOlderThan(startDate);
            deleteHolderLifeDataOlderThan(startDate);
            deleteChargerLifeDataOlderThan(startDate);
        } else {
            Log.e(TAG, "oldestExperienceTimeStamp is null");
        }
    }

    /**
     * Returns null when there are no experiences, since min of an empty result is null, or when
     * the query throws; deleteOldData then deletes nothing.
     */
    @Nullable
    private static Number getOldestExperienceTimeStamp() {
        RealmHelper realmHelper = new RealmHelper();
        try {
            Number oldestTimeStamp = realmHelper.realm.where(ExperienceObject.class)
                    .min("creationTimeStamp");
            return oldestTimeStamp;
        } catch (Exception e) {
            Log.e(TAG, "Can't get oldest Experience timestamp", e);
            return null;
        } finally {
            realmHelper.realm.close();
        }
    }

    /**
     * lessThan is strict, so a record stamped exactly at startDate is kept. Experience,
     * holder-life and charger-life data are all trimmed against the same cutoff.
     */
    private static boolean deleteExperienceOlderThan(long startDate) {
        Log.d(TAG, "Deleting Experience older than " + startDate);
        boolean isDeleted;
        RealmHelper realmHelper = new RealmHelper();
        try {
            realmHelper.realm.beginTransaction();
            RealmQuery<ExperienceObject> query = realmHelper.realm.where(ExperienceObject.class)
                    .lessThan("creationTimeStamp", startDate);
            RealmResults<ExperienceObject> objects = query.findAll();
            Log.d(TAG, "Experience count is " + objects.size());
            objects.deleteAllFromRealm();
            realmHelper.realm.commitTransaction();
            isDeleted = true;
        } catch (Exception e) {
            Log.e(TAG, "Can't delete Experience older than: " + startDate, e);
            isDeleted = false;
            realmHelper.realm.cancelTransaction();
        } finally {
            realmHelper.realm.close();
        }
        return isDeleted;
    }

    /**
     * Uses the same pattern as deleteExperienceOlderThan: one transaction, rolled back on any
     * exception, with the helper closed in finally.
     */
    private static boolean deleteHolderLifeDataOlderThan(long startDate) {
        Log.d(TAG, "Deleting HolderLifeData older than " + startDate);
        boolean isDeleted;
        RealmHelper realmHelper = new RealmHelper();
        try {
            realmHelper.realm.beginTransaction();
            RealmQuery<HolderLifeDataObject> query = realmHelper.realm.where(HolderLifeDataObject.class)
                    .lessThan("creationTimeStamp", startDate);
            RealmResults<HolderLifeDataObject> objects = query.findAll();
            Log.d(TAG, "HolderLifeData count is " + objects.size());
            // This bulk delete removes only the life-data rows and not their linked holder
            // objects, unlike deleteHolderLifeDataObjectById.
            objects.deleteAllFromRealm();
            realmHelper.realm.commitTransaction();
            isDeleted = true;
        } catch (Exception e) {
            Log.e(TAG, "Can't delete HolderLifeData older than: " + startDate, e);
            isDeleted = false;
            realmHelper.realm.cancelTransaction();
        } finally {
            realmHelper.realm.close();
        }
        return isDeleted;
    }

    /**
     * Uses the same transaction pattern as the other deletions, applied to charger life data.
     */
    private static boolean deleteChargerLifeDataOlderThan(long startDate) {
        Log.w(TAG, "Deleting ChargerLifeData older than " + startDate);
        boolean isDeleted;
        RealmHelper realmHelper = new RealmHelper();
        try {
            realmHelper.realm.beginTransaction();
            RealmQuery<ChargerLifeDataObject> query = realmHelper.realm.where(ChargerLifeDataObject.class)
                    .lessThan("creationTimeStamp", startDate);
            RealmResults<ChargerLifeDataObject> objects = query.findAll();
            Log.d(TAG, "ChargerLifeData count is " + objects.size());
            objects.deleteAllFromRealm();
            realmHelper.realm.commitTransaction();
            isDeleted = true;
        } catch (Exception e) {
            Log.e(TAG, "Can't delete ChargerLifeData older than: " + startDate, e);
            isDeleted = false;
            realmHelper.realm.cancelTransaction();
        } finally {
            realmHelper.realm.close();
        }
        return isDeleted;
    }

    public static int getConsumptionMaxRecordsInRequest() {
        return maxConsumptionRecordsInRequest;
    }

    public static void setConsumptionMaxRecordsInRequest(int maxConsumptionRecordsInRequest) {
        RealmHelper.maxConsumptionRecordsInRequest = maxConsumptionRecordsInRequest;
    }

    /**
     * Only reads and logs the current file size.
     */
    public static void cleanDBIfRequired() {
        long dbSizeB = getRealmDBSize();
        Log.d(TAG, "Realm DB size (B): " + dbSizeB);
    }

    /**
     * The size is in bytes, from File.length on the current user's database file.
     */
    public static long getRealmDBSize() {
        File realmFile = getRealmFile();
        return realmFile.length();
    }

    /**
     * Opening a helper also creates the file when it is missing, so the size is read from an
     * existing file. The configuration is copied out before the Realm closes, and the directory
     * and name are read from it afterwards.
     */
    private static File getRealmFile() {
        RealmHelper realmHelper = new RealmHelper();
        RealmConfiguration config;
        try {
            config = realmHelper.realm.getConfiguration();
        } finally {
            realmHelper.realm.close();
        }
        File dir = config.getRealmDirectory();
        String fileName = config.getRealmFileName();
        return new File(dir, fileName);
    }

    /**
     * Empties every class in the current user's database in one transaction, and closes the Realm
     * whether or not the transaction succeeds.
     */
    public static void clearDB() {
        Realm realm = new RealmHelper().realm;
        try {
            realm.beginTransaction();
            realm.deleteAll();
            realm.commitTransaction();
        } finally {
            realm.close();
        }
    }
}
