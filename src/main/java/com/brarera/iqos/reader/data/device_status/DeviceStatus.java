/*
 * Decodes one received status value into typed charger and holder fields, all in the constructor;
 * the getters only return what it stored. Both holders are read by the same four steps from a base
 * offset, so their blocks have identical layouts. hasErrors then folds the error and warning
 * fields into one answer. Callers should check isFullyReceived first, since a short value leaves
 * the getters returning null.
 */
package com.brarera.iqos.reader.data.device_status;

import android.bluetooth.BluetoothGattCharacteristic;

import com.brarera.iqos.reader.data.CharacteristicData;
import com.brarera.iqos.reader.helpers.BinaryHelper;

/**
 * Device status characteristic, 16 bytes:
 * [0] charger error flags, [1] charger system status,
 * [2] holder 1 error flags, [3] holder 1 warning flags, [4] holder 1 ambient temperature,
 * [5..8] holder 1 detailed system error (little-endian),
 * [9..15] the same four fields for holder 2.
 * A shorter value is not fully received and leaves every field null.
 */
public class DeviceStatus extends CharacteristicData {

    /**
     * Minimum accepted size: a longer value is also decoded, and bytes past index 15 are ignored.
     */
    public static final int LENGTH = 16;
    /**
     * Base offsets of the two seven-byte holder blocks, bytes 2..8 and 9..15.
     */
    private static final int HOLDER_1 = 2;
    private static final int HOLDER_2 = 9;

    private final boolean fullyReceived;
    private ChargerSystemError chargerSystemError;
    private ChargerSystemStatus chargerSystemStatus;
    private HolderErrorFlags holder1Error;
    private HolderErrorFlags holder2Error;
    private HolderWarningFlags holder1Warning;
    private HolderWarningFlags holder2Warning;
    private HolderAmbientTemperature holder1TemperatureStatus;
    private HolderAmbientTemperature holder2TemperatureStatus;
    private Long holder1SystemError;
    private Long holder2SystemError;

    public DeviceStatus(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        // A null value counts as not fully received, like a short one.
        fullyReceived = value != null && value.length >= LENGTH;
        if (fullyReceived) {
            chargerSystemError = ChargerSystemError.fromInt(value[0]);
            chargerSystemStatus = new ChargerSystemStatus(value[1]);
            // The byte is sign-extended to int, but fromInt only tests the low bits, so values
            // above 0x7F decode the same. The lowest known bit wins: 0x06 gives HOLDER_ERROR_0x02.
            holder1Error = HolderErrorFlags.fromInt(value[HOLDER_1]);
            holder1Warning = HolderWarningFlags.fromInt(value[HOLDER_1 + 1]);
            holder1TemperatureStatus = HolderAmbientTemperature.fromInt(value[HOLDER_1 + 2]);
            // Bytes 5..8, least significant first: 01 00 00 00 gives 1.
            holder1SystemError = readSystemError(value, HOLDER_1 + 3);
            holder2Error = HolderErrorFlags.fromInt(value[HOLDER_2]);
            holder2Warning = HolderWarningFlags.fromInt(value[HOLDER_2 + 1]);
            holder2TemperatureStatus = HolderAmbientTemperature.fromInt(value[HOLDER_2 + 2]);
            holder2SystemError = readSystemError(value, HOLDER_2 + 3);
        }
    }

    /**
     * Reads offset..offset+3; the LENGTH check in the constructor keeps the largest offset, 12, in
     * range. The result is 0..4294967295, never negative.
     */
    private static long readSystemError(byte[] value, int offset) {
        return BinaryHelper.convertFourBytesToLong(value[offset], value[offset + 1], value[offset + 2], value[offset + 3]);
    }

    public boolean isFullyReceived() {
        return fullyReceived;
    }

    /**
     * The leading fullyReceived test matters: the Long fields are unboxed by != 0 and are null for
     * a short value. Temperature and charger status do not count.
     */
    public boolean hasErrors() {
        return fullyReceived && (chargerSystemError != ChargerSystemError.NO_ERROR
                || holder1Error != HolderErrorFlags.NO_ERROR || holder2Error != HolderErrorFlags.NO_ERROR
                || holder1Warning != HolderWarningFlags.NO_ERROR || holder2Warning != HolderWarningFlags.NO_ERROR
                || holder1SystemError != 0 || holder2SystemError != 0);
    }

    public ChargerSystemError getChargerSystemError() {
        return chargerSystemError;
    }

    public ChargerSystemStatus getChargerSystemStatus() {
        return chargerSystemStatus;
    }

    public HolderErrorFlags getHolder1Error() {
        return holder1Error;
    }

    public HolderErrorFlags getHolder2Error() {
        return holder2Error;
    }

    public HolderWarningFlags getHolder1Warning() {
        return holder1Warning;
    }

    public HolderWarningFlags getHolder2Warning() {
        return holder2Warning;
    }

    public HolderAmbientTemperature getHolder1TemperatureStatus() {
        return holder1TemperatureStatus;
    }

    public HolderAmbientTemperature getHolder2TemperatureStatus() {
        return holder2TemperatureStatus;
    }

    /**
     * Null when not fully received.
     */
    public Long getHolder1SystemError() {
        return holder1SystemError;
    }

    public Long getHolder2SystemError() {
        return holder2SystemError;
    }
}
