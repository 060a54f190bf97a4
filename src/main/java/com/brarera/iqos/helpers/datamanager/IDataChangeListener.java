package com.brarera.iqos.helpers.datamanager;

/**
 * Callback for listeners of data changes.
 */
public interface IDataChangeListener {

    /**
     * Called when data has changed.
     */
    void onDataChanged();
}
