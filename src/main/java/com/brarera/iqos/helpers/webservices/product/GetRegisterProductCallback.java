/*
 * Runs the base consumer-products handling and records which charger and holder it added or
 * updated, so subclasses can read them afterwards through the protected getters. Each override
 * calls super first, then stores the serial. The charger hooks also store the product's BLE flag.
 * Device pruning is overridden to do nothing, so this callback never removes stored devices.
 */
package com.brarera.iqos.helpers.webservices.product;

import com.brarera.iqos.data.ConsumerProduct;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;
import com.brarera.iqos.reader.storage.wrapper.HolderDevice;
import com.brarera.iqos.reader.storage.wrapper.PendingChargerDevice;

import java.util.List;

public class GetRegisterProductCallback extends AbstractConsumerProductsCallback {

    /**
     * These keep their defaults, false and null, until a matching hook runs. If a hook runs more
     * than once, the last call's values win.
     */
    private boolean             isChargerBLE;
    private String              holderDeviceSerialNumber;
    private String              chargerDeviceSerialNumber;

    /**
     * Protected, so only subclasses or classes in this package can create one.
     */
    protected GetRegisterProductCallback() {
    }

    @Override
    protected void addPendingDevice(ConsumerProduct product, String serialNumber) {
        super.addPendingDevice(product, serialNumber);
        chargerDeviceSerialNumber = serialNumber;
        isChargerBLE = product.isBleDevice();
    }

    @Override
    protected void updatePendingDevice(ConsumerProduct product, PendingChargerDevice device) {
        super.updatePendingDevice(product, device);
        // Here the serial comes from the stored pending device, not from a parameter.
        chargerDeviceSerialNumber = device.getDeviceSerialNumber();
        isChargerBLE = product.isBleDevice();
    }

    @Override
    protected void updateChargerDevice(ConsumerProduct product, String serialNumber, ChargerDevice oldDevice) {
        super.updateChargerDevice(product, serialNumber, oldDevice);
        chargerDeviceSerialNumber = serialNumber;
        isChargerBLE = product.isBleDevice();
    }

    @Override
    protected void addHolderDevice(ConsumerProduct product, String serialNumber, long deviceTime) {
        super.addHolderDevice(product, serialNumber, deviceTime);
        holderDeviceSerialNumber = serialNumber;
    }

    @Override
    protected void updateHolderDevice(ConsumerProduct product, HolderDevice device) {
        super.updateHolderDevice(product, device);
        // The holder serial comes from the existing device, as with updatePendingDevice.
        holderDeviceSerialNumber = device.getDeviceSerialNumber();
    }


    protected String getChargerDeviceSerialNumber() {
        return chargerDeviceSerialNumber;
    }

    protected boolean isChargerBLE() {
        return isChargerBLE;
    }

    protected String getHolderDeviceSerialNumber() {
        return holderDeviceSerialNumber;
    }

    /**
     * Empty on purpose in effect: unlike GetConsumerProductsCallback, no stored device is removed
     * after a registration response.
     */
    @Override
    protected void removeUnnecessaryDevices(List<ConsumerProduct> productList) {
    }
}
