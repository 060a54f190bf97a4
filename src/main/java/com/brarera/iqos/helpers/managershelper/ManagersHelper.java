/*
 * Fans each app lifecycle event out to a fixed set of manager singletons, calling them in the
 * order listed. The sets differ: init reaches five managers and skips DataManager and
 * BadgeManager, while the context, quit and enter calls reach all seven.
 */
package com.brarera.iqos.helpers.managershelper;

import android.app.Activity;
import android.content.Context;

import com.brarera.iqos.helpers.BadgeManager;
import com.brarera.iqos.helpers.datamanager.ContentUpdateManager;
import com.brarera.iqos.helpers.datamanager.DataManager;
import com.brarera.iqos.helpers.devicemanager.DeviceManager;
import com.brarera.iqos.helpers.localemanager.LocaleManager;
import com.brarera.iqos.helpers.mediamanager.MediaManager;
import com.brarera.iqos.helpers.usermanager.UserManager;

public class ManagersHelper {

    /**
     * Each call runs every listed init again, so repeated calls repeat initialization.
     */
    public static void init() {
        ContentUpdateManager.getInstance().init();
        MediaManager.getInstance().init();
        DeviceManager.getInstance().init();
        UserManager.getInstance().init();
        LocaleManager.getInstance().init();
    }

    /**
     * Each manager keeps its own context field, so every manager is set here.
     * FusedLocationProvider takes its context from DeviceManager, so that context must be set
     * before the first location listener is added.
     */
    public static void setCurrentContext(Context context) {
        DataManager.getInstance().setCurrentContext(context);
        ContentUpdateManager.getInstance().setCurrentContext(context);
        MediaManager.getInstance().setCurrentContext(context);
        DeviceManager.getInstance().setCurrentContext(context);
        UserManager.getInstance().setCurrentContext(context);
        LocaleManager.getInstance().setCurrentContext(context);
        BadgeManager.getInstance().setCurrentContext(context);
    }

    /**
     * Every manager receives the same context to compare against the one it holds.
     */
    public static void unsetCurrentContext(Context context) {
        DataManager.getInstance().unsetCurrentContext(context);
        ContentUpdateManager.getInstance().unsetCurrentContext(context);
        MediaManager.getInstance().unsetCurrentContext(context);
        DeviceManager.getInstance().unsetCurrentContext(context);
        UserManager.getInstance().unsetCurrentContext(context);
        LocaleManager.getInstance().unsetCurrentContext(context);
        BadgeManager.getInstance().unsetCurrentContext(context);
    }

    /**
     * Stores only a weak reference, shared by all managers through AbstractManager.
     */
    public static void setCurrentActivity(Activity context) {
        AbstractManager.setActivity(context);
    }

    /**
     * Sends the quit event to all seven managers, DataManager first.
     */
    public static void onAppQuit() {
        DataManager.getInstance().onAppQuit();
        ContentUpdateManager.getInstance().onAppQuit();
        MediaManager.getInstance().onAppQuit();
        DeviceManager.getInstance().onAppQuit();
        UserManager.getInstance().onAppQuit();
        LocaleManager.getInstance().onAppQuit();
        BadgeManager.getInstance().onAppQuit();
    }

    /**
     * Sends the enter event to the same seven managers in the same order as onAppQuit.
     */
    public static void onAppEntered() {
        DataManager.getInstance().onAppEntered();
        ContentUpdateManager.getInstance().onAppEntered();
        MediaManager.getInstance().onAppEntered();
        DeviceManager.getInstance().onAppEntered();
        UserManager.getInstance().onAppEntered();
        LocaleManager.getInstance().onAppEntered();
        BadgeManager.getInstance().onAppEntered();
    }
}
