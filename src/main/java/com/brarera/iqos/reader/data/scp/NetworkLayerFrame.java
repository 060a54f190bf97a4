/*
 * Parses received SCP frames and serialises built ones, using one CRC routine for both. The
 * characteristic constructor checks length and CRC, then hands the payload bytes to
 * PayloadData.getConcreteInstance. The Builder wraps an existing PayloadData instead, and
 * toByteArray computes a fresh CRC for it. A received frame that fails any check keeps payloadData
 * null, and crcValid stays false when the length checks fail.
 */
package com.brarera.iqos.reader.data.scp;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * SCP network layer frame: [hop count][payload length][payload][CRC-16 low byte][CRC-16 high byte].
 * The CRC is CRC-16/CCITT (polynomial 0x1021, start 0xFFFF) over hop count, length and payload.
 * Hop count 0 addresses the charger, 1 the holder behind it.
 */
public class NetworkLayerFrame {

    /**
     * Hop count byte plus payload length byte.
     */
    private static final int HEADER_LENGTH = 2;
    private static final int CRC_LENGTH = 2;

    private int hopCount;
    private boolean crcValid;
    private PayloadData payloadData;

    /**
     * Built frames count as valid because toByteArray always writes a matching CRC.
     */
    private NetworkLayerFrame(PayloadData payloadData, int hopCount) {
        this.payloadData = payloadData;
        this.hopCount = hopCount;
        this.crcValid = true;
    }

    /**
     * Parses a received value whose byte 0 is the remaining-fragment count and the frame follows.
     */
    public NetworkLayerFrame(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        // Skips the remaining-fragment count, which is not part of the frame or its CRC.
        int start = 1;
        // Five bytes is the least: fragment count, hop count, length and two CRC bytes around an
        // empty payload.
        if (value == null || value.length < start + HEADER_LENGTH + CRC_LENGTH) {
            return;
        }
        hopCount = value[start] & 0xFF;
        int length = value[start + 1] & 0xFF;
        // With a payload length of 3 the CRC sits at indexes 5 and 6, so the value needs at least
        // 7 bytes. Bytes after the CRC are ignored.
        int crcOffset = start + HEADER_LENGTH + length;
        if (value.length < crcOffset + CRC_LENGTH) {
            return;
        }
        int crc = (value[crcOffset] & 0xFF) | (value[crcOffset + 1] & 0xFF) << 8;
        crcValid = crc == crc16(value, start, HEADER_LENGTH + length);
        // A payload shorter than the PayloadData header leaves payloadData null even when the CRC
        // matches.
        if (crcValid && length >= PayloadData.HEADER_LENGTH) {
            byte[] payload = new byte[length];
            System.arraycopy(value, start + HEADER_LENGTH, payload, 0, length);
            payloadData = PayloadData.getConcreteInstance(payload, hopCount);
            payloadData.setHopCount(hopCount);
        }
    }

    /**
     * MSB-first CRC with no reflection and no final XOR: each byte is XORed into the high byte,
     * then shifted out bit by bit.
     */
    private static int crc16(byte[] data, int offset, int length) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        // The int shifts carry bits past bit 15, so only the low 16 are kept.
        return crc & 0xFFFF;
    }

    public PayloadData getPayloadData() {
        return payloadData;
    }

    public boolean isCRCValid() {
        return crcValid;
    }

    public int getLength() {
        // Serialises the whole frame just to measure it: header plus payload plus two CRC bytes.
        return toByteArray().length;
    }

    public byte[] toByteArray() {
        byte[] payload = payloadData.toByteArray();
        byte[] frame = new byte[HEADER_LENGTH + payload.length + CRC_LENGTH];
        frame[0] = (byte) hopCount;
        frame[1] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, HEADER_LENGTH, payload.length);
        int crc = crc16(frame, 0, HEADER_LENGTH + payload.length);
        // Low byte first, the order read back in the parsing constructor.
        frame[frame.length - 2] = (byte) crc;
        frame[frame.length - 1] = (byte) (crc >>> 8);
        return frame;
    }

    public static class Builder {
        private PayloadData payloadData;
        private int hopCount;

        public Builder setPayloadData(PayloadData payloadData) {
            this.payloadData = payloadData;
            return this;
        }

        public Builder setHopCount(int hopCount) {
            this.hopCount = hopCount;
            return this;
        }

        /**
         * If setHopCount is not called, the hop count stays 0.
         */
        public NetworkLayerFrame build() {
            return new NetworkLayerFrame(payloadData, hopCount);
        }
    }
}
