/*
 * Decides whether a previously downloaded configuration must be discarded, and discards it if so.
 * It compares the version code last recorded by DeviceManager with a threshold chosen from the
 * BuildHelper market and environment flags. When the recorded code is strictly below that
 * threshold, run() removes the stored package file and the current configuration folder, clears
 * the last update timestamp, and switches DeviceManager back to the embedded configuration. It
 * also drops the persisted validation state and the debug mode settings. deleteConfiguration is
 * public and static, so the same reset can run without an instance or a version check.
 */
package com.brarera.iqos.helpers.configuration;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.devicemanager.DeviceManager;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class ConfigMigration {

    private static final String TAG = ConfigMigration.class.getSimpleName();
    private final Application context;

    public ConfigMigration(Application context) {
        this.context = context;
    }

    /**
     * Returns 0 when no market branch matches, or when the market matches but neither environment
     * flag is set; because the test below is a strict less-than, 0 triggers deletion only for a
     * negative recorded version code.
     */
    private int getDeleteConfigBeforeVersionCode() {
        int deleteConfigBeforeVersionCode = 0;
        if (BuildHelper.isCHMarket()) {
            if (BuildHelper.isQasEnvironment()) {
                deleteConfigBeforeVersionCode = 37;
            } else if (BuildHelper.isPrdEnvironment()) {
                deleteConfigBeforeVersionCode = 18;
            }
        } else if (BuildHelper.isJpMarket()) {
            if (BuildHelper.isQasEnvironment()) {
                deleteConfigBeforeVersionCode = 21;
            } else if (BuildHelper.isPrdEnvironment()) {
                deleteConfigBeforeVersionCode = 19;
            }
        } else if (BuildHelper.isPMIMarket()) {
            // This market uses one threshold for every environment.
            deleteConfigBeforeVersionCode = 48;
        } else if (BuildHelper.isRuMarket()) {
            if (BuildHelper.isQasEnvironment()) {
                deleteConfigBeforeVersionCode = 8;
            } else if (BuildHelper.isPrdEnvironment()) {
                deleteConfigBeforeVersionCode = 6;
            }
        }
        return deleteConfigBeforeVersionCode;

    }

    public void run() {
        if (shouldDeleteConfiguration()) {
            Log.i(TAG, "Need to delete downloaded configuration");
            deleteConfiguration(context);

            // Debug mode settings are cleared only together with a config deletion, never on their
            // own.
            clearDebugModeSettings();
        } else {
            Log.d(TAG, "Config deletion is not needed");
        }
    }

    /**
     * @return true - if the previously installed version code is below the market specific threshold
     */
    private boolean shouldDeleteConfiguration() {
        int deleteConfigBeforeVersionCode = getDeleteConfigBeforeVersionCode();

        Log.d(TAG, "Should delete configuration before version code: " + deleteConfigBeforeVersionCode);
        int lastVersionCode = DeviceManager.getInstance().getLastVersionCode();

        Log.d(TAG, "Last version code: " + lastVersionCode);
        // Strictly below: with a threshold of 18, a last code of 17 returns true and a last code
        // of 18 returns false.
        return lastVersionCode < deleteConfigBeforeVersionCode;
    }

    public static void deleteConfiguration(Context context) {
        DeviceManager deviceManager = DeviceManager.getInstance();
        com.brarera.iqos.data.Package aPackage = deviceManager.getPackage();

        // With no stored package record, the package file step is skipped, but the folder and flag
        // resets below still run.
        if (aPackage != null) {
            Log.d(TAG, "Configuration archive loaded. Deleting");
            File file = aPackage.getFile();
            if (file != null && file.exists()) {
                file.delete();
            }
            // Clears the stored package record so it no longer points at the deleted file.
            deviceManager.savePackage(null);
        }

        // Only the folder currently recorded in ConfigurationLoader's preferences is removed. When
        // no folder is recorded, getCurrentFolder returns the bare storage directory, so the whole
        // storage directory is removed.
        File configDirectory = new File(context.getFilesDir(), ConfigurationLoader.getCurrentFolder(context));
        if (configDirectory.exists()) {
            Log.d(TAG, "Config directory exist. Deleting");
            try {
                FileUtils.deleteDirectory(configDirectory);
            } catch (IOException e) {
                // A failed directory delete is only logged; the remaining resets below still run.
                Log.e(TAG, "Failed to delete configuration directory", e);
            }
        }

        deviceManager.removeConfigLastUpdateTS();
        deviceManager.setUseEmbeddedConfig(true);
        // Removes both the persisted validation state and the cached singleton, so the next
        // getInstance starts empty.
        ConfigValidationState.clear();
    }

    private static void clearDebugModeSettings() {
        DeviceManager.getInstance().setDebugModeSettings(null);
    }
}
