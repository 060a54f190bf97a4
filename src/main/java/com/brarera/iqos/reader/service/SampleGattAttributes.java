/*
 * Maps GATT UUID strings to readable names through a static table filled once in the class
 * initializer, and builds sets of parsed UUIDs for characteristic matching. The name table and the
 * UUID sets overlap only partly: the serial-number UUIDs appear in the sets but not in the table,
 * so lookup returns the caller's default for them. Keys are compared as exact strings, so lookups
 * need the lowercase hyphenated form used by these constants.
 */
package com.brarera.iqos.reader.service;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

/**
 * Known GATT attribute UUIDs and their readable names.
 */
public class SampleGattAttributes {
    /**
     * Filled only by the static block below; any string not put there makes lookup fall back to
     * its default.
     */
    private static HashMap<String, String> attributes = new HashMap<>();
    public static String HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";
    /**
     * Not registered in the name table, so lookup returns the default for this UUID.
     */
    public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    public static final String RRP_SERVICE = "daebb240-b041-11e4-9e45-0002a5d5c51b";
    public static final String SCP_CONTROL_POINT = "e16c6e20-b041-11e4-a4c3-0002a5d5c51b";
    public static final String DEVICE_STATUS = "ecdfa4c0-b041-11e4-8b67-0002a5d5c51b";
    public static final String BATTERY_INFORMATION = "f8a54120-b041-11e4-9be7-0002a5d5c51b";
    public static final String SERIAL_NUMBER_CHARACTERISTIC = "00002a25-0000-1000-8000-00805f9b34fb";
    /**
     * Second serial-number UUID; both getters below always add it together with
     * SERIAL_NUMBER_CHARACTERISTIC.
     */
    public static final String SERIAL_NUMBER_CHARACTERISTIC_EMULATOR = "daebb240-b041-11e4-9e45-0002a5d5c52c";

    static {
        // Sample Services.
        attributes.put("0000180d-0000-1000-8000-00805f9b34fb", "Heart Rate Service");
        attributes.put("0000180a-0000-1000-8000-00805f9b34fb", "Device Information Service");
        // Characteristics and PMI attributes.
        attributes.put(HEART_RATE_MEASUREMENT, "Heart Rate Measurement");
        attributes.put("00002a29-0000-1000-8000-00805f9b34fb", "Manufacturer Name String");
        attributes.put("b2a9e900-b041-11e4-ab18-0002a5d5c51b", "PMI SCP over GATT Service");
        attributes.put("cfc64d80-b041-11e4-97ec-0002a5d5c51b", "PMI SCP Control Point");
        attributes.put(RRP_SERVICE, "RRP Service");
        attributes.put(SCP_CONTROL_POINT, "SCP Control Point");
        attributes.put(DEVICE_STATUS, "Device Status");
        attributes.put(BATTERY_INFORMATION, "Battery Information");
    }

    /**
     * Builds a new HashSet of five parsed UUIDs on each call, so a caller may change the result
     * without affecting later calls.
     */
    public static Collection<UUID> getPmiCharacteristicUuid(){
        Collection<UUID> UUIDs = new HashSet<>();

        UUIDs.add(UUID.fromString(SERIAL_NUMBER_CHARACTERISTIC));
        UUIDs.add(UUID.fromString(SERIAL_NUMBER_CHARACTERISTIC_EMULATOR));
        UUIDs.add(UUID.fromString(SCP_CONTROL_POINT));
        UUIDs.add(UUID.fromString(DEVICE_STATUS));
        UUIDs.add(UUID.fromString(BATTERY_INFORMATION));

        return UUIDs;
    }

    /**
     * Returns a new two-element subset of the set built by getPmiCharacteristicUuid.
     */
    public static Collection<UUID> getSerialNumberCharacteristicUuid(){
        Collection<UUID> UUIDs = new HashSet<>();

        UUIDs.add(UUID.fromString(SERIAL_NUMBER_CHARACTERISTIC));
        UUIDs.add(UUID.fromString(SERIAL_NUMBER_CHARACTERISTIC_EMULATOR));

        return UUIDs;
    }

    /**
     * A miss, including a null uuid (HashMap allows a null key), yields defaultName; for example
     * lookup(DEVICE_STATUS, "Unknown") gives "Device Status", while
     * lookup(SERIAL_NUMBER_CHARACTERISTIC, "Unknown") gives "Unknown".
     */
    public static String lookup(String uuid, String defaultName) {
        String name = attributes.get(uuid);
        return name == null ? defaultName : name;
    }
}
