/*
 * Lists the four kinds an IqosDevice reports through getDeviceType.
 */
package com.brarera.iqos.reader.storage.wrapper;

public enum  DeviceType {
    CHARGER, HOLDER, PENDING, MANUAL
}
