/*
 * Logs the user out in a fixed order. The current "iqosprefs" values are first copied into a
 * per-user preferences file and "iqosprefs" is wiped. The manager singletons are then cleared and
 * reinitialised, analytics user properties are set up again, and positiveClick finally opens the
 * splash screen in a fresh task. The per-user file is named from the upper-cased login, so
 * restorePreference can copy it back into "iqosprefs" when that login is used again.
 */
package com.brarera.iqos.helpers.popupmanager.popup.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.brarera.iqos.helpers.BadgeManager;
import com.brarera.iqos.helpers.configuration.ConfigurationLoader;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.datamanager.ContentUpdateManager;
import com.brarera.iqos.helpers.datamanager.DataManager;
import com.brarera.iqos.helpers.devicemanager.DeviceManager;
import com.brarera.iqos.helpers.dynamicurlmanager.EncodeCDNUrlManager;
import com.brarera.iqos.helpers.localemanager.LocaleManager;
import com.brarera.iqos.helpers.managershelper.ManagersHelper;
import com.brarera.iqos.helpers.mediamanager.MediaManager;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListenerDual;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.main.activities.SplashScreenActivity;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.reader.helpers.SecurityHelper;
import com.brarera.iqos.reader.storage.RealmHelper;

import java.util.Map;

public class ConfirmLogoutListener implements IPopupListenerDual {

    private static final String CONSUMER_ID_KEY = "CONSUMER_ID_KEY";

    public static final String LOG_OUT_PERFORMED_KEY = "LOG_OUT_PERFORMED_KEY";
    /**
     * File-name prefix for per-user stores, followed by the login hash. saveUserPreference and
     * restorePreference must build the name the same way or saved values cannot be found.
     */
    public static final String USER_PREFIX = "long_time_storage_";
    private static final boolean IS_FORCE_RESTART = false;

    private final Activity activity;

    public ConfirmLogoutListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void positiveClick() {
        // resetUserState must run before resetManagers: it reads the login from UserManager, which
        // resetManagers clears. In the other order the login could be gone and nothing would be
        // saved.
        this.resetUserState();
        this.resetManagers();
        setupAnalytics();
        startSplashScreenActivity();
    }

    private void startSplashScreenActivity() {
        Intent intent = new Intent(activity, SplashScreenActivity.class);
        // CLEAR_TASK with NEW_TASK finishes every activity in the current task, so the back stack
        // cannot return to screens from the logged-out session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    private void resetUserState() {
        String loginName = UserManager.getInstance().getLogin();
        // Saving has to happen before clearUnusedPref, because clearUnusedPref wipes the
        // "iqosprefs" file being copied here.
        saveUserPreference(loginName);
        RealmHelper.setUserName(null);
        clearUnusedPref();
    }

    private void resetManagers() {
        DataManager.getInstance().clear();
        ContentUpdateManager.getInstance().clear();
        MediaManager.getInstance().clear();
        DeviceManager.getInstance().clear();
        UserManager.getInstance().clear();
        LocaleManager.getInstance().clear();
        EncodeCDNUrlManager.getInstance().clear();
        BadgeManager.getInstance().clear();
        ConfigurationLoader.getInstance().clear(activity);

        // The helper is given the application context after all clears and before the init calls
        // that follow.
        ManagersHelper.setCurrentContext(activity.getApplicationContext());

        LocaleManager.getInstance().initLocale(activity);
        ConfigurationManager.getInstance().initLocalization(activity);
        ManagersHelper.init();
    }

    private void setupAnalytics() {
        AnalyticsHelper.getInstance().setupAllUserProperties();
    }

    @Override
    public void negativeClick() {
        //nothing to do
    }

    public static void logout(@Nullable Activity activity) {
        // A null activity makes logout do nothing.
        if (activity != null) {
            new ConfirmLogoutListener(activity).positiveClick();
        }
    }

    /**
     * Runs the same reset steps as positiveClick but never starts the splash screen, so the caller
     * stays on its current screen.
     */
    public static void logoutWithoutRestart(@Nullable Activity activity) {
        if (activity != null) {
            ConfirmLogoutListener confirmLogoutListener = new ConfirmLogoutListener(activity);
            confirmLogoutListener.resetUserState();
            confirmLogoutListener.resetManagers();
            confirmLogoutListener.setupAnalytics();
        }
    }

    private void saveUserPreference(String loginName) {
        if (loginName != null) {
            // Upper-casing makes the file name ignore login case: "anna" and "ANNA" hash to the
            // same store.
            String loginHash = SecurityHelper.sha512(loginName.toUpperCase());
            final SharedPreferences.Editor storage = activity.getSharedPreferences(USER_PREFIX + loginHash, Context.MODE_PRIVATE).edit();
            final SharedPreferences preference = activity.getSharedPreferences("iqosprefs", Context.MODE_PRIVATE);

            for (Map.Entry<String, ?> entry : preference.getAll().entrySet()) {
                Object v = entry.getValue();
                String key = entry.getKey();

                // The authentication token is never copied, so restorePreference cannot bring an
                // old token back.
                if ("authentication_token".equals(key)) continue;

                // Only boolean, float, int, long and String values are copied. Other types, such
                // as string sets, are not written to the per-user file.
                if (v instanceof Boolean) {
                    storage.putBoolean(key, (Boolean) v);
                } else if (v instanceof Float) {
                    storage.putFloat(key, (Float) v);
                } else if (v instanceof Integer) {
                    storage.putInt(key, (Integer) v);
                } else if (v instanceof Long) {
                    storage.putLong(key, (Long) v);
                } else if (v instanceof String) {
                    storage.putString(key, ((String) v));
                }
            }
            // commit writes synchronously, so the copy is on disk before clearUnusedPref wipes the
            // source. Keys already in the per-user file but absent from "iqosprefs" are kept,
            // because the editor is not cleared.
            storage.commit();
        }
    }

    public static void restorePreference(String loginName, Context context) {
        // loginName must be non-null here; unlike saveUserPreference there is no null check, and
        // toUpperCase would throw.
        String loginHash = SecurityHelper.sha512(loginName.toUpperCase());
        final SharedPreferences storage = context.getSharedPreferences(USER_PREFIX + loginHash, Context.MODE_PRIVATE);
        final SharedPreferences.Editor preference = context.getSharedPreferences("iqosprefs", Context.MODE_PRIVATE).edit();

        // Saved values overwrite matching keys in "iqosprefs"; keys absent from the saved file are
        // left unchanged.
        for (Map.Entry<String, ?> entry : storage.getAll().entrySet()) {
            Object v = entry.getValue();
            String key = entry.getKey();
            if (v instanceof Boolean) {
                preference.putBoolean(key, (Boolean) v);
            } else if (v instanceof Float) {
                preference.putFloat(key, (Float) v);
            } else if (v instanceof Integer) {
                preference.putInt(key, (Integer) v);
            } else if (v instanceof Long) {
                preference.putLong(key, (Long) v);
            } else if (v instanceof String) {
                preference.putString(key, ((String) v));
            }
        }
        preference.commit();
    }

    private void clearUnusedPref() {
        // The terms-and-conditions flag is read before the wipe and set again after it, so its
        // value is kept across logout.
        final Boolean tcForUnregister = UserManager.getInstance().shouldShowTCForUnregister();
        final SharedPreferences preference = activity.getSharedPreferences("iqosprefs", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preference.edit();
        editor.clear();
        editor.commit();
        UserManager.getInstance().setShouldShowTCForUnregister(tcForUnregister);
    }
}
