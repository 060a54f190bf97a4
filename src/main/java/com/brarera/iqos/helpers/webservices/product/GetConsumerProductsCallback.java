/*
 * Prunes stored devices whose serial numbers are not in the consumer-products response. It first
 * builds the set of serials to keep: the upper-cased serials from the response, the configured BLE
 * white list, and the holders paired with stored chargers that are on that white list. It then
 * walks the device list from PreferenceHelper and removes each device whose serial is outside that
 * set and which is not mid-registration. Removal goes through the PreferenceHelper call that
 * matches the device's type.
 */
package com.brarera.iqos.helpers.webservices.product;

import android.util.Log;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.brarera.iqos.data.ConsumerProduct;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.reader.helpers.DeviceUtils;
import com.brarera.iqos.reader.helpers.PreferenceHelper;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;
import com.brarera.iqos.reader.storage.wrapper.DeviceType;
import com.brarera.iqos.reader.storage.wrapper.HolderDevice;
import com.brarera.iqos.reader.storage.wrapper.IqosDevice;

import java.util.List;
import java.util.Set;

public class GetConsumerProductsCallback extends AbstractConsumerProductsCallback {

    private static final String TAG = GetConsumerProductsCallback.class.getSimpleName();

    @Override
    protected void removeUnnecessaryDevices(List<ConsumerProduct> productList) {
        // Products with a null serial are skipped, and the rest are upper-cased through
        // DeviceUtils. Stored serials are compared below exactly as stored, so a device is kept
        // only if its stored serial has this same form.
        Set<String> serialNumberSet = Stream.of(productList)
                .filter(product -> product.getDeviceSerialNumber() != null)
                .map(product -> DeviceUtils.toUpperCaseSerial(product.getDeviceSerialNumber()))
                .collect(Collectors.toSet());

        List<String> bleWhiteList = JsonValidator.listWith(ConfigurationManager.getInstance().getBleWhiteList(), String.class);
        // Only chargers whose own serial is on the white list count here, and only if they have a
        // holder. Each such holder's serial is kept even when the response does not list it.
        List<String> holderWhiteList = Stream.of(PreferenceHelper.getInstance().getChargerDeviceList())
                .filter(charger -> bleWhiteList.contains(charger.getDeviceSerialNumber()))
                .filter(charger -> charger.getHolderDevice() != null)
                .map(charger -> charger.getHolderDevice().getDeviceSerialNumber())
                .collect(Collectors.toList());

        serialNumberSet.addAll(bleWhiteList);
        serialNumberSet.addAll(holderWhiteList);

        List<IqosDevice> deviceList = PreferenceHelper.getInstance().getDeviceList();

        // Example: the response lists A1, the white list has B2, and stored charger B2 holds H3.
        // With stored devices A1, B2, H3 and X9, only X9 is removed, and not even X9 if its status
        // is REGISTERING. A device with a null serial is never removed.
        Stream.of(deviceList)
                .filter(device -> device.getDeviceSerialNumber() != null
                        && !serialNumberSet.contains(device.getDeviceSerialNumber())
                        && !IqosDevice.RegisteringDeviceStatus.REGISTERING.equals(device.getStatus()))
                .forEach(device -> {
                    Log.i(TAG, "Removing device with serial: " + device.getDeviceSerialNumber());
                    // A device of any other type is only logged, not removed.
                    if (device.getDeviceType() == DeviceType.CHARGER) {
                        PreferenceHelper.getInstance().forgetDevice((ChargerDevice) device);
                    } else if (device.getDeviceType() == DeviceType.PENDING) {
                        PreferenceHelper.getInstance().removePendingChargerSerialByDeviceSerialNumber(device.getDeviceSerialNumber());
                    } else if (device.getDeviceType() == DeviceType.HOLDER) {
                        PreferenceHelper.getInstance().removeHolder((HolderDevice) device);
                    }
                });
    }
}
