package com.brarera.iqos.helpers;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out view ids for views built in code, kept clear of the ids aapt generates.
 */
public class ViewIdGenerator {

    /**
     * Generated resource ids start at 0x7f000000, so ids below 0x00FFFFFF never clash with them.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    private ViewIdGenerator() {
    }

    public static int generateViewId() {
        for (;;) {
            final int result = sNextGeneratedId.get();
            int newValue = result + 1;
            // Wraps to 1 after 0x00FFFFFF, so ids stay positive and clear of generated ones; they
            // repeat after the wrap.
            if (newValue > 0x00FFFFFF) {
                newValue = 1;
            }
            // Retries when another thread took the same value first, so concurrent callers get
            // distinct ids.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
