/*
 * Persists a manually added device with Realm, keyed by codeIdentify. All values come from a
 * ManualDevice through the copy constructor. The class offers only getters, so it gives no way to
 * change a column after construction.
 */
package com.brarera.iqos.reader.storage.objects.device;

import com.brarera.iqos.reader.storage.wrapper.ManualDevice;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ManualDeviceRealm extends RealmObject {

    /**
     * Matches the name of the primary-key field codeIdentify, for field-name based Realm queries.
     */
    public static final String CODE_IDENTIFY = "codeIdentify";

    @PrimaryKey
    private String codeIdentify;

    private String productId;

    private String status;

    private String name;

    private boolean isBleDevice;

    private String parentProductId;

    private String parentCodeIdentify;

    public ManualDeviceRealm(){
    }

    public ManualDeviceRealm(ManualDevice manualDevice) {
        codeIdentify = manualDevice.getCodeIdentify();
        productId = manualDevice.getProductId();
        // As in the charger, this stores the string value of the status, and a null status is kept
        // as null instead of calling getValue on it.
        status = manualDevice.getStatus() != null ? manualDevice.getStatus().getValue() : null;
        name = manualDevice.getName();
        isBleDevice = manualDevice.isBleDevice();
        parentProductId = manualDevice.getParentProductId();
        parentCodeIdentify = manualDevice.getParentCodeIdentify();
    }

    public String getCodeIdentify() {
        return codeIdentify;
    }

    public String getProductId() {
        return productId;
    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public boolean isBleDevice() {
        return isBleDevice;
    }

    public String getParentProductId() {
        return parentProductId;
    }

    public String getParentCodeIdentify() {
        return parentCodeIdentify;
    }
}
