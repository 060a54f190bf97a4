package com.brarera.iqos.reader.data;

import com.brarera.iqos.reader.helpers.BinaryHelper;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;

/**
 * Abstract representation data from BLE characteristic. This class should be overwritten
 * in order each characteristic can have own implementation.
 */
public abstract class CharacteristicData {

    /**
     * Owning charger, assigned by StatusContainer when this data is stored; stays null until then.
     */
    private ChargerDevice device;

    /**
     * Helper method use int for determine if is set flag on specified position
     *
     * @param flags    flag number
     * @param position bit number
     * @return is flag set
     */
    public static boolean isFlag(int flags, int position) {
        // Bit numbering and range checks are whatever BinaryHelper defines; this only forwards.
        return BinaryHelper.isFlag(flags, position);
    }

    /**
     * Get bits from byte based on position
     *
     * @param valueByte     byte from which you want to get bits
     * @param startPosition bit position start
     * @param count         how many bits you want to get
     * @return bits
     */
    public static int getBits(int valueByte, int startPosition, int count) {
        // Forwards unchanged, so startPosition and count follow BinaryHelper's bit order.
        return BinaryHelper.getBits(valueByte, startPosition, count);
    }

    public void setDevice(ChargerDevice device) {
        this.device = device;
    }

    public ChargerDevice getDevice() {
        return device;
    }
}
