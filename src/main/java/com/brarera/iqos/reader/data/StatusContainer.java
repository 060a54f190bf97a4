/*
 * Keeps one status record per charger device in a static map and pushes each update to registered
 * observers. The record holds the latest battery information, device status, serial number, last
 * SCP control point and lists of received and sent payloads. Callers fetch a record through
 * getInstance, which creates it on first use; drop swaps in an empty record but keeps the
 * observers. The battery, status and received-payload setters find the map key that points at this
 * record and stamp that device onto the incoming object before notifying observers.
 */
package com.brarera.iqos.reader.data;

import android.support.annotation.Nullable;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.brarera.iqos.reader.data.battery_info.BatteryInformation;
import com.brarera.iqos.reader.data.device_status.DeviceStatus;
import com.brarera.iqos.reader.data.scp.NetworkLayerFrame;
import com.brarera.iqos.reader.data.scp.PayloadData;
import com.brarera.iqos.reader.data.scp.SCPControlPoint;
import com.brarera.iqos.reader.data.scp.commands.charger.ExtendedHolderUsageDataFromCharger;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class StatusContainer {

    /**
     * Static and shared by every record; lookups depend on ChargerDevice equality, so two equal
     * device objects share one record.
     */
    private static final Map<ChargerDevice, StatusContainer> deviceToContainer = new
            Hashtable<>();

    private BatteryInformation batteryInformation;
    private DeviceStatus deviceStatus;
    private SCPControlPoint lastScpControlPoint;
    private String serialNumber;
    private List<Observer> observerList = new ArrayList<>();
    private List<PayloadData> payloadDataList = new ArrayList<>();
    private List<PayloadData> sendedPayloadDataList = new ArrayList<>();

    private StatusContainer() {
    }

    /**
     * Static synchronized methods lock on the class, so the check-then-put cannot create two
     * records for one device.
     */
    public synchronized static StatusContainer getInstance(ChargerDevice chargerDevice) {
        StatusContainer statusContainer =
                deviceToContainer.get(chargerDevice);
        if (statusContainer == null) {
            statusContainer = new StatusContainer();
            deviceToContainer.put(chargerDevice, statusContainer);
        }
        return statusContainer;
    }

    /**
     * The map keeps the first key object it was given, so the name is copied onto that stored key
     * rather than replacing it.
     */
    public synchronized static void setNameForChargerDevice(ChargerDevice device) {
        for (ChargerDevice chargerDevice : deviceToContainer.keySet()) {
            if (chargerDevice.equals(device)) {
                chargerDevice.setName(device.getName());
            }
        }
    }

    /**
     * Every stored value is reset to null, but the old observer list moves over, so listeners keep
     * getting updates from the fresh record.
     */
    public synchronized static void drop(ChargerDevice chargerDevice) {
        StatusContainer oldStatusContainer = StatusContainer.getInstance(chargerDevice);
        if (oldStatusContainer != null) {
            List<Observer> observerList = oldStatusContainer.observerList;
            StatusContainer statusContainer = new StatusContainer();
            deviceToContainer.put(chargerDevice, statusContainer);
            statusContainer.observerList = observerList;
        }
    }

    public synchronized BatteryInformation getBatteryInformation() {
        return batteryInformation;
    }

    public synchronized void setBatteryInformation(BatteryInformation batteryInformation) {
        this.batteryInformation = batteryInformation;

        // A record replaced by drop is no longer a map value, so objects set on it get no device.
        for (ChargerDevice key : deviceToContainer.keySet()) {
            if (this.equals(deviceToContainer.get(key))) {
                batteryInformation.setDevice(key);
            }
        }

        notifyBatteryInformationUpdate();
    }

    public synchronized DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public synchronized void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;

        for (ChargerDevice key : deviceToContainer.keySet()) {
            if (this.equals(deviceToContainer.get(key))) {
                deviceStatus.setDevice(key);
            }
        }

        notifyDeviceStatusUpdate();
    }

    public synchronized void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
        notifySerialNumberUpdate();
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    @Nullable
    public SCPControlPoint getLastScpControlPoint() {
        return lastScpControlPoint;
    }

    public void setLastScpControlPoint(SCPControlPoint lastScpControlPoint) {
        this.lastScpControlPoint = lastScpControlPoint;
        // An unloaded point, a frame with a bad CRC or a frame without payload is still stored as
        // the last point, but it changes no list and notifies nobody.
        if (lastScpControlPoint.isLoaded()) {
            NetworkLayerFrame frame = lastScpControlPoint.getFrame();
            final PayloadData lastPayloadData = frame.getPayloadData();
            if (frame.isCRCValid() && lastPayloadData != null) {
                List<PayloadData> unsortedPayloadDataList = new ArrayList<>();
                unsortedPayloadDataList.add(lastPayloadData);

                // keep entries of other commands and completed extended holder usage data
                Stream.of(payloadDataList)
                        .filter(payloadData -> payloadData != null
                                && (!payloadData.getCommandsEnum().equals(lastPayloadData.getCommandsEnum())
                                || isCompletedExtendedHolderUsageDataFromCharger(payloadData)
                        ))
                        .collect(Collectors.toCollection(() -> unsortedPayloadDataList));
                // Sorts by the declaration order of the command enum, so list order is by command,
                // not by arrival.
                payloadDataList = Stream.of(unsortedPayloadDataList)
                        .sorted((lhs, rhs) -> lhs.getCommandsEnum().compareTo(rhs.getCommandsEnum())).collect(Collectors.toList());

                for (ChargerDevice key : deviceToContainer.keySet()) {
                    if (this.equals(deviceToContainer.get(key))) {
                        lastPayloadData.setDevice(key);
                    }
                }

                notifyPayloadDataUpdate(lastPayloadData);
            }
        }
    }

    /**
     * Unlike received payloads, sent payloads keep at most one entry per command, with the newest
     * replacing any older one.
     */
    public void addLastSendedPayloadData(PayloadData lastSendedPayloadData) {
        List<PayloadData> unsortedPayloadDataList = new ArrayList<>();
        unsortedPayloadDataList.add(lastSendedPayloadData);

        Stream.of(sendedPayloadDataList)
                .filter(payloadData -> payloadData != null
                        && !payloadData.getCommandsEnum().equals(lastSendedPayloadData.getCommandsEnum()))
                .collect(Collectors.toCollection(() -> unsortedPayloadDataList));
        sendedPayloadDataList = Stream.of(unsortedPayloadDataList)
                .sorted((lhs, rhs) -> lhs.getCommandsEnum().compareTo(rhs.getCommandsEnum())).collect(Collectors.toList());
    }

    /**
     * The list is replaced rather than changed on each update, so a reference held by a caller
     * keeps showing the older contents.
     */
    public List<PayloadData> getSendedPayloadDataList() {
        return sendedPayloadDataList;
    }

    private boolean isCompletedExtendedHolderUsageDataFromCharger(PayloadData payloadData) {
        return payloadData instanceof ExtendedHolderUsageDataFromCharger
                && ((ExtendedHolderUsageDataFromCharger) payloadData).isReadCompleted();
    }

    public List<PayloadData> getPayloadDataList() {
        return payloadDataList;
    }

    public synchronized void attach(Observer observer) {
        observerList.add(observer);
    }

    /**
     * Removes by identity and removes every copy, because attach adds duplicates without checking.
     */
    public synchronized void detach(Observer observer) {
        observerList = Stream.of(observerList)
                .filter(observerInList -> observerInList != observer)
                .collect(Collectors.toList());
    }

    /**
     * Observers run on the caller's thread while the record's lock is held, so a slow observer
     * holds up the other synchronized methods.
     */
    private synchronized void notifySerialNumberUpdate() {
        Stream.of(observerList).forEach(o -> o.onSerialNumberUpdate(serialNumber));
    }

    private synchronized void notifyBatteryInformationUpdate() {
        Stream.of(observerList).forEach(o -> o.onBatteryInformationUpdate(batteryInformation));
    }

    private synchronized void notifyDeviceStatusUpdate() {
        Stream.of(observerList).forEach(o -> o.onDeviceStatusUpdate(deviceStatus));
    }

    private synchronized void notifyPayloadDataUpdate(PayloadData payloadData) {
        Stream.of(observerList).forEach(o -> o.onPayloadDataUpdate(payloadData));
    }

    /**
     * Each callback receives the new value right after it is stored; for payloads only the newest
     * one is passed, not the whole list.
     */
    public interface Observer {
        void onBatteryInformationUpdate(BatteryInformation batteryInformation);

        void onDeviceStatusUpdate(DeviceStatus deviceStatus);

        void onSerialNumberUpdate(String serialNumber);

        void onPayloadDataUpdate(PayloadData payloadData);
    }
}
