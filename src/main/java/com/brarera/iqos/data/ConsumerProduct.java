/*
 * Gson data holder for one product registered to the consumer: each private field is filled from
 * the JSON key named in its SerializedName annotation and read back through a getter. No code here
 * sets the fields, so a key missing from the response leaves its String null.
 */
package com.brarera.iqos.data;

import com.google.gson.annotations.SerializedName;

/**
 * A product registered to the consumer, as the CONSUMER service lists it.
 */
public class ConsumerProduct {

    /**
     * Gson matches keys by the SerializedName value, not the field name, so renaming a field is
     * harmless but changing an annotation string breaks parsing.
     */
    @SerializedName("ProductID")
    private String productId;

    @SerializedName("ParentProductID")
    private String parentProductId;

    @SerializedName("ParentCodentifyID")
    private String parentCodeIdentify;

    @SerializedName("CodentifyID")
    private String codentifyId;

    @SerializedName("DeviceSerialNumber")
    private String deviceSerialNumber;

    @SerializedName("DeviceType")
    private String deviceType;

    @SerializedName("ProductKey")
    private String productKey;

    @SerializedName("ProductName")
    private String productName;

    @SerializedName("Status")
    private String status;

    @SerializedName("StatusMessage")
    private String statusMessage;

    /**
     * A primitive, so an absent IsBleDevice key, or one holding JSON null, reads as false rather
     * than null.
     */
    @SerializedName("IsBleDevice")
    private boolean bleDevice;

    public String getProductId() {
        return productId;
    }

    public String getParentProductId() {
        return parentProductId;
    }

    public String getParentCodeIdentify() {
        return parentCodeIdentify;
    }

    public String getCodentifyId() {
        return codentifyId;
    }

    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getProductName() {
        return productName;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public boolean isBleDevice() {
        return bleDevice;
    }
}
