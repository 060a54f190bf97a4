/*
 * Walks holder record indexes from the newest record back to the oldest, using the counts reported
 * by the charger. In circular memory the stored records can wrap past slot 0 to the end of the
 * buffer, so the walk counts down on a shifted scale and maps back with maxRecords. The index
 * moves only when setLastRecordRead is called. If a read fails, getNextIndex returns the same slot
 * again.
 */
package com.brarera.iqos.reader.service;

import android.util.Log;

import com.brarera.iqos.reader.data.scp.commands.charger.ChargerCapabilities;
import com.brarera.iqos.reader.data.scp.commands.charger.ChargerLifeData;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;

class HolderDataIterator {
    private final String TAG;
    private boolean isCircularMemory;
    private int lastRecordIndex;
    private int records;
    private int maxRecords;

    private int oldestRecord;
    private int index;
    private int lastIndexRequested;

    /**
     * Circular example: maxRecords 10, lastRecordIndex 2, records 5. Then index is 3+10=13 and
     * oldestRecord is 3-5+10=8. The slots returned are 2, 1, 0, 9, 8. Linear example:
     * lastRecordIndex 4 gives index 5 and oldest 0, so slots 4 down to 0 are returned.
     */
    HolderDataIterator(ChargerDevice device, ChargerLifeData chargerLifeData, ChargerCapabilities chargerCapabilities) {
        TAG = HolderDataIterator.class.getSimpleName() + " " + device.getAddress();
        isCircularMemory = chargerCapabilities.isCircularMemory();
        lastRecordIndex = chargerLifeData.getLastRecordIndex();
        records = chargerLifeData.getHolderRecords();
        maxRecords = chargerCapabilities.getMaxHolderRecords();
        index = lastRecordIndex + 1;
        if (isCircularMemory) {
            if (lastRecordIndex + 1 != records) {
                oldestRecord = lastRecordIndex + 1 - records + maxRecords;
                // Index is shifted by maxRecords so it can count down past 0 to the oldest record;
                // getNextIndex maps it back into the buffer.
                index += maxRecords;
            } else {
                oldestRecord = 0;
            }
        } else {
            oldestRecord = 0;
        }
        Log.d(TAG, toString());
    }

    public boolean hasNext() {
        // The index is one past the next slot to read, so the walk stops once it has dropped to
        // oldestRecord.
        boolean result = index > oldestRecord;
        Log.d(TAG, "hasNext: " + result);
        return result;
    }

    int getNextIndex() {
        // Repeated calls without setLastRecordRead return the same slot, because index is not
        // changed here.
        lastIndexRequested = index - 1;
        Log.d(TAG, "Next index: " + lastIndexRequested);
        if (isCircularMemory && lastIndexRequested >= maxRecords) {
            return lastIndexRequested - maxRecords;
        }
        return lastIndexRequested;
    }

    /**
     * Call only after getNextIndex and a successful read. It moves index to the slot just read, so
     * the next request is one lower.
     */
    void setLastRecordRead() {
        Log.d(TAG, "lastSuccessfulRequestedIndex = " + lastIndexRequested);
        index = lastIndexRequested;
    }

    @Override
    public String toString() {
        return "isCircularMemory=" + isCircularMemory +
                ", lastRecordIndex=" + lastRecordIndex +
                ", records=" + records +
                ", maxRecords=" + maxRecords
                ;
    }
}
