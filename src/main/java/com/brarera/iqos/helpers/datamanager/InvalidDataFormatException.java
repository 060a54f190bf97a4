/*
 * Checked exception for data in an invalid format, carrying a cause or a message.
 */
package com.brarera.iqos.helpers.datamanager;

public class InvalidDataFormatException extends Exception {

    public InvalidDataFormatException(Exception e) {
        super(e);
    }

    public InvalidDataFormatException(String message) {
        super(message);
    }
}
