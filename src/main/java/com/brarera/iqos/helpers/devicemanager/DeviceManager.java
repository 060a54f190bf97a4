/*
 * Keeps per-device settings in one private SharedPreferences file, reached through the context
 * that AbstractManager holds. getPrefs returns null when no context is set, and the preference
 * accessors call methods on its result, so a context must be in place before they run. It stores a
 * device token, config and DGT container update timestamps paired with base names, package and
 * validation state as JSON, debug settings and several flags. Debug settings and BLE support are
 * also cached in memory. clear runs onAppQuit and drops the singleton, so the next getInstance
 * builds a fresh instance with empty caches.
 */
package com.brarera.iqos.helpers.devicemanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.brarera.iqos.R;
import com.brarera.iqos.data.Package;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.JsonHelper;
import com.brarera.iqos.helpers.configuration.ConfigValidationState;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.managershelper.AbstractManager;
import com.brarera.iqos.main.activities.debug.DebugModeSettings;

import java.io.File;
import java.util.UUID;

public class DeviceManager extends AbstractManager {

    private static final String TAG = DeviceManager.class.getSimpleName();
    public static int NOTIFICATION_ID = 0;
    private static final String SHARED_PREFERENCES_NAME = "iqosprefsdevice";
    private static final String DEVICE_GUID = "device_guid";
    private static final String USE_EMBEDDED_CONFIG = "use_embedded_conf";
    private static final String CONFIG_UPDATE_TIME_MILLS = "conf_update_time_mills";
    private static final String DGT_CONTAINER_UPDATE_TIME_MILLS = "dgt_container_update_time_mills";
    private static final String CONFIG_BASE_NAME = "conf_base_name";
    private static final String DGT_CONTAINER_BASE_NAME = "dgt_container_base_name";
    private static final String LAST_LOGGED_CONSUMER_ID = "last_consumer_id";
    private static final String IS_FIRST_RUN = "is_first_run";
    private static final String PACKAGE = "package";
    private static final String DGT_PACKAGE = "dgt_package";
    private static final String LAST_VERSION_CODE = "last_version_code";
    private static final String DEBUG_MODE_SETTINGS = "debug_mode_settings";
    private static final String CONFIG_VALIDATION_STATE = "config_validation_state";
    private static final String WAS_INSECURE_STORAGE_PATCHED = "was_insecure_storage_patched";
    /**
     * Created lazily by getInstance and set back to null by clear.
     */
    private static DeviceManager sInstance;

    /**
     * In-memory copy of the stored debug settings; filled on first read by getDebugModeSettings
     * and replaced by setDebugModeSettings.
     */
    private DebugModeSettings debugModeSettings;
    /**
     * Boxed so that null means the check has not run yet; hasBLESupport fills it once.
     */
    private Boolean hasBleSupport;

    private DeviceManager() {}

    @Override
    public void clear() {
        // Runs the base class quit handling before the reference is dropped.
        onAppQuit();
        sInstance = null;
    }

    public static DeviceManager getInstance() {
        if (sInstance == null)
            sInstance = new DeviceManager();

        return sInstance;
    }

    public String getDeviceToken() {
        // Returns the token saved on an earlier call, so the value stays the same across launches
        // until this preferences file is cleared.
        String deviceUuid = getPrefs().getString(DEVICE_GUID, null);
        // no token stored yet, so we generate one
        if (deviceUuid == null) {
            deviceUuid = UUID.randomUUID().toString();
            // apply writes to disk in the background, but the in-memory preferences update at
            // once, so an immediate second call sees the same token.
            getPrefs().edit().putString(DEVICE_GUID, deviceUuid).apply();
        }
        return deviceUuid;
    }

    public boolean usesEmbeddedConfig(File path) {
        // Any one of the three conditions selects the embedded config, e.g. stored flag false,
        // file present and build setting false gives false, while a missing file alone gives true.
        return getUseEmbeddedConfig() || !path.exists() || BuildHelper.useEmbeddedConfig();
    }

    public boolean getUseEmbeddedConfig() {
        // Defaults to true, so the embedded config is used until false is stored explicitly.
        return getPrefs().getBoolean(USE_EMBEDDED_CONFIG, true);
    }

    public void setUseEmbeddedConfig(boolean isCustomPackageInstalled) {
        // commit writes synchronously, so the flag is on disk before the method returns.
        getPrefs().edit().putBoolean(USE_EMBEDDED_CONFIG, isCustomPackageInstalled).commit();
    }

    public long getConfigLastUpdateTS() {
        return getPrefs().getLong(CONFIG_UPDATE_TIME_MILLS, 0);
    }

    public long getDGTContainerLastUpdateTS() {
        return getPrefs().getLong(DGT_CONTAINER_UPDATE_TIME_MILLS, 0);
    }

    /**
     * The stored Package's timestamp wins; otherwise the saved timestamp counts only for the base
     * name saved with it, e.g. saved name "a" and argument "b" return 0.
     */
    public long getConfigLastUpdateTS(String baseConfigName) {
        Package pack = getPackage();
        if (pack != null && pack.getUpdateTs() != null) {
            return pack.getUpdateTs().getMillis();
        }

        String name = getPrefs().getString(CONFIG_BASE_NAME, null);
        if (name != null && name.equals(baseConfigName))
            return getConfigLastUpdateTS();

        // 0 means no known update for this name, the same value as the stored default.
        return 0l;
    }

    public long getDGTContainerLastUpdateTS(String baseName) {
        Package pack = getDGTPackage();
        if (pack != null && pack.getUpdateTs() != null) {
            return pack.getUpdateTs().getMillis();
        }

        String name = getPrefs().getString(DGT_CONTAINER_BASE_NAME, null);
        if (name != null && name.equals(baseName))
            return getDGTContainerLastUpdateTS();

        return 0l;
    }

    public boolean removeConfigLastUpdateTS() {
        // Returns commit's result, true when the removal was written; the saved base name stays in
        // place, so the name-matched lookup then yields the default 0.
        return getPrefs().edit().remove(CONFIG_UPDATE_TIME_MILLS).commit();
    }

    public boolean removeDGTContainerLastUpdateTS() {
        return getPrefs().edit().remove(DGT_CONTAINER_UPDATE_TIME_MILLS).commit();
    }

    public void setConfigLastUpdateTS(long millis, String baseConfigName) {
        // Timestamp and base name go into one edit so they are saved as a pair, which the name
        // check in getConfigLastUpdateTS relies on.
        getPrefs().edit().putLong(CONFIG_UPDATE_TIME_MILLS, millis)
                .putString(CONFIG_BASE_NAME, baseConfigName).apply();
    }

    public void setDGTContainerLastUpdateTS(long millis, String baseName) {
        getPrefs().edit().putLong(DGT_CONTAINER_UPDATE_TIME_MILLS, millis)
                .putString(DGT_CONTAINER_BASE_NAME, baseName).apply();
    }

    public String getLastLoggedConsumerId() {
        return getPrefs().getString(LAST_LOGGED_CONSUMER_ID , null);
    }

    public void setLastLoggedInConsumerId(String consumerId) {
        getPrefs().edit().putString(LAST_LOGGED_CONSUMER_ID , consumerId).apply();
    }

    public boolean isFirstRun(){
        return getPrefs().getBoolean(IS_FIRST_RUN, true);
    }

    public void setIsFirstRun(boolean value) {
        getPrefs().edit().putBoolean(IS_FIRST_RUN, value).apply();
    }

    /**
     * Returns shared preferences, belongs of device
     */
    public SharedPreferences getPrefs(){
        // Without a context there is no preferences file to open, so null is returned.
        if(mCurrentContext != null)
            return mCurrentContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return null;
    }

    public String getLocale() {
        // The locale comes from the current localization in ConfigurationManager, not from this
        // preferences file.
        return ConfigurationManager.getInstance().getCurrentLocalization().get("gmb_locale_code").toString();
    }

    public boolean isMarketNameEquals(int marketNameRes){
        // Both strings are resolved through the current context's resources, so the result follows
        // the active resource configuration.
        return mCurrentContext.getString(R.string.marketName).equals(mCurrentContext.getString(marketNameRes));
    }

    public boolean hasBLESupport() {
        if(hasBleSupport == null) {
            // BLE APIs exist only from API 18 (JELLY_BEAN_MR2); the && skips the package manager
            // query on older versions, and the result is cached for the life of this instance.
            hasBleSupport = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                    && getCurrentContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        }
        return hasBleSupport;
    }

    public void savePackage(@Nullable Package pack) {
        // Null removes the stored package, so getPackage and the package-based timestamp lookup
        // fall back.
        if (pack == null) {
            getPrefs().edit().remove(PACKAGE).commit();
        } else {
            getPrefs().edit().putString(PACKAGE, JsonHelper.toJson(pack)).commit();
        }
    }

    public void saveDGTPackage(@Nullable Package pack) {
        if (pack == null) {
            getPrefs().edit().remove(DGT_PACKAGE).commit();
        } else {
            getPrefs().edit().putString(DGT_PACKAGE, JsonHelper.toJson(pack)).commit();
        }
    }

    @Nullable
    public Package getPackage() {
        String pack = getPrefs().getString(PACKAGE, null);
        if (pack != null) {
            // The package is stored as JSON written by JsonHelper.toJson in savePackage.
            return JsonHelper.fromJson(pack, Package.class);
        }
        return null;
    }

    @Nullable
    public Package getDGTPackage() {
        String pack = getPrefs().getString(DGT_PACKAGE, null);
        if (pack != null) {
            return JsonHelper.fromJson(pack, Package.class);
        }
        return null;
    }

    public void updateLastVersionCode(){
        // Stores the fixed value 6; getLastVersionCode returns 0 until this has run once.
        getPrefs().edit().putInt(LAST_VERSION_CODE, 6).apply();
    }

    public int getLastVersionCode(){
        return getPrefs().getInt(LAST_VERSION_CODE, 0);
    }

    @Nullable
    public DebugModeSettings getDebugModeSettings(){
        // Preferences are read only while the cache is empty; when parsing fails the cache stays
        // null and the next call tries again.
        if(debugModeSettings == null) {
            String settings = getPrefs().getString(DEBUG_MODE_SETTINGS, null);
            if (settings != null) {
                try {
                    debugModeSettings = new Gson().fromJson(settings, DebugModeSettings.class);
                    Log.d(TAG, "DebugModeSettings token restored from preferences");
                } catch (JsonParseException e) {
                    Log.e(TAG, "Can't parse DebugModeSettings", e);
                }
            } else {
                Log.i(TAG, "DebugModeSettings wasn't saved before");
            }
        }
        return debugModeSettings;
    }

    public void setDebugModeSettings(DebugModeSettings debugModeSettings) {
        // The cache is set first, so the getter returns the new value even before the background
        // apply finishes.
        this.debugModeSettings = debugModeSettings;

        if(debugModeSettings == null) {
            getPrefs().edit().remove(DEBUG_MODE_SETTINGS).apply();

            Log.d(TAG, "DebugModeSettings removed from preferences");
        } else {
            String settings = new Gson().toJson(debugModeSettings);
            getPrefs().edit().putString(DEBUG_MODE_SETTINGS, settings).apply();

            Log.d(TAG, "DebugModeSettings saved to preferences");
        }
    }

    public void saveConfigValidationState(@Nullable ConfigValidationState state) {
        if (state == null) {
            getPrefs().edit().remove(CONFIG_VALIDATION_STATE).apply();
        } else {
            // Unlike the package setters, this uses apply, so the write finishes in the
            // background.
            getPrefs().edit().putString(CONFIG_VALIDATION_STATE, JsonHelper.toJson(state)).apply();
        }
    }

    public @Nullable ConfigValidationState getConfigValidationState() {
        String state = getPrefs().getString(CONFIG_VALIDATION_STATE, null);
        if (state != null) {
            return JsonHelper.fromJson(state, ConfigValidationState.class);
        }
        return null;
    }

    public boolean isInsecureStoragePatched() {
        // Defaults to false until setInsecureStoragePatched runs.
        return getPrefs().getBoolean(WAS_INSECURE_STORAGE_PATCHED, false);
    }

    // Saves flag that the insecure storage was patched
    public void setInsecureStoragePatched() {
        // Only ever stores true; nothing shown resets it to false.
        getPrefs().edit().putBoolean(WAS_INSECURE_STORAGE_PATCHED, true).apply();
    }
}
