/*
 * Implemented by the presenter, which each today page gets as its observer.
 */
package com.brarera.iqos.main.fragments.manage_progress;

public interface UpdateObserver {
    void onDataUpdated();
}
