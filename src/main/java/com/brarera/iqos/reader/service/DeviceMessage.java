/*
 * One queued GATT operation, made of a characteristic, what to do with it, and an optional payload
 * for writes. Equality covers all three parts, which DeviceMessageProvider uses to avoid queuing
 * the same message twice in a row.
 */
package com.brarera.iqos.reader.service;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.Arrays;

@TargetApi(18)
class DeviceMessage {
    public enum Action {
        READ,
        WRITE,
        NOTIFY
    }

    private final BluetoothGattCharacteristic characteristic;
    private final Action action;
    /**
     * Stays null when the two-argument constructor is used, as it is for NOTIFY and READ messages.
     */
    private byte[] values;

    DeviceMessage(BluetoothGattCharacteristic characteristic, Action action) {
        this.characteristic = characteristic;
        this.action = action;
    }

    DeviceMessage(BluetoothGattCharacteristic characteristic, Action action, byte[] values) {
        this(characteristic, action);
        this.values = values;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public Action getAction() {
        return action;
    }

    public byte[] getValues() {
        return values;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceMessage message = (DeviceMessage) o;

        // Arrays.equals treats two null arrays as equal, so two payload-less messages compare by
        // characteristic and action alone.
        return characteristic.equals(message.characteristic) && action == message.action && Arrays.equals(values, message.values);
    }

    @Override
    public int hashCode() {
        // The payload is left out of the hash. Messages that are equal still hash the same,
        // because they share characteristic and action.
        int result = characteristic.hashCode();
        result = 31 * result + action.hashCode();
        return result;
    }
}
