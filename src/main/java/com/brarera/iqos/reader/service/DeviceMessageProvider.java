/*
 * Orders the GATT operations for one charger connection. The constructor queues a NOTIFY message
 * for each notify-capable characteristic, then a READ for each readable one. If the SCP control
 * point characteristic is present, it also creates an SCPScheduler. The caller polls
 * getNextMessage, passing the characteristic that just completed. That call pops the queue head on
 * a UUID match and peeks the next one. When the queue runs dry, it refills from the scheduler's
 * command messages.
 */
package com.brarera.iqos.reader.service;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.annimon.stream.Stream;
import com.brarera.iqos.reader.data.scp.PayloadData;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

@TargetApi(18)
public class DeviceMessageProvider {
    private final String TAG;
    private final ChargerDevice chargerDevice;
    private LinkedList<DeviceMessage> messageQueue = new LinkedList<>();
    private SCPScheduler scpScheduler;

    DeviceMessageProvider(ReadFlow readFlow, ChargerDevice chargerDevice) {
        TAG = DeviceMessageProvider.class.getSimpleName() + " " + chargerDevice.getAddress();
        Collection<BluetoothGattCharacteristic> characteristicList = readFlow.getCharacteristics();
        this.chargerDevice = chargerDevice;
        // A characteristic that both notifies and reads gets two entries, the NOTIFY before the
        // READ, because the NOTIFY pass fills the queue first.
        Stream.of(characteristicList)
                .filter(characteristic -> {
                    final int charaProp = characteristic.getProperties();
                    return (charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
                })
                .forEach(characteristic -> {
                    final DeviceMessage result = new DeviceMessage(characteristic, DeviceMessage.Action.NOTIFY);
                    messageQueue.add(result);
                });
        Stream.of(characteristicList)
                .filter(characteristic -> {
                    final int charaProp = characteristic.getProperties();
                    return (charaProp & BluetoothGattCharacteristic.PROPERTY_READ) != 0;
                })
                .forEach(characteristic -> {
                    final DeviceMessage result = new DeviceMessage(characteristic, DeviceMessage.Action.READ);
                    messageQueue.add(result);
                });
        Stream.of(characteristicList)
                .filter(c -> c.getUuid().equals(BluetoothLeService.UUID_SCP_CONTROL_POINT))
                .findFirst()
                .ifPresent(c -> {
                    scpScheduler = new SCPScheduler(readFlow, c, chargerDevice);
                });
        // Without the scheduler the SCP methods do nothing, and only the NOTIFY and READ setup
        // messages are ever handed out.
        if (scpScheduler == null) {
            Log.e(TAG, "SCP CONTROL POINT characteristic is not present!!!");
        }
    }

    /**
     * Matches on UUID only, not on action. For example, with a queue of [A:NOTIFY, A:READ], a
     * completion for A removes A:NOTIFY. A completion for any other characteristic leaves the head
     * in place, so the head is returned again.
     */
    private void updateCurrentValue(BluetoothGattCharacteristic characteristic) {
        if (!messageQueue.isEmpty()) {
            DeviceMessage first = messageQueue.getFirst();
            if (first.getCharacteristic().getUuid().equals(characteristic.getUuid())) {
                messageQueue.removeFirst();
            }
        }
    }

    public void addSCPToQueue(BluetoothGattCharacteristic characteristic) {
        if (characteristic.getUuid().equals(BluetoothLeService.UUID_SCP_CONTROL_POINT) && scpScheduler != null) {
            scpScheduler.fillPayloadDataList();
        }
    }

    void addCommandToQueue(BluetoothGattCharacteristic characteristic, PayloadData payloadData) {
        if (characteristic != null && characteristic.getUuid().equals(BluetoothLeService.UUID_SCP_CONTROL_POINT) && scpScheduler != null) {
            scpScheduler.addPayloadDataCommand(payloadData);
        }
    }

    void addMessageToQueue(DeviceMessage message) {
        // Only the current head is checked, so a duplicate further back in the queue is still
        // appended.
        if (messageQueue.isEmpty() || !message.equals(messageQueue.getFirst())) {
            messageQueue.add(message);
        }
    }

    /**
     * Returns the head without removing it. The message leaves the queue only when a later call
     * reports its characteristic as done. Pass a null characteristic to just peek.
     */
    public DeviceMessage getNextMessage(BluetoothGattCharacteristic characteristic, int type_progress) {
        DeviceMessage result = null;
        if (characteristic != null) {
            // This removal still happens when type_progress is 5, even though nothing is returned
            // then.
            updateCurrentValue(characteristic);
        }
        // no message is handed out while type_progress is 5
        if (type_progress != 5) {
            if (messageQueue.isEmpty() && scpScheduler != null) {
                final List<DeviceMessage> nextCommandMessages = scpScheduler.getNextCommandMessages();
                if (nextCommandMessages != null) {
                    messageQueue.addAll(nextCommandMessages);
                }
            }
            if (!messageQueue.isEmpty()) {
                result = messageQueue.getFirst();
            }
        }
        return result;
    }

    public boolean isEmpty() {
        // True only when neither the local queue nor the scheduler has anything left.
        return messageQueue.isEmpty() && (scpScheduler == null || scpScheduler.isEmpty());
    }

    void destroy() {
        if (scpScheduler != null) {
            scpScheduler.destroy();
        }
    }
}
