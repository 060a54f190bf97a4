/*
 * Runs process startup: it records the singleton, installs the security provider asynchronously,
 * prunes old cached media on a background thread, then initialises logging, migrations and
 * configuration. BLE collection flags and the read interval are read from configuration into
 * BleServiceProperties, which must be handed to BluetoothLeService before the service may start
 * for a logged-in user. Coming-soon builds skip reader setup, migrations, schedulers, the BLE
 * service and notifications, setting only the Realm context. Disconnected-demo builds skip the
 * schedulers and content checks. onTerminate releases the receivers registered here.
 */
package com.brarera.iqos.main.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.annimon.stream.Stream;
import com.google.android.gms.security.ProviderInstaller;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.Logger.Logger;
import com.brarera.iqos.helpers.configuration.ConfigMigration;
import com.brarera.iqos.helpers.configuration.ConfigValidationState;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.helpers.datamanager.ContentWhiteList;
import com.brarera.iqos.helpers.datamanager.IsolatedContentUpdateManager;
import com.brarera.iqos.helpers.datamanager.NetworkStateHelper;
import com.brarera.iqos.helpers.devicemanager.DeviceManager;
import com.brarera.iqos.helpers.managershelper.ManagersHelper;
import com.brarera.iqos.helpers.mediamanager.MediaManager;
import com.brarera.iqos.helpers.schedulers.BleConsumptionUpdater;
import com.brarera.iqos.helpers.schedulers.ConsumerProductsStatusUpdater;
import com.brarera.iqos.helpers.schedulers.alarms.DataCleanerAlarmManager;
import com.brarera.iqos.helpers.security.InsecureStorageMigration;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.helpers.webservices.callbacks.SilentIQOSWebserviceCallback;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.analytics.AnalyticsReceiver;
import com.brarera.iqos.reader.helpers.DeviceReaderLibraryHelper;
import com.brarera.iqos.reader.helpers.PreferenceHelper;
import com.brarera.iqos.reader.service.BleServiceProperties;
import com.brarera.iqos.reader.service.BluetoothLeService;
import com.brarera.iqos.reader.storage.RealmHelper;
import com.brarera.iqos.reader.storage.wrapper.IqosDevice;
import com.brarera.iqos.service.NotificationService;

import java.io.File;
import java.util.List;

public class IQOSApplication extends MultiDexApplication {
    private static final String TAG = IQOSApplication.class.getSimpleName();
    /**
     * Assigned in onCreate and null before then; checkConfiguration dereferences it.
     */
    private static IQOSApplication instance;
    private final BroadcastReceiver networkReceiver = new NetworkStateHelper();
    /**
     * Registered through LocalBroadcastManager, so it only receives broadcasts sent inside this
     * app.
     */
    private final BroadcastReceiver analyticsReceiver = new AnalyticsReceiver();

    public static IQOSApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before instance is assigned, so getInstance still returns null during this call.
        AnalyticsHelper.init(this);
        instance = this;
        // Startup does not wait for this; a failed install is only logged with its error code.
        ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
            @Override
            public void onProviderInstalled() {
                Log.i(TAG, "Security Provider installed");
            }

            @Override
            public void onProviderInstallFailed(int errorCode, Intent givenIntent) {
                Log.e(TAG, "Security Provider installation failed: " + errorCode);
            }
        });

        // Returns immediately; the deletion overlaps the rest of startup.
        clearCachedMedia();
        Logger.init(this);
        ManagersHelper.setCurrentContext(this);

        if (!BuildHelper.isComingSoonMod()) {
            DeviceReaderLibraryHelper.init(this);
            new InsecureStorageMigration().run();
            new ConfigMigration(this).run();
            DeviceManager.getInstance().updateLastVersionCode();
        } else {
            // Coming-soon builds skip the reader library and migrations but still give Realm its
            // context.
            RealmHelper.setContext(this);
        }
        // Cleared before init, so only warnings raised by this start remain.
        ConfigValidationState.getInstance().clearWarnings();
        // A failed init is logged and startup continues; the collection flags below are guarded by
        // isAllInit, but later setting reads are not.
        try {
            ConfigurationManager.getInstance().init(this);
        } catch (Exception e) {
            Logger.exception(e);
        }

        // The three collection flags keep this object's defaults unless configuration is fully
        // initialised and this is not a coming-soon build.
        final BleServiceProperties bleProperties = new BleServiceProperties();
        if (ConfigurationManager.getInstance().isAllInit() && !BuildHelper.isComingSoonMod()) {
            final boolean disableErrorsCollection;
            final Object disableErrorsSetting = ConfigurationManager.getInstance().getSetting("DISABLE_ERRORS_COLLECTION");
            // Any non-Boolean value, including null for a missing setting, counts as false, which
            // leaves collection enabled.
            if (disableErrorsSetting instanceof Boolean) {
                disableErrorsCollection = (Boolean) disableErrorsSetting;
            } else {
                disableErrorsCollection = false;
            }

            final boolean disableLifeDataCollection;
            final Object disableLifeDataSetting = ConfigurationManager.getInstance().getSetting("DISABLE_LIFE_DATA_COLLECTION");
            if (disableLifeDataSetting instanceof Boolean) {
                disableLifeDataCollection = (Boolean) disableLifeDataSetting;
            } else {
                disableLifeDataCollection = false;
            }

            final boolean disableConsumptionDataCollection;
            final Object disableConsumptionDataSetting = ConfigurationManager.getInstance().getSetting("DISABLE_CONSUMPTION_DATA_COLLECTION");
            if (disableConsumptionDataSetting instanceof Boolean) {
                disableConsumptionDataCollection = (Boolean) disableConsumptionDataSetting;
            } else {
                disableConsumptionDataCollection = false;
            }

            // The settings disable collection while the properties enable it, hence the negations.
            bleProperties.setCollectConsumptionData(!disableConsumptionDataCollection);
            bleProperties.setCollectErrors(!disableErrorsCollection);
            bleProperties.setCollectLifeData(!disableLifeDataCollection);
        }

        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Senders must use these exact action strings.
        final IntentFilter intentFilter = new IntentFilter("com.example.bluetooth.le.ACTION_CONNECTION_STATE_CHANGED");
        intentFilter.addAction("ACTION_DEVICE_UPDATE");
        LocalBroadcastManager.getInstance(this).registerReceiver(analyticsReceiver, intentFilter);

        ManagersHelper.init();
        // Realm is scoped to the current login, after managers are initialised.
        RealmHelper.setUserName(UserManager.getInstance().getLogin());
        RealmHelper.setConsumptionMaxRecordsInRequest(ConfigurationManager.getInstance().getConsumptionMaxRecordsInRequestSetting());

        AnalyticsHelper.getInstance().setupAllUserProperties();

        // The value is in minutes; a missing value, a non-Double or anything below 1 keeps the
        // default. For example, 2.5 becomes 2.5 * 60 * 1000 = 150000 ms.
        final Double bleUpdateInterval = JsonValidator.cast(ConfigurationManager.getInstance().getSetting("BLE_UPDATE_INTERVAL"), Double.class);
        if (bleUpdateInterval != null && bleUpdateInterval >= 1.0) {
            Log.d(TAG, "Changing BLE_UPDATE_INTERVAL (minutes): " + bleUpdateInterval);
            bleProperties.setPeriodicReadWaitTime((long) (bleUpdateInterval * 60 * 1000));
        }

        // May be null; it is passed to BleConsumptionUpdater without a check.
        final Double consumptionSendDataInterval = JsonValidator.cast(ConfigurationManager.getInstance().getSetting("CONSUMPTION_SEND_DATA_INTERVAL"), Double.class);

        // Must come after every property change above and before startServiceIfRequired below.
        BluetoothLeService.setProperties(bleProperties);

        if (!BuildHelper.isDisconnectedDemo() && !BuildHelper.isComingSoonMod()) {
            new BleConsumptionUpdater(getApplicationContext(), consumptionSendDataInterval).start();
            DataCleanerAlarmManager.getInstance(getApplicationContext()).start();
        }

        // The BLE service is only considered for a logged-in user.
        if (UserManager.getInstance().isLoggedInUser() && !BuildHelper.isComingSoonMod()) {
            BluetoothLeService.startServiceIfRequired(this);
        }

        if (!BuildHelper.isDisconnectedDemo() && !BuildHelper.isComingSoonMod()) {
            checkConfiguration();
            checkRegisteringDevices(getApplicationContext());
        }

        if (!BuildHelper.isComingSoonMod()) {
            // Started in every build except coming-soon, whether or not a user is logged in.
            startService(new Intent(getBaseContext(), NotificationService.class));
        }
    }

    /**
     * Starts the product status updater only when at least one device is still stored as
     * registering; an empty list starts nothing.
     */
    public static void checkRegisteringDevices(final Context context) {

        final List<IqosDevice> registeringDevices = PreferenceHelper.getInstance().getRegisteringDevices();

        if (!registeringDevices.isEmpty()) {
            ConsumerProductsStatusUpdater.getInstance(context).start();
        }
    }

    /**
     * Reads the static instance, so it needs onCreate to have run first; results go to an
     * anonymous SilentIQOSWebserviceCallback with no overrides.
     */
    public static void checkConfiguration() {
        final IsolatedContentUpdateManager contentUpdateManager = new IsolatedContentUpdateManager(instance, ContentWhiteList.WhiteListContentType.PACKAGE);
        contentUpdateManager.update(new SilentIQOSWebserviceCallback() {});
    }

    private void clearCachedMedia() {
        new Thread() {
            @Override
            public void run() {
                final File mediaDir = MediaManager.getMediaDir(IQOSApplication.this);
                final File[] cacheFiles = mediaDir.listFiles();
                // listFiles returns null when the directory is missing or unreadable, and then
                // nothing is deleted.
                if (cacheFiles != null) {
                    // Cached media files older than 40 days are deleted
                    long cacheMinimalPeriod = 1000L * 60 * 60 * 24 * 40;
                    // Forty days is 3,456,000,000 ms, so a file last modified 41 days ago falls
                    // before this cutoff and is removed, while one from 39 days ago stays.
                    final long oldestTimeMills = System.currentTimeMillis() - cacheMinimalPeriod;
                    // The result of delete is ignored; a file that cannot be removed is retried on
                    // the next start.
                    Stream.of(cacheFiles).filter(file -> file.lastModified() < oldestTimeMills).forEach(file -> file.delete());
                }
            }
        }.start();
    }

    @Override
    public void onTerminate() {
        // Unregistering throws if the receiver is not registered; catching it lets the rest of
        // teardown run.
        try {
            unregisterReceiver(networkReceiver);
        } catch (final Exception e) {
            Log.e(TAG, "Can't unregister network receiver");
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(analyticsReceiver);

        // Releases the context set in onCreate.
        ManagersHelper.unsetCurrentContext(this);
        Log.d(TAG, "TERMINATED");
        super.onTerminate();
    }
}
