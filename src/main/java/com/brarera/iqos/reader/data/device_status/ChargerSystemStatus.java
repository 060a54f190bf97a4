/*
 * Decodes the holder connection from the low two bits of a charger status value and ignores the
 * upper bits. For example, 0x06 masks to 2 and gives TX_PIN_NOT_CONNECTED. 0x03 masks to 3 and
 * falls to the default, CONNECTED, as does 0.
 */
package com.brarera.iqos.reader.data.device_status;

/**
 * Charger system status byte; bits 0-1 tell how the holder is connected.
 */
public class ChargerSystemStatus {

    public enum HolderConnection {
        CONNECTED,
        RX_PIN_NOT_CONNECTED,
        TX_PIN_NOT_CONNECTED;

        public String getKey() {
            // For example, RX_PIN_NOT_CONNECTED gives
            // NOTIFICATION_MESSAGE_CHARGER_STATUS_RX_PIN_NOT_CONNECTED, so renaming a constant
            // changes its key.
            return "NOTIFICATION_MESSAGE_CHARGER_STATUS_" + name();
        }

        public String getTitle() {
            return HolderDetailedSystemError.getTitleKey();
        }
    }

    private final HolderConnection holderConnection;

    public ChargerSystemStatus(int value) {
        switch (value & 0b11) {
            case 1:
                holderConnection = HolderConnection.RX_PIN_NOT_CONNECTED;
                break;
            case 2:
                holderConnection = HolderConnection.TX_PIN_NOT_CONNECTED;
                break;
            default:
                holderConnection = HolderConnection.CONNECTED;
                break;
        }
    }

    public HolderConnection getHolderConnection() {
        return holderConnection;
    }
}
