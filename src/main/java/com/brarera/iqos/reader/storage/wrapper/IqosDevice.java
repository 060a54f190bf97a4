/*
 * Declares the shared view of chargers and holders: identity codes, name, battery, connection,
 * notification flag and registration status, plus three property-name constants. The nested
 * RegisteringDeviceStatus turns stored status text back into enum values.
 */
package com.brarera.iqos.reader.storage.wrapper;

import java.io.Serializable;

public interface IqosDevice extends Serializable {
    String PRODUCT_ID = "productId";
    String CODE_IDENTIFY = "codeIdentify";
    String PARENT_PRODUCT_ID = "parentProductId";

    long getDeviceNumber();
    String getDeviceSerialNumber();
    String getName();
    String getCodeIdentify();
    String getAssetKey();
    String getParentProductId();
    String getProductId();
    DeviceType getDeviceType();
    int getBatteryLevel();
    boolean hasNotifications();
    boolean isConnected();
    void setName(String name);
    void setCodeIdentify(String codeIdentify);
    void setAssetKey(String assetKey);
    void setParentProductId(String parentProductId);
    String getParentCodeIdentify();
    void setParentCodeIdentify(String codeIdentify);
    boolean isBLE();
    RegisteringDeviceStatus getStatus();
    boolean isNotificationEnabled();
    void setNotificationEnabled(boolean isNotificationEnabled);

    enum RegisteringDeviceStatus {
        REGISTERING("REGISTERING"),
        REGISTERED("REGISTERED"),
        FAILED("FAILED"),
        UNREGISTERING("UNREGISTERING");

        private final String statusName;

        RegisteringDeviceStatus(String otherName){
            statusName = otherName;
        }

        public String getValue() {
            return statusName;
        }

        /**
         * Compares the text with each status name, ignoring case, so "failed" gives FAILED.
         * Unknown text returns null, and so does null, because equalsIgnoreCase(null) is false.
         */
        public static RegisteringDeviceStatus getStatus(String statusText){
            for (RegisteringDeviceStatus registeringDeviceStatus : RegisteringDeviceStatus.values()) {
                if (registeringDeviceStatus.statusName.equalsIgnoreCase(statusText)) {
                    return registeringDeviceStatus;
                }
            }
            return null;
        }
    }
}
