/*
 * Renames stored files once so that each login name in a file name is replaced by its SHA-512
 * hash. It covers Realm files, per-login shared preference files and persisted data files. run
 * decides whether migration applies and then records the patch flag in DeviceManager. The three
 * migration steps each count their successful renames in instance fields and log the totals.
 */
package com.brarera.iqos.helpers.security;

import android.content.Context;
import android.util.Log;

import com.annimon.stream.Stream;
import com.brarera.iqos.helpers.datamanager.DataManager;
import com.brarera.iqos.helpers.devicemanager.DeviceManager;
import com.brarera.iqos.reader.helpers.SecurityHelper;

import java.io.File;

public class InsecureStorageMigration implements Runnable {
    private static final String TAG = InsecureStorageMigration.class.getSimpleName();
    private int realmFilesCount;
    private int preferenceFilesCount;
    private int persistedDataFilesCount;

    @Override
    public void run() {
        boolean appIsNotNew = DeviceManager.getInstance().getLastVersionCode()> 0;
        boolean preferencesAreNotPatched = !DeviceManager.getInstance().isInsecureStoragePatched();
        // Migration runs only for an install with a recorded earlier version code that has not
        // been patched yet.
        boolean migrationNeeded = appIsNotNew && preferencesAreNotPatched;
        if (migrationNeeded) {
            Log.d(TAG, "Migration is needed");
            migrateRealmStorage();
            migratePreferences();
            migratePersistedData();
        }
        // The flag is set even when no migration ran or a rename failed, so later runs skip
        // migration.
        DeviceManager.getInstance().setInsecureStoragePatched();
    }

    private void migrateRealmStorage() {
        Context context = DeviceManager.getInstance().getCurrentContext();
        File filesDir = context.getFilesDir();
        File[] files = filesDir.listFiles();
        Stream.of(files).filter(file -> file.getName().endsWith(".realm")).forEach(file -> {
            String fileName = file.getName();
            // The login name is the text before the first underscore. String.replace swaps every
            // occurrence of it, so "bob_default.realm" becomes sha512("bob") + "_default.realm".
            String[] fileNameSplit = fileName.split("_");
            if (fileNameSplit.length > 0) {
                String loginName = fileNameSplit[0];
                String hashLoginName = SecurityHelper.sha512(loginName);
                File changedFile = new File(filesDir, fileName.replace(loginName, hashLoginName));
                boolean renameResult = file.renameTo(changedFile);
                if (renameResult) {
                    realmFilesCount++;
                } else {
                    Log.e(TAG, "Failed to rename realm file during migration");
                }
            }
        });
        Log.d(TAG, realmFilesCount + " Realm files migrated");
    }

    private void migratePreferences() {
        Context context = DeviceManager.getInstance().getCurrentContext();
        File filesDir = new File(context.getFilesDir().getParentFile(), "shared_prefs");
        File[] files = filesDir.listFiles();
        Stream.of(files).filter(file -> file.getName().startsWith("long_time_storage_")).forEach(file -> {
            // The prefix and ".xml" are stripped to leave the login name, so
            // "long_time_storage_bob.xml" is renamed to "long_time_storage_" + sha512("bob") +
            // ".xml".
            String loginName = file.getName().replace("long_time_storage_", "").replace(".xml", "");
            String hashLoginName = SecurityHelper.sha512(loginName);
            File changedFile = new File(filesDir, "long_time_storage_" + hashLoginName + ".xml");
            boolean renameResult = file.renameTo(changedFile);
            if (renameResult) {
                preferenceFilesCount++;
            } else {
                Log.e(TAG, "Failed to rename preference file during migration");
            }
        });
        Log.d(TAG, preferenceFilesCount + " Preference files migrated");
    }

    private void migratePersistedData() {
        File filesDir = DataManager.getInstance().getDataDir();
        // This single directory listing is shared by all four calls. Files renamed by one call are
        // therefore not seen again by a later call.
        File[] files = filesDir.listFiles();
        renamePersistedData(filesDir, files, "external_consumer.db", null);
        // "consumer.db" is also a suffix of "external_consumer.db", so those files are excluded
        // here and were already renamed by the call above.
        renamePersistedData(filesDir, files, "consumer.db", "external_consumer.db");
        renamePersistedData(filesDir, files, "user_content.db", null);
        renamePersistedData(filesDir, files, "user_content_ids.db", null);
        Log.d(TAG, persistedDataFilesCount + " Persisted data files migrated");
    }

    // Files ending with notDataName (when given) are skipped so overlapping suffixes are not renamed twice
    private void renamePersistedData(File filesDir, File[] files, String dataName, String notDataName) {
        Stream.of(files).filter(file -> file.getName().endsWith(dataName)).filterNot(file -> notDataName != null && file.getName().endsWith(notDataName)).forEach(file -> {
            // The login name is whatever remains after removing dataName, so "bobuser_content.db"
            // becomes sha512("bob") + "user_content.db".
            String loginName = file.getName().replace(dataName, "");
            String hashLoginName = SecurityHelper.sha512(loginName);
            File changedFile = new File(filesDir, hashLoginName + dataName);
            boolean renameResult = file.renameTo(changedFile);
            if (renameResult) {
                persistedDataFilesCount++;
            } else {
                Log.e(TAG, "Failed to rename " + file.getName() + " file during migration");
            }
        });
    }
}
