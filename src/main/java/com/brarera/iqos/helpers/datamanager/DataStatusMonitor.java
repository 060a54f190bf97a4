/*
 * Tracks a status for each data object and folds them into one overall status. Each key keeps only
 * its latest status. getAggregatedStatus returns the most pressing status present, in the order
 * NO_DATA, DATA_READY, DOWNLOADING_MEDIA, READY_FOR_UPDATE, DONE.
 */
package com.brarera.iqos.helpers.datamanager;

import java.util.HashMap;

public class DataStatusMonitor {
    private HashMap<Object, DataStatus> mDataStatusMap = new HashMap<Object, DataStatus>();

    /**
     * Data status.
     */
    public enum DataStatus {
        NO_DATA, DATA_READY, DOWNLOADING_MEDIA, READY_FOR_UPDATE, DONE;

        /**
         * Returns whichever of the two ranks earlier in that order; for example, DONE with
         * DOWNLOADING_MEDIA gives DOWNLOADING_MEDIA, and DATA_READY with DOWNLOADING_MEDIA gives
         * DATA_READY.
         */
        public DataStatus aggregateStatus(final DataStatus with) {

            if ((this == NO_DATA) || (with == NO_DATA)) {
                return NO_DATA;
            } else if ((this == DATA_READY) || (with == DATA_READY)) {
                return DATA_READY;
            } else if ((this == DOWNLOADING_MEDIA) || (with == DOWNLOADING_MEDIA)) {
                return DOWNLOADING_MEDIA;
            } else if ((this == READY_FOR_UPDATE) || (with == READY_FOR_UPDATE)) {
                return READY_FOR_UPDATE;
            }
            return DONE;
        }
    }

    /**
     * Sets data status.
     */
    public void setData(Object data, DataStatus status) {
        mDataStatusMap.put(data, status);
    }

    /**
     * Gets aggregated data status.
     * NO_DATA is highest, DATA_READY is lower, DOWNLOADING_MEDIA is lower.
     */
    public DataStatus getAggregatedStatus() {
        // Starting from DONE makes an empty map report DONE.
        DataStatus status = DataStatus.DONE;
        for (DataStatus value : mDataStatusMap.values()) {
            status = status.aggregateStatus(value);
        }
        return status;
    }

    /**
     * Sets all aggregated data status.
     */
    void setAggregatedStatus(DataStatus status) {

        for (Object key : mDataStatusMap.keySet()) {
            // Replacing the value of an existing key is not a structural change, so this loop can
            // update the map while iterating its keys.
            mDataStatusMap.put(key, status);
        }
    }

    /**
     * Resets data status monitor.
     */
    public void reset() {
        mDataStatusMap.clear();
    }
}
