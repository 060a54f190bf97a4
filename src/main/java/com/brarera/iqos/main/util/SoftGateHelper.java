/*
 * Decides whether a soft gate should be shown, using a launch time and a first-login flag kept in
 * the default shared preferences. The gate is due only when first login is not done, a non-zero
 * interval is configured, and that many minutes have passed since setTime was last called.
 */
package com.brarera.iqos.main.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;

public class SoftGateHelper {
    private static final String SOFT_GATE_LAUNCH_TIME = "SOFT_GATE_LAUNCH_TIME";
    private static final String IS_FIRST_LOGIN_DONE = "IS_FIRST_LOGIN_DONE";

    public static void setTime(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putLong(SOFT_GATE_LAUNCH_TIME, System.currentTimeMillis()).apply();
    }

    public static void clearPreferences(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, unlike the apply calls elsewhere here, so both keys are
        // gone once this returns.
        sp.edit().remove(SOFT_GATE_LAUNCH_TIME).remove(IS_FIRST_LOGIN_DONE).commit();
    }

    private static long getTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(SOFT_GATE_LAUNCH_TIME, Long.MAX_VALUE);
    }

    private static boolean isFirstLoginDone(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(IS_FIRST_LOGIN_DONE, false);
    }

    public static void setFirstLoginDone(Context context, boolean isFirstLoginDone) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(IS_FIRST_LOGIN_DONE, isFirstLoginDone).apply();
    }

    public static boolean shouldShowSoftGate(Context context) {
        Object softGateTimeOutObject = ConfigurationManager.getInstance().getSetting("SOFT_GATE_TIME_INTERVAL");
        Long softGateTimeOut;
        // The setting is in minutes: "30" gives 1,800,000 ms, and a non-String value gives 0,
        // which turns the gate off.
        if (softGateTimeOutObject instanceof String){
            softGateTimeOut = Long.parseLong((String)softGateTimeOutObject) * 60 * 1000;
        } else {
            softGateTimeOut = 0L;
        }

        return !isFirstLoginDone(context)
                && softGateTimeOut != 0
                && System.currentTimeMillis() - getTime(context) >= softGateTimeOut;
    }
}
