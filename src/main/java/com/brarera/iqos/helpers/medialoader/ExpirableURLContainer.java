/*
 * One process-wide map from media GUID to ExpirableURL. get drops an expired entry when it is
 * read, and both get and put may start a background sweep, at most once per five minutes.
 */
package com.brarera.iqos.helpers.medialoader;

import android.support.annotation.Nullable;
import android.util.Log;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class ExpirableURLContainer {
    private static final String TAG = ExpirableURLContainer.class.getSimpleName();
    private static final int MIN_CLEAN_PERIOD = 5 * 60 * 1000; // five minutes
    private static ExpirableURLContainer instance = new ExpirableURLContainer();

    private long lastCleanTime;
    private Map<String, ExpirableURL> map;

    private ExpirableURLContainer() {
        map = new Hashtable<>();
    }

    public static ExpirableURLContainer getInstance() {
        return instance;
    }

    /**
     * Replaces any entry already stored under the same id.
     */
    public synchronized void put(String id, ExpirableURL entry) {
        map.put(id, entry);
        clean();
    }

    @Nullable
    public synchronized ExpirableURL get(String id) {
        // Returns null for an unknown id or an entry that has expired.
        ExpirableURL entry = map.get(id);

        if (entry != null && entry.isExpired()) {
            map.remove(id);
            entry = null;
        }
        clean();
        return entry;
    }

    private void clean() {
        // lastCleanTime is read and written under the container lock from both put and get.
        if (System.currentTimeMillis() - lastCleanTime > MIN_CLEAN_PERIOD) {
            // The time is recorded before the thread starts, so calls during the next five minutes
            // do not spawn more sweeps. lastCleanTime starts at zero, so the first call always
            // sweeps.
            lastCleanTime = System.currentTimeMillis();
            new Thread(() -> innerCleanMethod()).start();
        }
    }

    /**
     * Synchronized on the container, so the sweep waits for a running put or get and blocks both
     * while it iterates.
     */
    final synchronized void innerCleanMethod() {
        Log.d(TAG, "Cleaning...");
        Iterator<Map.Entry<String, ExpirableURL>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ExpirableURL> entry = it.next();

            if (entry.getValue().isExpired()) {
                it.remove();
            }
        }
    }
}
