/*
 * Decodes a word of detailed holder system errors into separate flags and maps each flag to a
 * notification message key. Each constant owns one distinct single-bit mask. A caller can walk
 * values(), test the same error word with isPresent, and call getErrorKey on each match to pick
 * its message; getTitleKey gives one title key shared by all of them. No state is kept beyond the
 * fixed masks, so the methods may be called in any order.
 */
package com.brarera.iqos.reader.data.device_status;

public enum HolderDetailedSystemError {

    /**
     * Masks are consecutive powers of two, from bit 0 through bit 20, so no two flags overlap and
     * several may be set in one error word at once.
     */
    HEATING_SYSTEM_FAULT_HARDWARE_SAFETY_TRIGGERED(0x00000001),
    HEATING_SYSTEM_FAULT_UNEXPECTED_VOLTAGE_WHEN_VOLTAGE_SWITCHED_OFF(0x00000002),
    HEATING_SYSTEM_FAULT_NO_VOLTAGE_VH_MINUS_WHEN_VOLTAGE_SWITCHED_ON(0x00000004),
    HEATING_SYSTEM_FAULT_NO_VOLTAGE_VH_PLUS_WHEN_VOLTAGE_SWITCHED_ON(0x00000008),
    HEATING_SYSTEM_FAULT_CANT_START_HARDWARE_SAFETY(0x00000010),
    HEATING_SYSTEM_FAULT_UNEXPECTED_HEATER_CURRENT_WHEN_VOLTAGE_SWITCHED_OFF(0x00000020),
    HEATING_SYSTEM_FAULT_POWER_DISTRIBUTION_FAILURE(0x00000040),
    INTERNAL_ERROR_ADC_COMPLETION_TIMEOUT(0x00000080),
    ENVIRONMENT_LOW_MCU_VOLTAGE(0x00000100),
    SYSTEM_FAULT_EXTERNAL_VOLTAGE_REFERENCE_FAILURE(0x00000200),
    SYSTEM_FAULT_HEATER_BROKEN_OR_ABSENT(0x00000400),
    SYSTEM_FAULT_UNEXPECTED_HEATER_CURRENT_WHEN_VOLTAGE_SWITCHED_ON(0x00000800),
    ENVIRONMENT_AMBIENT_TEMPERATURE_TOO_LOW(0x00001000),
    ENVIRONMENT_AMBIENT_TEMPERATURE_TOO_HIGH(0x00002000),
    SYSTEM_FAULT_INVALID_MANUFACTURING_INFORMATION_BLOCK_CRC(0x00004000),
    HEATING_REGULATION_HEATER_CURRENT_TOO_LOW_WHILE_HEATING(0x00008000),
    HEATING_REGULATION_HEATER_CURRENT_TOO_HIGH_WHILE_HEATING(0x00010000),
    HEATING_REGULATION_HEATER_TEMPERATURE_ABOVE_LIMIT(0x00020000),
    HEATING_REGULATION_HEATER_POWER_OUT_OF_RANGE(0x00040000),
    SYSTEM_FAULT_RTC_OSCILLATOR_FAULT(0x00080000),
    SYSTEM_FAULT_TOO_MUCH_UNEXPECTED_DUTY_CYCLE_VARIATIONS(0x00100000);

    /**
     * Held as long to match the type of the error word tested in isPresent; the shown constants
     * use only the low 21 bits.
     */
    private final long mask;

    HolderDetailedSystemError(long mask) {
        this.mask = mask;
    }

    /**
     * True when this constant's bit is set in errors, whatever the other bits hold. Example:
     * errors 0x00000405 matches the 0x00000001, 0x00000004 and 0x00000400 constants and no others.
     * An error word of zero matches none, and bits above bit 20 match no constant.
     */
    public boolean isPresent(long errors) {
        return (mask & errors) != 0x00000000L;
    }

    /**
     * Each key ends with the constant's mask written as eight hex digits. Every constant has a
     * case below, so the result is never null for the current values; a new constant added without
     * a case would return null.
     */
    public String getErrorKey() {
        String result = null;

        // The keys are literal strings rather than built from mask, so a changed mask does not
        // change its key; the two must be kept in step by hand.
        switch (this) {
            case HEATING_SYSTEM_FAULT_HARDWARE_SAFETY_TRIGGERED:
                result = "NOTIFICATION_MESSAGE_HOLDER_DETAILED_SYSTEM_ERROR_0x00000001";
                break;
            case HEATING_SYSTEM_FAULT_UNEXPECTED_VOLTAGE_WHEN_VOLTAGE_SWITCHED_OFF:
                result = "NOTIFICATION_MESSAGE_HOLDER_DETAILED_SYSTEM_ERROR_0x00000002";
                break;
            case HEATING_SYSTEM_FAULT_NO_VOLTAGE_VH_MINUS_WHEN_VOLTAGE_SWITCHED_ON:
                result = "NOTIFICATION_MESSAGE_HOLDER_DETAILED_SYSTEM_ERROR_0x00000004";
                break;
            case HEATING_SYSTEM_FAULT_NO_VOLTAGE_VH_PLUS_WHEN_VOLTAGE_SWITCHED_ON:
                result = "NOTIFICATION_MESSAGE_HOLDER_DETAILED_SYSTEM_ERROR_0x00000008";
                break;
            case HEATING_SYSTEM_FAULT_CANT_START_HARDWARE_SAFETY:
                result = "NOTIFICATION_MESSAGE_HOLDER_DETAILED_SYSTEM_ERROR_0x00000010";
                break;
            case HEATING_SYSTEM_FAULT_UNEXPECTED_HEATER_CURRENT_WHEN_VOLTAGE_SWITCHED_OFF:
                result = "NOTIFICATION_MESSAGE_HOLDER_DETAILED_SYSTEM_ERROR_0x00000020";
                break;
            case HEATING_SYSTEM_FAULT_POWER_DISTRIBUTION_FAILURE:
                result = "NOTIFICATION_MESSAGE_HOLDER_DETAILED_SYSTEM_ERROR_0x00000040";
                break;
            case INTERNAL_ERROR_ADC_COMPLETION_TIMEOUT:
                result = "NOTIFICATION_MESSAGE_HOLDER_DETAILED_SYSTEM_ERROR_0x00000080";
                break;
            case ENVIRONMENT_LOW_MCU_VOLTAGE:
                result = "NOTIFICATION_MESSAGE_HOLDER_DETAILED_SYSTEM_ERROR_0x00000100";
                break;
            case SYSTEM_FAULT_EXTERNAL_VOLTAGE_REFERENCE_FAILURE:
                result = "NOTIFICATION_MESSAGE_HOLDER_DETAILED_SYSTEM_ERROR_0x00000200";
                break;
            case SYSTEM_FAULT_HEATER_BROKEN_OR_ABSENT:
                result = "NOTIFICATION_MESSAGE_HOLDER_DETAILED_SYSTEM_ERROR_0x00000400";
                break;
            case SYSTEM_FAULT_UNEXPECTED_HEATER_CURRENT_WHEN_VOLTAGE_SWITCHED_ON:
                result = "NOTIFICATION_MESSAGE_HOLDER_DETAILED_SYSTEM_ERROR_0x00000800";
                break;
            case ENVIRONMENT_AMBIENT_TEMPERATURE_TOO_LOW:
                result = "NOTIFICATION_MESSAGE_HOLDER_DETAILED_SYSTEM_ERROR_0x00001000";
                break;
            case ENVIRONMENT_AMBIENT_TEMPERATURE_TOO_HIGH:
                result = "NOTIFICATION_MESSAGE_HOLDER_DETAILED_SYSTEM_ERROR_0x00002000";
                break;
            case SYSTEM_FAULT_INVALID_MANUFACTURING_INFORMATION_BLOCK_CRC:
                result = "NOTIFICATION_MESSAGE_HOLDER_DETAILED_SYSTEM_ERROR_0x00004000";
                break;
            case HEATING_REGULATION_HEATER_CURRENT_TOO_LOW_WHILE_HEATING:
                result = "NOTIFICATION_MESSAGE_HOLDER_DETAILED_SYSTEM_ERROR_0x00008000";
                break;
            case HEATING_REGULATION_HEATER_CURRENT_TOO_HIGH_WHILE_HEATING:
                result = "NOTIFICATION_MESSAGE_HOLDER_DETAILED_SYSTEM_ERROR_0x00010000";
                break;
            case HEATING_REGULATION_HEATER_TEMPERATURE_ABOVE_LIMIT:
                result = "NOTIFICATION_MESSAGE_HOLDER_DETAILED_SYSTEM_ERROR_0x00020000";
                break;
            case HEATING_REGULATION_HEATER_POWER_OUT_OF_RANGE:
                result = "NOTIFICATION_MESSAGE_HOLDER_DETAILED_SYSTEM_ERROR_0x00040000";
                break;
            case SYSTEM_FAULT_RTC_OSCILLATOR_FAULT:
                result = "NOTIFICATION_MESSAGE_HOLDER_DETAILED_SYSTEM_ERROR_0x00080000";
                break;
            case SYSTEM_FAULT_TOO_MUCH_UNEXPECTED_DUTY_CYCLE_VARIATIONS:
                result = "NOTIFICATION_MESSAGE_HOLDER_DETAILED_SYSTEM_ERROR_0x00100000";
                break;
        }

        return result;
    }

    /**
     * Static and independent of any constant, because one title key is used for every detailed
     * system error.
     */
    public static String getTitleKey() {
        return "NOTIFICATION_11_12_TITLE";
    }
}
