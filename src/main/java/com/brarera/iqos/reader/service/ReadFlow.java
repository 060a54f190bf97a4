/*
 * Sets up one read session: which SCP commands to send, and which GATT characteristics take part.
 * The commands depend on the read type. A full read adds holder life data and charger life data to
 * the time, holder serial and haptic profile requests of a partial read. The characteristics are
 * every characteristic on the gatt's services whose UUID appears in
 * SampleGattAttributes.getPmiCharacteristicUuid(). DeviceMessageProvider reads them to build its
 * NOTIFY and READ queue.
 */
package com.brarera.iqos.reader.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.brarera.iqos.reader.data.scp.PayloadData;
import com.brarera.iqos.reader.data.scp.commands.charger.ChargerLifeData;
import com.brarera.iqos.reader.data.scp.commands.common.SerialNumberCommand;
import com.brarera.iqos.reader.data.scp.commands.common.TimeCommand;
import com.brarera.iqos.reader.data.scp.commands.holder.HapticProfileCommand;
import com.brarera.iqos.reader.data.scp.commands.holder.HolderLifeDataCommand;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

class ReadFlow {
    private final ReadType readType;
    private List<PayloadData> commands = null;
    private Collection<BluetoothGattCharacteristic> characteristics = null;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    ReadFlow(@NonNull ReadType readType, BluetoothGatt bluetoothGatt) {
        this.readType = readType;
        final Collection<UUID> uuids = SampleGattAttributes.getPmiCharacteristicUuid();
        switch (readType) {
            case PARTIAL_READ:
                commands = getCommandForPartialRead();
                break;
            case FULL_READ:
                commands = getCommandsForFullRead();
                break;
            // Both current ReadType constants are handled above. A new constant left unhandled
            // here keeps commands null.
            default:
                break;
        }
        // Characteristics from all services are flattened into one list before filtering. The list
        // keeps service order, so the provider queues them in that order.
        characteristics = Stream.of(bluetoothGatt.getServices())
                .flatMap(service -> Stream.of(service.getCharacteristics()))
                .filter(characteristic -> uuids.contains(characteristic.getUuid()))
                .collect(Collectors.toList());
    }

    private List<PayloadData> getCommandForPartialRead() {
        List<PayloadData> payloadDataList = new LinkedList<>();
        final TimeCommand timeCommand = TimeCommand.createReadRequest();
        payloadDataList.add(timeCommand);
        payloadDataList.add(SerialNumberCommand.createHolderReadRequest());
        payloadDataList.add(HapticProfileCommand.createReadRequest());
        return payloadDataList;
    }

    /**
     * The list is built in a fixed order: the time request first, the charger life data request
     * last.
     */
    private List<PayloadData> getCommandsForFullRead() {
        List<PayloadData> payloadDataList = new LinkedList<>();
        final TimeCommand timeCommand = TimeCommand.createReadRequest();
        payloadDataList.add(timeCommand);
        payloadDataList.add(SerialNumberCommand.createHolderReadRequest());
        payloadDataList.add(HapticProfileCommand.createReadRequest());
        payloadDataList.add(HolderLifeDataCommand.createReadRequest());
        payloadDataList.add(ChargerLifeData.createReadRequest());
        return payloadDataList;
    }

    ReadType getReadType() {
        return readType;
    }

    Collection<BluetoothGattCharacteristic> getCharacteristics() {
        return characteristics;
    }

    /**
     * Returns the list itself, not a copy, so changes made by the caller are visible through this
     * ReadFlow.
     */
    public List<PayloadData> getCommands() {
        return commands;
    }

    enum ReadType {
        PARTIAL_READ,
        FULL_READ
    }
}
