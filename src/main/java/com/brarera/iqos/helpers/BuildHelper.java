/*
 * Answers build questions about market, environment and demo mode through static methods. Every
 * method except useEmbeddedConfig returns a constant, mostly by comparing two string literals, so
 * those answers cannot change at runtime. useEmbeddedConfig instead reads the debug settings from
 * DeviceManager on each call.
 */
package com.brarera.iqos.helpers;

import com.brarera.iqos.helpers.devicemanager.DeviceManager;
import com.brarera.iqos.main.activities.debug.DebugModeSettings;

public class BuildHelper {

    private BuildHelper() {
    }

    public static boolean isDeveloper() {
        return false;
    }

    public static boolean isDceMarket() {
        return false;
    }

    public static boolean isCHMarket() {
        return "Ch".equals("Ru");
    }

    public static boolean isCzMarket() {
        return "Cz".equals("Ru");
    }

    public static boolean isJpMarket() {
        return "Jp".equals("Ru");
    }

    public static boolean isKrMarket() {
        return "Kr".equals("Ru");
    }

    public static boolean isPMIMarket() {
        return "Pmi".equals("Ru");
    }

    /**
     * This is the only market check that compares equal strings, so it returns true and every
     * other market check returns false.
     */
    public static boolean isRuMarket() {
        return "Ru".equals("Ru");
    }

    public static boolean isSkMarket() {
        return "Sk".equals("Ru");
    }

    public static boolean isDevEnvironment() {
        return "DEV".equals("STORE");
    }

    public static boolean isComingSoonMod() {
        return false;
    }

    public static boolean isStagingEnvironment() {
        return "STAGING".equals("STORE");
    }

    public static boolean isQasEnvironment() {
        return "QAS".equals("STORE");
    }

    public static boolean isPrdEnvironment() {
        return "PRD".equals("STORE");
    }

    /**
     * This is likewise the only environment check that returns true; the DEV, STAGING, QAS and PRD
     * checks all return false.
     */
    public static boolean isStoreEnvironment() {
        return "STORE".equals("STORE");
    }

    public static boolean isSaveOnExternal() {
        return false;
    }

    /**
     * Delegates to isDeveloper, and ignoreBackend delegates here, so both return false, as
     * isDeveloper does.
     */
    public static boolean isDisconnectedDemo() {
        return isDeveloper();
    }

    public static boolean useEmbeddedConfig() {
        boolean result = false;
        DebugModeSettings settings = DeviceManager.getInstance().getDebugModeSettings();
        // When there are no debug mode settings, the embedded configuration is not used.
        if (settings != null) {
            result = settings.isUseEmbeddedConfiguration();
        }
        return result;
    }

    public static boolean ignoreBackend() {
        return isDisconnectedDemo();
    }

    public static boolean debugConfig() {
        return false;
    }

}
