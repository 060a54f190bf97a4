/*
 * Reconciles the device records stored on the phone with a list of consumer products returned by a
 * webservice. onSuccess parses the response with getConsumerProducts and lets a subclass prune
 * local devices through removeUnnecessaryDevices. It then drops manual entries for products the
 * server reports as failed, and sends each remaining product, by its device type, to helpers that
 * add or update charger, pending-charger, holder or manual records. Manual entries are removed
 * through deleteManualDevice, matching on codentify or serial, whenever a product lands in a
 * charger, pending or holder record. One device-update broadcast is sent at the end.
 */
package com.brarera.iqos.helpers.webservices.product;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarera.iqos.data.ConsumerProduct;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.datamanager.ContentUpdateManager;
import com.brarera.iqos.helpers.schedulers.ConsumerProductsStatusUpdater;
import com.brarera.iqos.helpers.webservices.callbacks.SilentIQOSWebserviceCallback;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.analytics.events.DeviceRegistrationEvent;
import com.brarera.iqos.reader.helpers.DeviceUtils;
import com.brarera.iqos.reader.helpers.PreferenceHelper;
import com.brarera.iqos.reader.service.BluetoothLeService;
import com.brarera.iqos.reader.service.DeviceConnection;
import com.brarera.iqos.reader.storage.helpers.ChargerDeviceDao;
import com.brarera.iqos.reader.storage.helpers.HolderDeviceDao;
import com.brarera.iqos.reader.storage.helpers.ManualDeviceDao;
import com.brarera.iqos.reader.storage.helpers.PendingChargerDeviceDao;
import com.brarera.iqos.reader.storage.objects.device.ManualDeviceRealm;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;
import com.brarera.iqos.reader.storage.wrapper.HolderDevice;
import com.brarera.iqos.reader.storage.wrapper.IqosDevice;
import com.brarera.iqos.reader.storage.wrapper.IqosDeviceHelper;
import com.brarera.iqos.reader.storage.wrapper.ManualDevice;
import com.brarera.iqos.reader.storage.wrapper.PendingChargerDevice;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import static com.brarera.iqos.reader.helpers.DeviceUtils.toUpperCaseSerial;
import static com.brarera.iqos.reader.storage.wrapper.IqosDevice.RegisteringDeviceStatus.FAILED;
import static com.brarera.iqos.reader.storage.wrapper.IqosDevice.RegisteringDeviceStatus.REGISTERED;
import static com.brarera.iqos.reader.storage.wrapper.IqosDevice.RegisteringDeviceStatus.REGISTERING;
import static com.brarera.iqos.reader.storage.wrapper.IqosDevice.RegisteringDeviceStatus.UNREGISTERING;

public abstract class AbstractConsumerProductsCallback extends SilentIQOSWebserviceCallback {
    private static final String TAG = AbstractConsumerProductsCallback.class.getSimpleName();

    /**
     * Picks the parse shape from the first character only: "[" is read as a JSON array, "{" as one
     * object wrapped in a singleton list, and anything else gives an empty list. The text is not
     * trimmed, so a body of " [...]" with a leading space also yields an empty list. A null
     * content throws at startsWith. Both fallback lists are immutable, so callers must not add to
     * the result.
     */
    public static List<ConsumerProduct> getConsumerProducts(String content) {
        List<ConsumerProduct> products;
        if (content.startsWith("[")) {
            final Gson gson = new Gson();
            final Type listType = new TypeToken<List<ConsumerProduct>>() {}.getType();
            products = gson.fromJson(content, listType);
        } else if (content.startsWith("{")) {
            final Gson gson = new Gson();
            final ConsumerProduct consumerProduct;
            consumerProduct = gson.fromJson(content, ConsumerProduct.class);
            products = Collections.singletonList(consumerProduct);
        } else {
            products = Collections.emptyList();
        }
        return products;
    }

    @Override
    public void onSuccess(String content, int code) {
        super.onSuccess(content, code);
        List<ConsumerProduct> consumerProducts = getConsumerProducts(content);

        // Statuses are compared case-insensitively against each enum's string value. A product
        // with a null status passes this filter, because equalsIgnoreCase(null) is false.
        List<ConsumerProduct> notFailedConsumerProducts = Stream.of(consumerProducts).
                filter(o -> !FAILED.getValue().equalsIgnoreCase(o.getStatus())
                        && !UNREGISTERING.getValue().equalsIgnoreCase(o.getStatus())).collect(Collectors.toList());

        // The subclass only ever sees the non-failed list, so FAILED and UNREGISTERING products
        // count as absent when it decides what to prune. Pruning is skipped entirely in the
        // disconnected demo build.
        if (!BuildHelper.isDisconnectedDemo()) {
            removeUnnecessaryDevices(notFailedConsumerProducts);
        }

        // This runs over the full list, not the filtered one. The failure message is shown only
        // when a matching manual entry was actually deleted and a current context exists.
        Stream.of(consumerProducts).
                filter(o -> FAILED.getValue().equalsIgnoreCase(o.getStatus())).
                forEach(o -> {
                    if (deleteManualDevice(o)) {
                        Context context = ContentUpdateManager.getInstance().getCurrentContext();
                        if (context != null) {
                            ConsumerProductsStatusUpdater.getInstance(context).showFailMessage(o);
                        }
                    }
                });

        // Products with neither a serial nor a codentify are ignored from here on, since nothing
        // could be matched or stored for them.
        Stream.of(notFailedConsumerProducts).
                filter(o -> o.getDeviceSerialNumber() != null || o.getCodentifyId() != null).
                forEach(consumerProduct -> {
                    final String deviceSerialNumber;
                    if (consumerProduct.getDeviceSerialNumber() != null) {
                        // The serial is normalised with toUpperCaseSerial before every lookup, so
                        // DAO queries compare against the same form.
                        deviceSerialNumber = toUpperCaseSerial(consumerProduct.getDeviceSerialNumber());
                    } else {
                        deviceSerialNumber = null;
                    }

                    String type;

                    // Lowercasing lets "Charger" or "HOLDER" match the cases below. A null type
                    // becomes "", which falls through to default.
                    if (consumerProduct.getDeviceType() != null) {
                        type = consumerProduct.getDeviceType().toLowerCase();
                    } else {
                        type = "";
                    }

                    switch (type) {
                        case "charger":
                            // A charger known only by codentify, with no serial, is skipped by
                            // this branch because every lookup below is keyed by serial.
                            if (deviceSerialNumber != null) {

                                // Lookup order is existing charger, then pending charger, then
                                // creation. With a REGISTERING status and no record of either
                                // kind, only a REGISTERING manual entry is added. Any other status
                                // creates a pending device and removes the manual placeholder.
                                ChargerDevice chargerDevice = ChargerDeviceDao.getInstance().findChargerByDeviceSerialNumber(deviceSerialNumber);
                                if (chargerDevice == null) {
                                    final PendingChargerDevice pendingChargerDevice;
                                    pendingChargerDevice = PendingChargerDeviceDao.getInstance()
                                            .getByChargerDeviceSerialNumber(deviceSerialNumber);
                                    if (pendingChargerDevice == null) {
                                        if (REGISTERING.getValue().equalsIgnoreCase(consumerProduct.getStatus())) {
                                            addDeviceToManual(consumerProduct, REGISTERING);
                                        } else {
                                            addPendingDevice(consumerProduct, deviceSerialNumber);
                                            deleteManualDeviceWhenRegistered(consumerProduct);
                                        }
                                    } else {
                                        deleteManualDeviceWhenRegistered(consumerProduct);
                                        updatePendingDevice(consumerProduct, pendingChargerDevice);
                                    }
                                } else {
                                    // Matches the transition from local REGISTERING to server
                                    // "registered". The local status is compared as an enum, the
                                    // server status as a string. The registration is logged and a
                                    // full BLE read is triggered before the record is overwritten.
                                    if (REGISTERING.equals(chargerDevice.getStatus())
                                            && REGISTERED.getValue().equalsIgnoreCase(consumerProduct.getStatus())) {
                                        AnalyticsHelper.getInstance().logEvent(new DeviceRegistrationEvent(DeviceRegistrationEvent.Type.REGISTERED));
                                        readAllDataFromDevice(chargerDevice);
                                    }
                                    deleteManualDeviceWhenRegistered(consumerProduct);
                                    // updateChargerDevice also deletes any pending entry with the
                                    // same serial, so the confirmed charger record replaces it.
                                    updateChargerDevice(consumerProduct, deviceSerialNumber, chargerDevice);
                                }
                            }
                            break;
                        case "holder":
                            if (deviceSerialNumber != null) {

                                // Holders are looked up by the numeric device number derived from
                                // the serial, not by the serial string itself.
                                final long number = DeviceUtils.getDeviceNumberFromSerial(deviceSerialNumber);

                                HolderDevice holderDevice =
                                        HolderDeviceDao.getInstance().getByDeviceNumber(number);

                                if (holderDevice == null) {
                                    if (REGISTERING.getValue().equalsIgnoreCase(consumerProduct.getStatus())) {
                                        addDeviceToManual(consumerProduct, REGISTERING);
                                    } else {
                                        addHolderDevice(consumerProduct, deviceSerialNumber, number);
                                        deleteManualDeviceWhenRegistered(consumerProduct);
                                    }
                                } else {
                                    deleteManualDeviceWhenRegistered(consumerProduct);
                                    updateHolderDevice(consumerProduct, holderDevice);
                                }
                            }
                            break;
                        default:
                            // An unknown or missing type becomes a manual entry only while the
                            // status is REGISTERING and no BLE registration is already under way
                            // for that serial. A "registered" status goes to
                            // proceedWithUnknownDeviceType. Other statuses leave storage
                            // untouched. The error log below runs for every product reaching
                            // default, including ones just handled.
                            if (REGISTERING.getValue().equalsIgnoreCase(consumerProduct.getStatus()) && notRegisteringBleDevice(consumerProduct)) {
                                addDeviceToManual(consumerProduct, REGISTERING);
                            } else if (REGISTERED.getValue().equalsIgnoreCase(consumerProduct.getStatus())) {
                                proceedWithUnknownDeviceType(consumerProduct);
                            }

                            Log.e(TAG, "Unknown DeviceType: " + consumerProduct.getDeviceType());
                    }
                });


        // Sent once per response after all products are processed, even when the list was empty.
        PreferenceHelper.getInstance().sendDeviceUpdateBroadcast();
    }

    /**
     * Returns false if a stored charger with this serial is locally REGISTERING, or if any BLE
     * manual entry's code identify equals the serial, ignoring case. Otherwise returns true,
     * including when the product has no serial. Example: serial "ab12" becomes "AB12"; a BLE
     * manual entry with code "ab12" gives count 1, so the result is false.
     */
    protected boolean notRegisteringBleDevice(ConsumerProduct consumerProduct) {

        final String deviceSerialNumber;
        if (consumerProduct.getDeviceSerialNumber() != null) {
            deviceSerialNumber = toUpperCaseSerial(consumerProduct.getDeviceSerialNumber());
        } else {
            deviceSerialNumber = null;
        }

        if (deviceSerialNumber != null) {

            ChargerDevice chargerDevice = ChargerDeviceDao.getInstance().findChargerByDeviceSerialNumber(deviceSerialNumber);

            if (chargerDevice != null && chargerDevice.getStatus() == REGISTERING) {
                return false;
            }

            return    Stream.of(ManualDeviceDao.getInstance().getAll()).
                    filter(o -> o.isBLE() && deviceSerialNumber.equalsIgnoreCase(o.getCodeIdentify())).
                    count() == 0;

        }

        return true;
    }

    /**
     * Receives the list with FAILED and UNREGISTERING products already removed. It is not called
     * in the disconnected demo build.
     */
    protected abstract void removeUnnecessaryDevices(List<ConsumerProduct> finalConsumerProductList);

    /**
     * Called for "registered" products with an unrecognised type and does nothing without a
     * serial. An existing charger is handled like the charger branch, but the event and BLE read
     * fire whenever the local status is REGISTERING. A pending charger has its product fields
     * refreshed in place. Otherwise the result depends on whether any BLE manual entries exist.
     */
    protected void proceedWithUnknownDeviceType(ConsumerProduct consumerProduct) {
        final String deviceSerialNumber;
        if (consumerProduct.getDeviceSerialNumber() != null) {
            deviceSerialNumber = toUpperCaseSerial(consumerProduct.getDeviceSerialNumber());
        } else {
            deviceSerialNumber = null;
        }

        if (deviceSerialNumber != null) {
            ChargerDevice chargerDevice = ChargerDeviceDao.getInstance().findChargerByDeviceSerialNumber(deviceSerialNumber);

            if (chargerDevice != null) {
                if (REGISTERING.equals(chargerDevice.getStatus())) {
                    AnalyticsHelper.getInstance().logEvent(new DeviceRegistrationEvent(DeviceRegistrationEvent.Type.REGISTERED));
                    readAllDataFromDevice(chargerDevice);
                }
                deleteManualDeviceWhenRegistered(consumerProduct);
                updateChargerDevice(consumerProduct, deviceSerialNumber, chargerDevice);
            } else {

                PendingChargerDevice pendingChargerDevice =
                        PendingChargerDeviceDao.getInstance().getByChargerDeviceSerialNumber(deviceSerialNumber);
                if (pendingChargerDevice != null) {
                    deleteManualDeviceWhenRegistered(consumerProduct);
                    // Only codentify, asset key, product ids and name are copied here. The BLE
                    // flag and parent code identify stay as stored, unlike in updatePendingDevice.
                    pendingChargerDevice.setCodeIdentify(consumerProduct.getCodentifyId());
                    pendingChargerDevice.setAssetKey(consumerProduct.getProductKey());
                    pendingChargerDevice.setProductId(consumerProduct.getProductId());
                    pendingChargerDevice.setParentProductId(consumerProduct.getParentProductId());
                    if (consumerProduct.getProductName() != null) {
                        pendingChargerDevice.setName(consumerProduct.getProductName());
                    }

                    PendingChargerDeviceDao.getInstance().updateConsumerProductFields(pendingChargerDevice);
                }
                else {
                    List<ManualDevice> manualDevices = ManualDeviceDao.getInstance().getAll();

                    List<ManualDevice> bleManualDevices = Stream.of(manualDevices)
                            .filter(ManualDevice::isBLE)
                            .toList();

                    // With BLE manual entries present, a pending device is created only when a
                    // manual entry matching this product was deleted. If the entries belong to
                    // other devices, nothing is added. With none present, any match is deleted and
                    // replaced by a REGISTERED manual entry.
                    if (!bleManualDevices.isEmpty()) {
                        if (deleteManualDevice(consumerProduct)) {
                            addPendingDevice(consumerProduct, deviceSerialNumber);
                        }
                    } else {
                        deleteManualDevice(consumerProduct);
                        addDeviceToManual(consumerProduct, REGISTERED);
                    }
                }

            }
        }
    }

    /**
     * Does nothing when both identifiers are null. The code identify prefers codentify and falls
     * back to the serial: codentify null with serial "X1" stores "X1". Unlike the other builders,
     * the name is set even when null. The status updater is started only for non-REGISTERED
     * entries and only when a context is available.
     */
    private void addDeviceToManual(ConsumerProduct consumer, @NonNull IqosDevice.RegisteringDeviceStatus deviceStatus) {
        if (consumer.getCodentifyId() != null || consumer.getDeviceSerialNumber() != null) {
            ManualDevice manualDevice = new ManualDevice();
            manualDevice.setCodeIdentify(consumer.getCodentifyId() != null ? consumer.getCodentifyId() : consumer.getDeviceSerialNumber());
            if (consumer.getProductId() != null) {
                manualDevice.setProductId(consumer.getProductId());
            }

            if (consumer.getParentProductId() != null) {
                manualDevice.setParentProductId(consumer.getParentProductId());
            }

            if (consumer.getParentCodeIdentify() != null) {
                manualDevice.setParentCodeIdentify(consumer.getParentCodeIdentify());
            }

            manualDevice.setName(consumer.getProductName());
            manualDevice.setStatus(deviceStatus.getValue());
            ManualDeviceDao.getInstance().insertObject(new ManualDeviceRealm(manualDevice));
            Context context = ContentUpdateManager.getInstance().getCurrentContext();
            if (context != null && deviceStatus != REGISTERED) {
                ConsumerProductsStatusUpdater.getInstance(context).start();
            }
        }
    }

    /**
     * The device number is derived from the already-uppercased serial. The new record is persisted
     * through PreferenceHelper rather than the pending-charger DAO.
     */
    protected void addPendingDevice(ConsumerProduct consumer, String deviceSerialNumber) {
        PendingChargerDevice pendingDevice =
                new PendingChargerDevice(deviceSerialNumber, DeviceUtils.getDeviceNumberFromSerial(deviceSerialNumber));
        pendingDevice.setAssetKey(consumer.getProductKey());
        pendingDevice.setCodeIdentify(consumer.getCodentifyId());
        pendingDevice.setBLE(consumer.isBleDevice());
        pendingDevice.setProductId(consumer.getProductId());
        pendingDevice.setParentProductId(consumer.getParentProductId());
        pendingDevice.setParentCodeIdentify(consumer.getParentCodeIdentify());
        if (consumer.getProductName() != null) {
            pendingDevice.setName(consumer.getProductName());
        }

        PreferenceHelper.getInstance().addChargerPendingDevice(pendingDevice);
    }

    /**
     * Every field is overwritten with the server value, nulls included, except the name, which is
     * kept when the server sends none.
     */
    protected void updatePendingDevice(ConsumerProduct consumer, PendingChargerDevice pendingChargerDevice) {
        pendingChargerDevice.setAssetKey(consumer.getProductKey());
        pendingChargerDevice.setCodeIdentify(consumer.getCodentifyId());
        pendingChargerDevice.setBLE(consumer.isBleDevice());
        pendingChargerDevice.setProductId(consumer.getProductId());
        pendingChargerDevice.setParentProductId(consumer.getParentProductId());
        pendingChargerDevice.setParentCodeIdentify(consumer.getParentCodeIdentify());
        if (consumer.getProductName() != null) {
            pendingChargerDevice.setName(consumer.getProductName());
        }

        PendingChargerDeviceDao.getInstance().updateConsumerProductFields(pendingChargerDevice);
    }

    /**
     * The status is overwritten only when the server supplies one, mapped from its string form by
     * getStatus. After saving, the pending entry with the same serial is removed so a serial is
     * not held as both charger and pending.
     */
    protected void updateChargerDevice(ConsumerProduct consumer, String serialNumber, ChargerDevice chargerDevice) {

        chargerDevice.setAssetKey(consumer.getProductKey());
        chargerDevice.setCodeIdentify(consumer.getCodentifyId());
        chargerDevice.setProductId(consumer.getProductId());
        chargerDevice.setParentProductId(consumer.getParentProductId());
        chargerDevice.setParentCodeIdentify(consumer.getParentCodeIdentify());
        if (consumer.getProductName() != null) {
            chargerDevice.setName(consumer.getProductName());
        }
        if (consumer.getStatus() != null) {
            chargerDevice.setStatus(IqosDevice.RegisteringDeviceStatus.getStatus(consumer.getStatus()));
        }

        ChargerDeviceDao.getInstance().updateConsumerProductFields(chargerDevice);
        PendingChargerDeviceDao.getInstance().removeByDeviceSerialNumber(serialNumber);
    }

    /**
     * Builds a new holder keyed by the uppercased serial and its derived number, copying the
     * product fields, and stores it through PreferenceHelper.
     */
    protected void addHolderDevice(ConsumerProduct consumer, String serialNumber, long deviceNumber) {
        HolderDevice holderDevice = new HolderDevice(serialNumber, deviceNumber);
        holderDevice.setAssetKey(consumer.getProductKey());
        holderDevice.setCodeIdentify(consumer.getCodentifyId());
        holderDevice.setBLE(consumer.isBleDevice());
        holderDevice.setProductId(consumer.getProductId());
        holderDevice.setParentProductId(consumer.getParentProductId());
        holderDevice.setParentCodeIdentify(consumer.getParentCodeIdentify());
        if (consumer.getProductName() != null) {
            holderDevice.setName(consumer.getProductName());
        }
        PreferenceHelper.getInstance().addHolderDevice(holderDevice);
    }

    /**
     * Refreshes the holder from the product, taking the serial exactly as the server sent it. As
     * elsewhere, the name is kept when the server's is null.
     */
    protected void updateHolderDevice(ConsumerProduct consumer, HolderDevice holderDevice) {
        holderDevice.setDeviceSerialNumber(consumer.getDeviceSerialNumber());
        holderDevice.setAssetKey(consumer.getProductKey());
        holderDevice.setCodeIdentify(consumer.getCodentifyId());
        holderDevice.setBLE(consumer.isBleDevice());
        holderDevice.setProductId(consumer.getProductId());
        holderDevice.setParentProductId(consumer.getParentProductId());
        holderDevice.setParentCodeIdentify(consumer.getParentCodeIdentify());
        if (consumer.getProductName() != null) {
            holderDevice.setName(consumer.getProductName());
        }
        HolderDeviceDao.getInstance().updateConsumerProductFields(holderDevice);
    }

    /**
     * Silently does nothing if the BLE service is not running or holds no connection for this
     * charger.
     */
    private static void readAllDataFromDevice(ChargerDevice chargerDevice) {
        BluetoothLeService bluetoothLeService = BluetoothLeService.getInstance();
        if (bluetoothLeService != null) {
            DeviceConnection deviceConnection = bluetoothLeService.getDeviceConnection(chargerDevice);
            if (deviceConnection != null) {
                deviceConnection.readAllCharacteristics();
            }
        }
    }

    /**
     * The registration event is logged only when at least one manual entry was actually removed,
     * so products without a placeholder do not log.
     */
    private void deleteManualDeviceWhenRegistered(ConsumerProduct consumer) {
        if (deleteManualDevice(consumer)) {
            AnalyticsHelper.getInstance().logEvent(new DeviceRegistrationEvent(DeviceRegistrationEvent.Type.REGISTERED));
        }
    }

    /**
     * Deletes every manual entry matching the product, not just the first. A match is by codentify
     * through isCodeIdentifyMatch, or by serial ignoring case. When the product has no serial, the
     * serial test is false because equalsIgnoreCase(null) returns false.
     */
    private boolean deleteManualDevice(ConsumerProduct consumer) {
        // Single-element array so the lambda below can report whether anything was removed
        final boolean[] deleted = {false};
        Stream.of(PreferenceHelper.getInstance().getManualDeviceList()).
                filter(o -> IqosDeviceHelper.isCodeIdentifyMatch(o.getCodeIdentify(), consumer.getCodentifyId()) || o.getCodeIdentify().equalsIgnoreCase(consumer.getDeviceSerialNumber())).
                forEach(o -> {
                    deleted[0] = true;
                    ManualDeviceDao.getInstance().deleteObject(o);
                });
        return deleted[0];
    }
}
