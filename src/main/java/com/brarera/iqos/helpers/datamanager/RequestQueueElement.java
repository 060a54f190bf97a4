/*
 * One queued update step; run returns a boolean result.
 */
package com.brarera.iqos.helpers.datamanager;

public interface RequestQueueElement {
    boolean run();
}
