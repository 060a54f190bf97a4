/*
 * Stateless static helpers. Each multi-byte conversion puts byte 0 at the least significant end,
 * and the byte values are masked so they read as unsigned.
 */
package com.brarera.iqos.reader.helpers;

/**
 * Conversions between device byte order (little-endian, least significant byte first) and Java
 * numbers, plus bit tests counted from the least significant bit (bit 0).
 */
public final class BinaryHelper {

    private BinaryHelper() {
    }

    public static String arrayToHexString(byte[] array) {
        if (array == null) {
            return "null";
        }
        // Three characters per byte; trim drops the last space, giving for example "0A FF".
        StringBuilder builder = new StringBuilder(array.length * 3);
        for (byte b : array) {
            builder.append(String.format("%02X ", b));
        }
        return builder.toString().trim();
    }

    public static int convertTwoBytesToInteger(byte b0, byte b1) {
        // For example, 0x34, 0x12 gives 0x1234.
        return (b0 & 0xFF) | (b1 & 0xFF) << 8;
    }

    public static int convertThreeBytesToInteger(byte b0, byte b1, byte b2) {
        return (b0 & 0xFF) | (b1 & 0xFF) << 8 | (b2 & 0xFF) << 16;
    }

    public static long convertFourBytesToLong(byte b0, byte b1, byte b2, byte b3) {
        // Masking with 0xFFL keeps the shift in long, so a top byte of 0x80 gives 2147483648
        // rather than a negative number.
        return (b0 & 0xFFL) | (b1 & 0xFFL) << 8 | (b2 & 0xFFL) << 16 | (b3 & 0xFFL) << 24;
    }

    public static byte[] convertIntToByteArray(int value) {
        // For example, 0x12345678 gives 78 56 34 12.
        return new byte[]{(byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24)};
    }

    public static byte[] convertLongToByteArray(long value) {
        byte[] result = new byte[8];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) (value >>> (8 * i));
        }
        return result;
    }

    public static byte[] unsignedInt16ToBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >>> 8)};
    }

    public static boolean isFlag(int flags, int position) {
        return (flags >> position & 1) == 1;
    }

    public static int getBits(int value, int start, int count) {
        // For example, getBits(0xB4, 2, 3): 0xB4 >> 2 is 0x2D, and its low three bits 101 give 5.
        return value >> start & ((1 << count) - 1);
    }
}
