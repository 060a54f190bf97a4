/*
 * Builds on PayloadData: when the inherited errorFlag is set and optionalMessageData holds at
 * least two bytes, it decodes the first byte as an error code and, for code 1, the second as a
 * framing error code. Otherwise it only logs, and both codes stay null.
 */
package com.brarera.iqos.reader.data.scp.commands;

import android.util.Log;

import com.brarera.iqos.reader.data.scp.PayloadData;
import com.brarera.iqos.reader.data.scp.SCPFramingErrorCode;
import com.brarera.iqos.reader.data.scp.SCPOptionalMessageDataErrorCode;

public class OtherTypeCommand extends PayloadData {
    private static final String TAG = OtherTypeCommand.class.getSimpleName();
    private final boolean isErrorCommand;
    private SCPOptionalMessageDataErrorCode scpOptionalMessageDataErrorCode;
    private SCPFramingErrorCode scpFramingErrorCode;

    public OtherTypeCommand(final byte[] payloadDataArray, final CommandsEnum commandsEnum){
        super(payloadDataArray, commandsEnum);
        // Reads fields inherited from PayloadData after super has run; null or fewer than two
        // bytes means no error.
        this.isErrorCommand = ((errorFlag) && optionalMessageData != null && optionalMessageData.length >= 2);
        if (isErrorCommand) {
            Log.d(TAG,"Error command");
            // Widening a byte to int keeps its sign, so bytes above 0x7F arrive negative.
            scpOptionalMessageDataErrorCode = SCPOptionalMessageDataErrorCode.fromInt(optionalMessageData[0]);
            if (scpOptionalMessageDataErrorCode.equals(SCPOptionalMessageDataErrorCode.fromInt(1))) {
                scpFramingErrorCode = SCPFramingErrorCode.fromInt(optionalMessageData[1]);
            }
        } else {
            Log.d(TAG, "Unknown command");
        }
    }

    public boolean isErrorCommand() {
        return isErrorCommand;
    }

    public SCPOptionalMessageDataErrorCode getScpOptionalMessageDataErrorCode() {
        return scpOptionalMessageDataErrorCode;
    }

    public SCPFramingErrorCode getScpFramingErrorCode() {
        return scpFramingErrorCode;
    }
}
