/*
 * Holds the queue of SCP command payloads for one charger, turns the next one into write messages
 * for the SCP characteristic, and reacts to parsed responses by queuing follow-up commands and
 * saving their data. The constructor takes the command list from ReadFlow and registers with the
 * per-charger StatusContainer, which calls onPayloadDataUpdate for each response; destroy must be
 * called to unregister. The caller pulls writes with getNextCommandMessages, and a queued request
 * stays queued until its response arrives or its retries run out. Responses chain into further
 * requests: a time read leads to an epoch read and then a time write; charger life data leads to a
 * capabilities read, which starts the extended holder record loop of read part one, an optional
 * part two, and a write of the next index. The queue, the initial charger time, the charger life
 * data, the holder iterator and the pending first record part are shared by these steps.
 */
package com.brarera.iqos.reader.service;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.brarera.iqos.reader.data.StatusContainer;
import com.brarera.iqos.reader.data.battery_info.BatteryInformation;
import com.brarera.iqos.reader.data.device_status.DeviceStatus;
import com.brarera.iqos.reader.data.scp.NetworkLayerFrame;
import com.brarera.iqos.reader.data.scp.PayloadData;
import com.brarera.iqos.reader.data.scp.SCPControlPoint;
import com.brarera.iqos.reader.data.scp.commands.CommandsEnum;
import com.brarera.iqos.reader.data.scp.commands.OtherTypeCommand;
import com.brarera.iqos.reader.data.scp.commands.charger.ChargerCapabilities;
import com.brarera.iqos.reader.data.scp.commands.charger.ChargerLifeData;
import com.brarera.iqos.reader.data.scp.commands.charger.ErrorExtendedHolderUsageDataFromCharger;
import com.brarera.iqos.reader.data.scp.commands.charger.ExtendedHolderUsageDataFromCharger;
import com.brarera.iqos.reader.data.scp.commands.charger.HolderUsageDataCommand;
import com.brarera.iqos.reader.data.scp.commands.common.EpochCommand;
import com.brarera.iqos.reader.data.scp.commands.common.SerialNumberCommand;
import com.brarera.iqos.reader.data.scp.commands.common.TimeCommand;
import com.brarera.iqos.reader.data.scp.commands.holder.HapticProfileCommand;
import com.brarera.iqos.reader.data.scp.commands.holder.HolderLifeDataCommand;
import com.brarera.iqos.reader.helpers.BinaryHelper;
import com.brarera.iqos.reader.helpers.PreferenceHelper;
import com.brarera.iqos.reader.helpers.SntpClient;
import com.brarera.iqos.reader.storage.BleConsumptionState;
import com.brarera.iqos.reader.storage.helpers.ChargerLifeDataDao;
import com.brarera.iqos.reader.storage.helpers.ErrorDao;
import com.brarera.iqos.reader.storage.helpers.ExperienceDao;
import com.brarera.iqos.reader.storage.helpers.HolderDeviceDao;
import com.brarera.iqos.reader.storage.helpers.HolderLifeDataDao;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;
import com.brarera.iqos.reader.storage.wrapper.HolderDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

class SCPScheduler implements StatusContainer.Observer {

    /**
     * Includes the charger address, so log lines from several chargers can be told apart.
     */
    private final String TAG;

    /**
     * getNextPayloadData drops a head entry once its send count is above this value; a count that
     * starts at 0 therefore allows four sends.
     */
    private static final int COMMAND_SEND_TRIES_LIMIT = 3;

    /**
     * The head is sent first, so follow-ups pushed with addFirst jump ahead of the initial
     * commands; this initializer is replaced in the constructor.
     */
    private LinkedList<PayloadData> payloadDataList = new LinkedList<>();

    private final ReadFlow readFlow;

    private final BluetoothGattCharacteristic scpCharacteristic;

    private final ChargerDevice chargerDevice;

    /**
     * Charger clock in seconds, as read by the time response; the epoch response compares it with
     * the real time to decide the time correction.
     */
    private long initialChargerTime;

    /**
     * Bound to the main looper, so preference and database updates posted here run on the main
     * thread and not in the response callback.
     */
    private final Handler handler;

    /**
     * Set only by the life data response and passed to HolderDataIterator when capabilities
     * arrive; it is still null there if no life data response has come first.
     */
    private ChargerLifeData chargerLifeData;

    /**
     * Created only on the capabilities response, yet several response branches call it directly,
     * so those responses must not arrive before capabilities.
     */
    private HolderDataIterator holderDataIterator;

    /**
     * Part one (offset 0) of a record with more than 8 puffs, kept until part two (offset 23)
     * arrives and is merged into it; cleared after each record is stored.
     */
    private ExtendedHolderUsageDataFromCharger firstExtendedHolderUsageDataFromCharger;

    SCPScheduler(@NonNull final ReadFlow flow, final BluetoothGattCharacteristic scpCharacteristic,
        final ChargerDevice chargerDevice) {

        this.TAG = SCPScheduler.class.getSimpleName() + " " + chargerDevice.getAddress();
        this.readFlow = flow;
        this.handler = new Handler(Looper.getMainLooper());
        this.scpCharacteristic = scpCharacteristic;
        this.chargerDevice = chargerDevice;
        // The cast needs getCommands to return a LinkedList, or it throws ClassCastException; the
        // queue is that same list object, not a copy, until onPayloadDataUpdate replaces it.
        payloadDataList = (LinkedList<PayloadData>) flow.getCommands();

        final StatusContainer statusContainer = StatusContainer.getInstance(chargerDevice);
        // StatusContainer is one instance per charger, and registering here is what delivers
        // responses to onPayloadDataUpdate.
        statusContainer.attach(this);
    }

    void addPayloadDataCommand(PayloadData payloadData) {
        // Puts the command at the head, so it is sent before everything already queued.
        payloadDataList.addFirst(payloadData);
    }

    void fillPayloadDataList() {
        // Appends the flow's commands at the tail, behind any pending follow-ups.
        payloadDataList.addAll(readFlow.getCommands());
    }

    @Nullable
    private PayloadData getNextPayloadData() {
        PayloadData payloadData = null;
        // A non-null control point that is not loaded means the last multi-part write is still
        // pending, so nothing new is handed out until it finishes.
        final SCPControlPoint lastScpControlPoint = StatusContainer.getInstance(chargerDevice).getLastScpControlPoint();
        if (!payloadDataList.isEmpty() && (lastScpControlPoint == null ||
            lastScpControlPoint.isLoaded())) {
            payloadData = payloadDataList.getFirst();
            int sendCount = payloadData.getSendCount();
            // Removes each head entry whose tries are used up; if all of them are, payloadData
            // ends null and nothing is sent.
            while (sendCount > COMMAND_SEND_TRIES_LIMIT && payloadDataList != null &&
                !payloadDataList.isEmpty()) {
                payloadDataList.removeFirst();
                payloadData = null;
                if (!payloadDataList.isEmpty()) {
                    payloadData = payloadDataList.getFirst();
                    sendCount = payloadData.getSendCount();
                }
            }
            if (payloadData != null) {
                // The entry is counted but stays at the head; only a matching response or the
                // retry limit takes it out, so a request with no answer is sent again on the next
                // call.
                payloadData.incrementSendCount();
            }
        }
        return payloadData;
    }

    @Nullable
    List<DeviceMessage> getNextCommandMessages() {
        // Returns null, not an empty list, when nothing can be sent.
        List<DeviceMessage> deviceMessageList = null;
        final PayloadData payloadData = getNextPayloadData();
        if (payloadData != null) {
            deviceMessageList = new ArrayList<>();
            final NetworkLayerFrame frame = new NetworkLayerFrame.Builder()
                .setPayloadData(payloadData)
                .setHopCount(payloadData.getHopCount())
                .build();

            final StatusContainer statusContainer = StatusContainer.getInstance(chargerDevice);
            // Records the request before the bytes are written, so StatusContainer knows what is
            // waiting for an answer.
            statusContainer.addLastSendedPayloadData(payloadData);

            final SCPControlPoint controlPoint = new SCPControlPoint(frame);
            // The control point splits the frame into the byte arrays returned here; each one
            // becomes its own WRITE message on the SCP characteristic, in list order.
            final List<byte[]> messageByteArrayList = controlPoint.createMessageList();

            Log.d(TAG, "Preparing write messages for SCP Control Point: " + payloadData.getCommandsEnum());
            for (final byte[] messageByteArray : messageByteArrayList) {

                Log.d(TAG, BinaryHelper.arrayToHexString(messageByteArray));

                final DeviceMessage message =
                    new DeviceMessage(scpCharacteristic, DeviceMessage.Action.WRITE, messageByteArray);
                deviceMessageList.add(message);
            }
        }
        return deviceMessageList;
    }

    void destroy() {
        final StatusContainer statusContainer = StatusContainer.getInstance(chargerDevice);
        // Without this the shared StatusContainer keeps a reference to this scheduler and keeps
        // calling it.
        statusContainer.detach(this);
    }

    @Override
    public void onBatteryInformationUpdate(final BatteryInformation batteryInformation) {
        // A null charger level leaves the stored value unchanged; a non-null one is set at once
        // and saved on the main thread.
        final Integer chargerBatteryLvl = batteryInformation.getChargerBatteryLevel();
        if (chargerBatteryLvl != null) {
            chargerDevice.setBatteryLevel(chargerBatteryLvl);
            handler.post(() -> PreferenceHelper.getInstance().updateChargerBattery(chargerDevice));

        }
    }

    @Override
    public void onDeviceStatusUpdate(DeviceStatus deviceStatus) {
        //Nothing to do.
    }

    @Override
    public void onPayloadDataUpdate(final PayloadData payloadData) {
        // Maps the response to its request command and removes the first queued entry with that
        // command, which ends its retries. The queue is rebuilt as a new LinkedList, so the list
        // object changes but keeps its order; with no match the queue stays as it is.
        final CommandsEnum requestCommand = payloadData.getCommandsEnum().getRequestCommand();
        Stream.of(payloadDataList)
            .filter(pd -> pd.getCommandsEnum().equals(requestCommand))
            .findFirst()
            .ifPresent(pdToRemove -> payloadDataList = Stream.of(payloadDataList)
                .filter(pd -> pd != pdToRemove)
                .collect(Collectors.toCollection(LinkedList::new)));
        switch (payloadData.getCommandsEnum()) {
            case READ_EPOCH_RESPONSE:
                final SntpClient client = new SntpClient();
                final EpochCommand epochCommand = (EpochCommand) payloadData;
                Log.d(TAG, "Epoch year: " + epochCommand.getYear() +
                    ", month: " + epochCommand.getMonth() +
                    ", day: " + epochCommand.getDayOfMonth());

                // The charger sends its epoch as a calendar date; it is taken as midnight UTC, and
                // clear() makes sure no milliseconds from the current time are left in the result.
                final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                calendar.clear();
                // Calendar months start at 0, so a charger month of 3 becomes index 2.
                calendar.set(epochCommand.getYear(), epochCommand.getMonth() - 1,
                    epochCommand.getDayOfMonth(), 0, 0, 0);
                Log.d(TAG, "Epoch (s): " + (calendar.getTimeInMillis() / 1000));

                final Long chargerEpoch = chargerDevice.getEpoch();
                // The epoch is saved, and stored experience start times recalculated, only when
                // none was stored or it differs from the value just built.
                if (chargerEpoch == null || chargerEpoch != calendar.getTimeInMillis()) {
                    Log.i(TAG, "Epoch has changed");
                    chargerDevice.setEpoch(calendar.getTimeInMillis());
                    handler.post(() -> {
                        PreferenceHelper.getInstance().updateChargerEpoch(chargerDevice);
                        final boolean epochChanged = ExperienceDao.getInstance().recalculateEpoch(chargerDevice);
                        if (epochChanged) {
                            Log.i(TAG, "Experiences start time recalculated");
                            BleConsumptionState.setHasExperience(true);
                        }
                    });
                }

                final long curChargerTime;
                // Communication with SNTP server goes here.
                if (client.requestTime(1000)) {
                    // calculate current timestamp
                    final long ntpTime = client.getNtpTime() + SystemClock.elapsedRealtime() -
                        client.getNtpTimeReference();
                    // Charger time is the number of seconds from the epoch midnight to the real
                    // time now.
                    curChargerTime = (ntpTime - calendar.getTimeInMillis()) / 1000;
                } else {
                    // Without an NTP answer the phone's own clock is used as the real time.
                    curChargerTime = (System.currentTimeMillis() - calendar.getTimeInMillis()) / 1000;
                }

                final long timeDiffInSec = curChargerTime - initialChargerTime;
                Log.d(TAG, "Time difference, s: " + timeDiffInSec);

                // Correction is kept only for drift of more than an hour: initial time 1,000,000
                // and current 1,005,000 give 5000, which is kept; a difference of 3600 or less, or
                // a negative one, gives 0.
                if (timeDiffInSec > 3600) {
                    chargerDevice.setTimeCorrection(timeDiffInSec);
                } else {
                    chargerDevice.setTimeCorrection(0L);
                }

                Log.d(TAG, "Preparing to set device time(s): " + curChargerTime);
                // The time write goes to the head so the charger clock is set before any other
                // queued command runs.
                payloadDataList.addFirst(TimeCommand.createWriteRequest(curChargerTime));
                chargerDevice.setTime(curChargerTime);
                break;

            case READ_TIME_RESPONSE:
                initialChargerTime = ((TimeCommand) payloadData).getTime();
                // The epoch read must come after the time read because the epoch branch uses
                // initialChargerTime to measure drift.
                payloadDataList.addFirst(EpochCommand.createReadRequest());
                break;

            case READ_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE:
                if (BluetoothLeService.getProperties().isCollectConsumptionData) {
                    checkIfHolderIsPaired(chargerDevice.getHolderDevice());
                    // When consumption collection is off, the usage data response does nothing at
                    // all, not even the pairing mark.
                    payloadDataList.addFirst(HolderUsageDataCommand.createWriteRequest());
                }
                break;

            case READ_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE:
                if (BluetoothLeService.getProperties().isCollectConsumptionData) {
                    final ExtendedHolderUsageDataFromCharger extendedHolderUsageDataFromCharger =
                        (ExtendedHolderUsageDataFromCharger) payloadData;
                    // Offset 0 marks part one of a record and offset 23 marks part two; any other
                    // offset is only logged.
                    if (extendedHolderUsageDataFromCharger.getOffset() == 0) {
                        firstExtendedHolderUsageDataFromCharger = extendedHolderUsageDataFromCharger;
                        // A record with more than 8 puffs has its remaining puffs in part two, so
                        // it is stored only after part two comes back and is merged.
                        if (firstExtendedHolderUsageDataFromCharger.getPuffCount() > 8) {
                            addFirstExtendedHolderUsageDataRequest(false); // Request the second part of the record.
                        } else {
                            insertExtendedHolderExperience(firstExtendedHolderUsageDataFromCharger);
                        }
                        // All other puffs are handled when reading second part of the exp. rec.
                    } else if (extendedHolderUsageDataFromCharger.getOffset() == 23) {
                        if (firstExtendedHolderUsageDataFromCharger != null) {
                            extendedHolderUsageDataFromCharger.merge(firstExtendedHolderUsageDataFromCharger);
                            insertExtendedHolderExperience(extendedHolderUsageDataFromCharger);
                        } else {
                            // Part two arrived with no part one held, so part one of the record is
                            // asked for again and the record is put together on a later pass.
                            addFirstExtendedHolderUsageDataRequest(true);
                        }
                    } else {
                        Log.d(TAG, "Unknown extendedHolderUsageDataFromCharger offset or first is null!");
                    }
                }
                break;

            case WRITE_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE:
                if (BluetoothLeService.getProperties().isCollectConsumptionData) {
                    checkIfHolderIsPaired(chargerDevice.getHolderDevice());
                    Log.d(TAG, "Holder Exp Write completed: " + holderDataIterator.getNextIndex());
                    // After the charger takes the index write, part one of the record at the
                    // iterator's next index is requested, which continues the loop.
                    addFirstExtendedHolderUsageDataRequest(true); // Request the first part of the record.
                }
                break;

            case READ_SERIAL_NUMBER_RESPONSE:
                // Hop count 0 means the charger itself answered; any other count means the holder
                // answered through the charger.
                if (payloadData.getHopCount() == 0) {
                    updateChargerSerialAndDeviceSerialNumber((SerialNumberCommand) payloadData);
                } else {
                    updateHolderDeviceNumberAndDeviceSerialNumber((SerialNumberCommand) payloadData);
                }
                break;

            case READ_HAPTIC_PROFILE_RESPONSE:
                checkIfHolderIsPaired(chargerDevice.getHolderDevice());
                updateHapticProfile(((HapticProfileCommand) payloadData).getHapticProfileEnum());
                break;

            case READ_HOLDER_DETAILED_SYSTEM_ERROR_RESPONSE:
                if (BluetoothLeService.getProperties().isCollectErrors) {
                    checkIfHolderIsPaired(chargerDevice.getHolderDevice());
                    Log.i(TAG, "READ_HOLDER_DETAILED_SYSTEM_ERROR_RESPONSE received");
                }
                break;

            case READ_CHARGER_CAPABILITIES_RESPONSE:
                Log.d(TAG, "Charger capabilities received. ");
                final ChargerCapabilities chargerCapabilities = (ChargerCapabilities) payloadData;
                // Uses chargerLifeData as it is at this moment; the iterator decides which record
                // indexes are left to read.
                holderDataIterator = new HolderDataIterator(chargerDevice, chargerLifeData,
                    chargerCapabilities);
                // This read starts the extended holder record loop.
                addFirstExtendedHolderUsageDataRequest(true); // Request the first part of the record.
                break;

            case READ_CHARGER_LIFE_DATA_RESPONSE:
                if (BluetoothLeService.getProperties().isCollectLifeData) {
                    chargerLifeData = (ChargerLifeData) payloadData;
                    ChargerLifeDataDao.getInstance().insertChargerLifeDataObject(chargerLifeData, chargerDevice);
                    BleConsumptionState.setHasChargerLifeData(true);
                    // Capabilities are read only after life data has been stored, so the iterator
                    // gets the life data when it is built.
                    payloadDataList.addFirst(ChargerCapabilities.createReadRequest());
                }
                break;

            case READ_HOLDER_LIFE_DATA_RESPONSE:
                if (BluetoothLeService.getProperties().isCollectLifeData) {
                    final HolderLifeDataCommand holderLifeDataCommand = (HolderLifeDataCommand) payloadData;
                    checkIfHolderIsPaired(chargerDevice.getHolderDevice());
                    HolderLifeDataDao.getInstance().insertHolderLifeDataObject(holderLifeDataCommand, chargerDevice.getHolderDevice());
                    BleConsumptionState.setHasHolderLifeData(true);
                }
                break;

            case ERROR_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE:
                checkIfHolderIsPaired(chargerDevice.getHolderDevice());
                final ErrorExtendedHolderUsageDataFromCharger errorExtendedHolderUsageDataFromCharger =
                    (ErrorExtendedHolderUsageDataFromCharger) payloadData;
                // Error code 2 is treated as corrupt charger storage. It is saved as an error only
                // on a full read, but the record loop skips to the next index and the broadcast is
                // sent on every read type.
                if (errorExtendedHolderUsageDataFromCharger.getErrorCode() == 2 &&
                    BluetoothLeService.getProperties().isCollectErrors) {
                    if (readFlow.getReadType() == ReadFlow.ReadType.FULL_READ) {
                        ErrorDao.getInstance().insertCorruptedStorageErrorObject(chargerDevice);
                        BleConsumptionState.setHasErrors(true);
                    }
                    if (holderDataIterator.hasNext()) {
                        // Queues a write of the next index at the head, so the bad record is
                        // stepped over and not read again.
                        payloadDataList.addFirst(
                            ExtendedHolderUsageDataFromCharger.createWriteRequest(holderDataIterator.getNextIndex()));
                    }
                    holderDataIterator.setLastRecordRead();
                    final BluetoothLeService bluetoothLeService = BluetoothLeService.getInstance();
                    // The broadcast needs the service as its context, so it is skipped when no
                    // service instance exists.
                    if (bluetoothLeService != null) {
                        final Intent corruptedStorageIntent = new Intent("CORRUPTED_STORAGE_INTENT");
                        corruptedStorageIntent.putExtra("chargerDeviceSerialNumber",
                            chargerDevice.getDeviceSerialNumber());
                        LocalBroadcastManager.getInstance(bluetoothLeService).sendBroadcast(corruptedStorageIntent);
                    }
                }
                break;

            default:
                break;
        }

        // Runs after the switch for every response, so any OtherTypeCommand flagged as an error is
        // saved on full reads whatever its command.
        if (payloadData instanceof OtherTypeCommand) {
            final OtherTypeCommand otherTypeCommand = (OtherTypeCommand) payloadData;
            if (otherTypeCommand.isErrorCommand() && readFlow.getReadType() == ReadFlow.ReadType.FULL_READ &&
                BluetoothLeService.getProperties().isCollectErrors) {
                ErrorDao.getInstance().insertScpErrorObject(chargerDevice);
                BleConsumptionState.setHasErrors(true);
            }
        }

    }

    @Override
    public void onSerialNumberUpdate(final String serialNumber) {
        //Nothing to do.
    }

    private void checkIfHolderIsPaired(final HolderDevice holderDevice) {
        // Writes to the database only when the flag goes from false to true; a null holder or one
        // already paired is left alone.
        if (holderDevice != null && !holderDevice.wasPaired()) {
            holderDevice.setWasPaired(true);
            HolderDeviceDao.getInstance().updateWasPaired(holderDevice);
        }
    }

    private void updateHapticProfile(final HapticProfileCommand.HapticProfileEnum hapticProfileEnum) {
        final HolderDevice holderDevice = chargerDevice.getHolderDevice();
        if (holderDevice != null) {
            // Any profile value other than ON turns haptic off.
            holderDevice.setHaptic(hapticProfileEnum == HapticProfileCommand.HapticProfileEnum.ON);
            PreferenceHelper.getInstance().updateHaptic(holderDevice);
        }
    }

    private void addFirstExtendedHolderUsageDataRequest(final boolean isFirstPartOfData) {
        Log.d(TAG, "Holder Exp Requesting part: " + ((isFirstPartOfData) ? 1 : 2));
        // The read is appended at the tail, behind any head commands; when the iterator has no
        // next index nothing is queued and the record loop stops.
        if (holderDataIterator.hasNext()) {
            payloadDataList.add(
                ExtendedHolderUsageDataFromCharger.createReadRequest(isFirstPartOfData, holderDataIterator.getNextIndex()));
        }
    }

    private void insertExtendedHolderExperience(final ExtendedHolderUsageDataFromCharger extendedHolderUsageDataFromCharger) {
        // A record whose read flag is already set is ignored as a whole: it is not stored, and no
        // next index is written.
        if (!extendedHolderUsageDataFromCharger.isReadFlag()) {
            if (extendedHolderUsageDataFromCharger.isSupportedRecordType()) {
                // The insert runs later on the main thread, while the read-completed flag below is
                // set straight away.
                handler.post(() -> {
                    if (ExperienceDao.getInstance().insertExperienceObject(extendedHolderUsageDataFromCharger, chargerDevice)) {
                        BleConsumptionState.setHasExperience(true);
                    } else {
                        Log.e(TAG, "Failed to insert experience object");
                    }
                });
                extendedHolderUsageDataFromCharger.setReadCompleted(true);
            } else {
                // An unsupported record is not stored, but the loop still moves on past it.
                Log.e(TAG, "Experience object has unsupported format");
            }
            firstExtendedHolderUsageDataFromCharger = null;
            if (holderDataIterator.hasNext()) {
                Log.d(TAG, "Holder Exp Preparing write: " + holderDataIterator.getNextIndex());
                // The next index write goes to the head so the charger moves to the next record
                // before anything else is sent.
                payloadDataList.addFirst(ExtendedHolderUsageDataFromCharger.createWriteRequest(holderDataIterator.getNextIndex()));
            }
            holderDataIterator.setLastRecordRead();
        }
    }

    private void updateChargerSerialAndDeviceSerialNumber(final SerialNumberCommand serialNumberCommand) {

        // The formatted string goes into the device serial number, and the numeric device number
        // is stored next to it.
        final String internalStringBuilder = buildDeviceSerialNumber(serialNumberCommand);

        chargerDevice.setDeviceNumber(serialNumberCommand.getDeviceNumber());
        chargerDevice.setDeviceSerialNumber(internalStringBuilder);
        handler.post(() -> PreferenceHelper.getInstance().updateChargerSerialAndInternalId(chargerDevice));
    }

    @NonNull
    private String buildDeviceSerialNumber(final SerialNumberCommand serialNumberCommand) {
        // Each code is cut to its two lowest-indexed bytes, written index 1 first then index 0; a
        // platform code array holding 0x34 at index 0 and 0x12 at index 1 gives "1234".
        final byte[] platformCodeArray = BinaryHelper.convertIntToByteArray(serialNumberCommand.getPlatformCode());
        // For a byte argument, %02X prints negative values as their unsigned form, so every byte
        // gives exactly two hex digits.
        final String platformCodeHigh = String.format("%02X", platformCodeArray[1]);
        final String platformCodeLow = String.format("%02X", platformCodeArray[0]);

        final byte[] productCodeArray = BinaryHelper.convertIntToByteArray(serialNumberCommand.getProductCode());
        final String productCodeHigh = String.format("%02X", productCodeArray[1]);
        final String productCodeLow = String.format("%02X", productCodeArray[0]);

        final byte[] siteCodeArray = BinaryHelper.convertIntToByteArray(serialNumberCommand.getSiteCode());
        final String siteCodeHigh = String.format("%02X", siteCodeArray[1]);
        final String siteCodeLow = String.format("%02X", siteCodeArray[0]);

        // Four bytes of the device number are used, index 3 first, so the result is "0x" followed
        // by 20 hex digits.
        final byte[] deviceNumberArray = BinaryHelper.convertLongToByteArray(serialNumberCommand.getDeviceNumber());
        final String deviceNumber4 = String.format("%02X", deviceNumberArray[3]);
        final String deviceNumber3 = String.format("%02X", deviceNumberArray[2]);
        final String deviceNumber2 = String.format("%02X", deviceNumberArray[1]);
        final String deviceNumber1 = String.format("%02X", deviceNumberArray[0]);

        return "0x" +
            platformCodeHigh + platformCodeLow +
            productCodeHigh + productCodeLow +
            siteCodeHigh + siteCodeLow +
            deviceNumber4 + deviceNumber3 + deviceNumber2 + deviceNumber1;
    }

    private void updateHolderDeviceNumberAndDeviceSerialNumber(final SerialNumberCommand serialNumberCommand) {
        // A holder already stored under this device number is reused, keeping its saved state;
        // otherwise a new one is made with a serial built the same way as the charger's.
        final HolderDevice daoHolderDevice =
            HolderDeviceDao.getInstance().getByDeviceNumber(serialNumberCommand.getDeviceNumber());

        final HolderDevice holderDevice;
        if (daoHolderDevice != null) {
            holderDevice = daoHolderDevice;

        } else {
            final String deviceSerialNumber = buildDeviceSerialNumber(serialNumberCommand);
            holderDevice = new HolderDevice(deviceSerialNumber, serialNumberCommand.getDeviceNumber());
        }

        checkIfHolderIsPaired(holderDevice);

        chargerDevice.setHolderDevice(holderDevice);

        // Unlike the charger serial update, this save runs at once in the calling thread and is
        // not posted to the main handler.
        PreferenceHelper.getInstance().updateHolderForCharger(chargerDevice);
    }


    private void updateHolderSerial(long deviceNumber, String deviceSerialNumber) {
        final HolderDevice daoHolderDevice = HolderDeviceDao.getInstance().getByDeviceNumber(deviceNumber);
        final HolderDevice holderDevice;
        if (daoHolderDevice != null) {
            holderDevice = daoHolderDevice;
        } else {
            holderDevice = new HolderDevice(deviceSerialNumber, deviceNumber);
        }
        chargerDevice.setHolderDevice(holderDevice);
        PreferenceHelper.getInstance().updateHolderForCharger(chargerDevice);
    }

    public boolean isEmpty() {
        // Being empty means every queued request has been answered or has run out of tries;
        // requests still being retried count as pending.
        return payloadDataList.isEmpty();
    }
}
