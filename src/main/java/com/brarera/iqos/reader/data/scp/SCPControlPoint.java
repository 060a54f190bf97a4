/*
 * Reassembles fragmented GATT characteristic values into one network-layer frame and splits an
 * outgoing frame into indexed write chunks. An incoming instance reads the first byte as the
 * number of fragments still to come, and merge keeps appending later fragments until that byte
 * reaches 0, at which point the frame is parsed. An outgoing instance wraps a ready frame and
 * createMessageList slices its bytes into parts of at most 19 bytes plus a one-byte index.
 */
package com.brarera.iqos.reader.data.scp;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.google.gson.Gson;
import com.brarera.iqos.reader.helpers.BinaryHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@TargetApi(18)
public class SCPControlPoint {

    private final static String TAG = SCPControlPoint.class.getSimpleName();
    /**
     * The first byte of the latest fragment, read as unsigned; 0 means the accumulated value is
     * complete.
     */
    private int remainingFragment;
    /**
     * Accumulated bytes of all fragments so far, with byte 0 holding the latest remaining count;
     * it stays null for instances built from a frame, so merge must only be called on
     * characteristic-built instances.
     */
    private byte[] value;
    private NetworkLayerFrame scpProtocolPayload;

    public SCPControlPoint(BluetoothGattCharacteristic characteristic) {
        Log.d(TAG, BinaryHelper.arrayToHexString(characteristic.getValue()));
        this.value = characteristic.getValue();
        init(characteristic);
    }

    private void init(BluetoothGattCharacteristic characteristic) {
        this.remainingFragment = characteristic.getIntValue(
                BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        Log.d(TAG, "Remaining fragments: " + remainingFragment);
        // The frame is only built once nothing remains, so getFrame returns null while fragments
        // are still pending.
        if (this.remainingFragment == 0) {
            this.scpProtocolPayload = new NetworkLayerFrame(characteristic);
        }
    }

    /**
     * Leaves remainingFragment at 0, so isLoaded reports true for outgoing frames.
     */
    public SCPControlPoint(NetworkLayerFrame scpProtocolPayload) {
        this.scpProtocolPayload = scpProtocolPayload;
    }

    public List<byte[]> createMessageList() {
        List<byte[]> list = new ArrayList<>();
        int frameLength = scpProtocolPayload.getLength();
        // Example: a 45-byte frame needs ceil(45 / 19) = 3 parts of 20, 20 and 8 bytes including
        // the index byte.
        int partsCount = (int) Math.ceil(frameLength / 19d);
        byte[] payloadBytes = scpProtocolPayload.toByteArray();

        // Split the frame into parts of at most 19 bytes, each prefixed with its index
        for (int i = 0; i < partsCount; i++) {
            byte[] message = new byte[Math.min(19, frameLength - i * 19) + 1];
            message[0] = (byte) i;
            System.arraycopy(payloadBytes, i * 19, message, 1, message.length - 1);
            list.add(message);
        }

        return list;
    }

    public int getRemainingFragment() {
        return remainingFragment;
    }

    public boolean isLoaded() {
        return remainingFragment == 0;
    }

    public NetworkLayerFrame getFrame() {
        return scpProtocolPayload;
    }

    public SCPControlPoint merge(BluetoothGattCharacteristic characteristic) {
        Log.d(TAG, "Merge with: " + BinaryHelper.arrayToHexString(characteristic.getValue()));
        // Each new fragment adds only its body, so a 20-byte first fragment merged with a 20-byte
        // second one gives 39 bytes.
        byte[] mergedValue = Arrays.copyOf(value, value.length + characteristic.getValue().length - 1);
        System.arraycopy(characteristic.getValue(), 1, mergedValue, value.length, characteristic.getValue().length - 1);
        // Byte 0 is replaced with the new fragment's count so that init reads the latest remaining
        // value.
        mergedValue[0] = characteristic.getValue()[0];
        value = mergedValue;
        // Writes the merged bytes into the passed characteristic, because init and
        // NetworkLayerFrame read from the characteristic rather than from this object.
        characteristic.setValue(value);
        init(characteristic);
        return this;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
