/*
 * Checked exception that carries only a message, for a response that could not be parsed.
 */
package com.obdefen.support.webservices;

public class ResponseParseException extends Exception {

    public ResponseParseException(String message) {
        super(message);
    }
}
