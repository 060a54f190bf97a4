/*
 * Keeps an app badge count in private shared preferences under BADGE_COUNT, and reads give 0 when
 * nothing is stored. Every write goes through setBadgeCount, and decrementBadge is a read followed
 * by a write of one less.
 */
package com.brarera.iqos.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brarera.iqos.helpers.datamanager.ContentUpdateManager;
import com.brarera.iqos.helpers.datamanager.DataManager;
import com.brarera.iqos.helpers.managershelper.AbstractManager;

public class BadgeManager extends AbstractManager implements DataManager.Observer {
    private final static String TAG = BadgeManager.class.getSimpleName();
    private static BadgeManager instance;
    private static final String BADGE_COUNT_PREF = "BADGE_COUNT";

    /**
     * Creates the singleton lazily and registers it with DataManager only on that first creation,
     * so it is attached as an observer once.
     */
    public static BadgeManager getInstance() {
        if (instance == null) {
            instance = new BadgeManager();
            DataManager.getInstance().attach(instance);
        }
        return instance;
    }

    @Override
    public void update(ContentUpdateManager.ContentType contentType) {
    }

    public void setBadgeCount(int count) {
        Log.d(TAG, "Setting badge to " + count);
        saveBadgeCount(count);
    }

    private void saveBadgeCount(int count) {
        SharedPreferences.Editor preferencesEditor = getPreferenceEditor().edit();
        preferencesEditor.putInt(BADGE_COUNT_PREF, count);
        // commit writes synchronously and blocks the caller until the value is stored.
        preferencesEditor.commit();
    }

    /**
     * Depends on mCurrentContext, inherited from AbstractManager, being set before any badge read
     * or write.
     */
    private SharedPreferences getPreferenceEditor() {
        return mCurrentContext.getSharedPreferences("iqosprefs", Context.MODE_PRIVATE);
    }

    public int getBadgeCount() {
        return getPreferenceEditor().getInt(BADGE_COUNT_PREF, 0);
    }

    /**
     * There is no lower bound: with a stored count of 0 this saves -1.
     */
    public void decrementBadge() {
        setBadgeCount(getBadgeCount() - 1);
    }

    @Override
    public void clear() {
        setBadgeCount(0);
    }

}
