/*
 * Parses and rebuilds the two-byte-header payloads exchanged over the protocol and picks a
 * command-specific subclass for each one. getConcreteInstance reads the first two bytes, resolves
 * them with the reply hop count to a CommandsEnum, and passes the raw array to the matching
 * subclass constructor. That constructor runs the shared parsing here, which splits the header
 * into a 10-bit parameter value, a 2-bit length code and three flags and copies the message data.
 * toByteArray reverses the process by packing the stored fields into a new header plus data, and
 * the transient counters track resends and hops for the caller.
 */
package com.brarera.iqos.reader.data.scp;

import com.brarera.iqos.reader.data.CharacteristicData;
import com.brarera.iqos.reader.data.scp.commands.CommandsEnum;
import com.brarera.iqos.reader.data.scp.commands.OtherTypeCommand;
import com.brarera.iqos.reader.data.scp.commands.charger.ChargerCapabilities;
import com.brarera.iqos.reader.data.scp.commands.charger.ChargerLifeData;
import com.brarera.iqos.reader.data.scp.commands.charger.DetailedSystemErrorCommand;
import com.brarera.iqos.reader.data.scp.commands.charger.ErrorExtendedHolderUsageDataFromCharger;
import com.brarera.iqos.reader.data.scp.commands.charger.ExtendedHolderUsageDataFromCharger;
import com.brarera.iqos.reader.data.scp.commands.charger.HolderUsageDataCommand;
import com.brarera.iqos.reader.data.scp.commands.charger.ReadChargerBatteryInformation;
import com.brarera.iqos.reader.data.scp.commands.common.EpochCommand;
import com.brarera.iqos.reader.data.scp.commands.common.SerialNumberCommand;
import com.brarera.iqos.reader.data.scp.commands.common.TimeCommand;
import com.brarera.iqos.reader.data.scp.commands.holder.ExtendedHolderUsageDataCommand;
import com.brarera.iqos.reader.data.scp.commands.holder.HapticProfileCommand;
import com.brarera.iqos.reader.data.scp.commands.holder.HolderDetailedSystemErrorCommand;
import com.brarera.iqos.reader.data.scp.commands.holder.HolderLifeDataCommand;
import com.brarera.iqos.reader.data.scp.commands.holder.HolderUsageDataFromHolder;
import com.brarera.iqos.reader.helpers.BinaryHelper;

public abstract class PayloadData
        extends CharacteristicData {

    // header - 2 octets
    public static final int HEADER_LENGTH = 2;

    /**
     * Set once by the constructor from the command the factory resolved, so subclasses can tell
     * apart the read, write, request and response variants they share.
     */
    protected final CommandsEnum commandsEnum;
    /**
     * Hex text of the whole array as received, header bytes included.
     */
    private String hexPayloadValue;

    /**
     * Up to 10 bits, taking bits 0-1 from the header and bits 2-9 from the second byte, so the
     * range is 0 to 1023.
     */
    protected int parameterValue;
    /**
     * Decoded from the 2-bit header code, so it is always 0, 4, 14 or 24 and can differ from the
     * data actually present.
     */
    protected int optionalMessageLength;
    /**
     * The declared length plus the 2 header bytes; toByteArray uses it as the output size whenever
     * the data is 24 bytes or fewer.
     */
    protected int payloadDataLength;
    protected boolean errorFlag;
    protected boolean isWrite;
    protected boolean isResponse;
    /**
     * Message bytes after the header, either padded with zeros up to the declared length or
     * holding every remaining byte for long payloads.
     */
    protected byte[] optionalMessageData;
    /**
     * Transient keeps both counters out of the object's serialized form; they only carry runtime
     * bookkeeping.
     */
    private transient int sendCount;
    private transient int hopCount;

    /**
     * The array must hold at least two bytes, since both the command lookup and the constructor
     * index positions 0 and 1; each listed case pair or group shares one subclass, which then
     * reads commandsEnum to know its direction.
     */
    public static PayloadData getConcreteInstance(byte[] payloadData, int replyHotCount) {

        CommandsEnum commandsEnum = CommandsEnum.fromInt(BinaryHelper.convertTwoBytesToInteger((byte) (payloadData[0] & 0xff), (byte) (payloadData[1] & 0xff)), replyHotCount);

        PayloadData concreteInstance;
        switch (commandsEnum) {
            case READ_CHARGER_BATTERY_INFORMATION_RESPONSE:
                concreteInstance = new ReadChargerBatteryInformation(payloadData, commandsEnum);
                break;
            case READ_TIME_RESPONSE:
            case WRITE_TIME_RESPONSE:
                concreteInstance = new TimeCommand(payloadData, commandsEnum);
                break;
            // merge WRITE_SERIAL_NUMBER_RESPONSE with read command
            case READ_SERIAL_NUMBER_RESPONSE:
            case WRITE_SERIAL_NUMBER_RESPONSE:
                concreteInstance = new SerialNumberCommand(payloadData, commandsEnum);
                break;
            case READ_CHARGER_LIFE_DATA_REQUEST:
            case READ_CHARGER_LIFE_DATA_RESPONSE:
                concreteInstance = new ChargerLifeData(payloadData, commandsEnum);
                break;
            case READ_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE:
            case WRITE_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE:
                concreteInstance = new HolderUsageDataCommand(payloadData, commandsEnum);
                break;
            case READ_EPOCH_REQUEST:
            case READ_EPOCH_RESPONSE:
                concreteInstance = new EpochCommand(payloadData, commandsEnum);
                break;
            case READ_HOLDER_LIFE_DATA_REQUEST:
            case READ_HOLDER_LIFE_DATA_RESPONSE:
                concreteInstance = new HolderLifeDataCommand(payloadData, commandsEnum);
                break;
            case ERROR_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE:
                concreteInstance = new ErrorExtendedHolderUsageDataFromCharger(payloadData, commandsEnum);
                break;
            case READ_EXTENDED_HOLDER_USAGE_DATA_REQUEST:
            case READ_EXTENDED_HOLDER_USAGE_DATA_RESPONSE:
                concreteInstance = new ExtendedHolderUsageDataCommand(payloadData, commandsEnum);
                break;
            case READ_DETAILED_SYSTEM_ERROR_REQUEST:
            case READ_DETAILED_SYSTEM_ERROR_RESPONSE:
                concreteInstance = new DetailedSystemErrorCommand(payloadData, commandsEnum);
                break;
            case READ_HOLDER_DETAILED_SYSTEM_ERROR_REQUEST:
            case READ_HOLDER_DETAILED_SYSTEM_ERROR_RESPONSE:
                concreteInstance = new HolderDetailedSystemErrorCommand(payloadData, commandsEnum);
                break;
            case READ_HOLDER_USAGE_DATA_FROM_HOLDER_REQUEST:
            case READ_HOLDER_USAGE_DATA_FROM_HOLDER_RESPONSE:
            case WRITE_HOLDER_USAGE_DATA_FROM_HOLDER_REQUEST:
            case WRITE_HOLDER_USAGE_DATA_FROM_HOLDER_RESPONSE:
                concreteInstance = new HolderUsageDataFromHolder(payloadData, commandsEnum);
                break;
            case READ_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST:
            case READ_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE:
            case WRITE_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST:
            case WRITE_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE:
                concreteInstance = new ExtendedHolderUsageDataFromCharger(payloadData, commandsEnum);
                break;
            case READ_HAPTIC_PROFILE_REQUEST:
            case READ_HAPTIC_PROFILE_RESPONSE:
            case WRITE_HAPTIC_PROFILE_REQUEST:
            case WRITE_HAPTIC_PROFILE_RESPONSE:
                concreteInstance = new HapticProfileCommand(payloadData, commandsEnum);
                break;
            case READ_CHARGER_CAPABILITIES_REQUEST:
            case READ_CHARGER_CAPABILITIES_RESPONSE:
                concreteInstance = new ChargerCapabilities(payloadData, commandsEnum);
                break;
            // Any command without a dedicated class, including unknown values returned by fromInt,
            // still gets the generic header parsing.
            default:
                concreteInstance = new OtherTypeCommand(payloadData, commandsEnum);
                break;
        }

        return concreteInstance;
    }

    public CommandsEnum getCommandsEnum() {
        return commandsEnum;
    }

    protected PayloadData(byte[] payloadDataArray, CommandsEnum commandsEnum) {
        this.commandsEnum = commandsEnum;
        hexPayloadValue = BinaryHelper.arrayToHexString(payloadDataArray);
        byte header = payloadDataArray[0];
        // Example: a header with low bits 0b10 and a second byte 0x03 give 2 | 3 << 2 = 14.
        parameterValue = getBits(header, 0, 2) | (payloadDataArray[1] & 0xFF) << 2;
        // The code is taken from header bits 2-3, matching the shift by 2 that toByteArray applies
        // when writing it back.
        optionalMessageLength = getOptionalMessageLength(getBits(header, 2, 2));
        payloadDataLength = optionalMessageLength + HEADER_LENGTH;

        // These read the bits that toByteArray sets with 0x20, 0x40 and 0x80; bit 4 is neither
        // read nor written here.
        errorFlag = isFlag(header, 5);
        isWrite = isFlag(header, 6);
        isResponse = isFlag(header, 7);

        // Payloads longer than header + 24 bytes keep all data after the header
        if (payloadDataArray.length > HEADER_LENGTH + 24) {
            // A 30-byte array keeps 28 data bytes even though the largest declared length is 24,
            // so the stored data may be longer than optionalMessageLength.
            optionalMessageData = new byte[payloadDataArray.length - HEADER_LENGTH];
            System.arraycopy(payloadDataArray, HEADER_LENGTH, optionalMessageData, 0, optionalMessageData.length);
        } else {
            optionalMessageData = new byte[optionalMessageLength];
            // Copies only what arrived: a code-2 header (14 bytes) on a 10-byte array copies 8
            // bytes and leaves 6 zero bytes, and an array shorter than 2 bytes gives 0.
            int availableLength = Math.min(optionalMessageLength, Math.max(0, payloadDataArray.length - HEADER_LENGTH));
            if (availableLength > 0) {
                System.arraycopy(payloadDataArray, HEADER_LENGTH, optionalMessageData, 0, availableLength);
            }
        }
    }

    public byte[] toByteArray() {
        final byte[] resultByteArray;
        // Data longer than 24 bytes can only come from the long-payload branch of the constructor,
        // so the output size follows the real data length instead of the declared one.
        if (optionalMessageData.length > 24) {
            resultByteArray = new byte[optionalMessageData.length + HEADER_LENGTH];
        } else {
            resultByteArray = new byte[payloadDataLength];
        }

        byte header = 0;
        // Only the low two parameter bits go into the header; the rest is written to the second
        // byte below.
        header |= parameterValue & 3;
        // The code is derived from optionalMessageLength, not from the data array, so a declared
        // length of 10 is written as code 2 and reads back as 14.
        header |= getBitValueFromOptionalMessageLength(optionalMessageLength) << 2;

        if (errorFlag) {
            header |= 0b00100000;
        }
        if (isWrite) {
            header |= 0b01000000;
        }
        if (isResponse) {
            header |= 0b10000000;
        }

        resultByteArray[0] = header;
        byte parameters = (byte) (parameterValue >>> 2);
        resultByteArray[1] = parameters;

        // When the data is 24 bytes or fewer it must not exceed optionalMessageLength, or this
        // copy runs past the end of the result array and throws.
        System.arraycopy(optionalMessageData, 0, resultByteArray, 2, optionalMessageData.length);

        // Add "zeroes" byte if any
        int additionalZeroesByteCount = payloadDataLength - optionalMessageData.length - 2;
        // The count is positive only when the data is shorter than the declared length, for
        // example 4 bytes against 14 gives 8 trailing zero bytes; long payloads give a negative
        // count and skip this.
        if (additionalZeroesByteCount > 0) {
            System.arraycopy(new byte[additionalZeroesByteCount], 0, resultByteArray, optionalMessageData.length + 2, additionalZeroesByteCount);
        }

        return resultByteArray;
    }

    /**
     * Maps the 2-bit header code to a byte count; values outside 0-3 fall back to 0.
     */
    public static int getOptionalMessageLength(int value) {
        int length;
        switch (value) {
            case 0:
                length = 0;
                break;
            case 1:
                length = 4;
                break;
            case 2:
                length = 14;
                break;
            case 3:
                length = 24;
                break;
            default:
                length = 0;
                break;
        }

        return length;
    }

    /**
     * Rounds a byte count up to the smallest code whose length fits it, so 1-4 gives 1, 5-14 gives
     * 2 and anything larger, including over 24, gives 3.
     */
    public static int getBitValueFromOptionalMessageLength(int optionalMessageLength) {
        int value;

        if (optionalMessageLength == 0) {
            value = 0;
        } else if (optionalMessageLength <= 4) {
            value = 1;
        } else if (optionalMessageLength <= 14) {
            value = 2;
        } else {
            value = 3;
        }

        return value;
    }

    public int getOptionalMessageLength() {
        return optionalMessageLength;
    }

    public int getParameterValue() {
        return parameterValue;
    }

    public boolean isErrorFlag() {
        return errorFlag;
    }

    public boolean isWrite() {
        return isWrite;
    }

    public boolean isResponse() {
        return isResponse;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show up in later toByteArray
     * output.
     */
    public byte[] getOptionalMessageData() {
        return optionalMessageData;
    }


    public int getPayloadDataLength() {
        return payloadDataLength;
    }

    public int getSendCount() {
        return sendCount;
    }

    /**
     * Counts resends only when a caller invokes this; nothing here resets it.
     */
    public void incrementSendCount() {
        sendCount++;
    }

    public int getHopCount() {
        return hopCount;
    }

    public void setHopCount(int hopCount) {
        this.hopCount = hopCount;
    }
}
