package com.brarera.iqos.reader.data.battery_info;

import android.bluetooth.BluetoothGattCharacteristic;

import com.brarera.iqos.reader.data.CharacteristicData;

/**
 * Battery information characteristic: byte 0 is the charger battery level in percent, 0xFF when
 * the charger does not know it.
 */
public class BatteryInformation extends CharacteristicData {

    private static final int UNKNOWN_LEVEL = 0xFF;

    private final Integer chargerBatteryLevel;

    /**
     * @throws IllegalArgumentException when the characteristic holds no value
     */
    public BatteryInformation(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        if (value == null || value.length == 0) {
            throw new IllegalArgumentException("Battery information is empty");
        }
        // The mask reads the byte as unsigned, so 0xFF is 255 rather than -1, and a raw 100 stays
        // 100.
        int level = value[0] & 0xFF;
        // Null marks the unknown level. Values 0 to 254 pass through with no range check.
        chargerBatteryLevel = level == UNKNOWN_LEVEL ? null : level;
    }

    public Integer getChargerBatteryLevel() {
        return chargerBatteryLevel;
    }

    @Override
    public String toString() {
        return "BatteryInformation{chargerBatteryLevel=" + chargerBatteryLevel + "}";
    }
}
