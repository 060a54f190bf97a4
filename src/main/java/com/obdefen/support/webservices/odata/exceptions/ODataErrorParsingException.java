package com.obdefen.support.webservices.odata.exceptions;

/**
 * Thrown when an OData value or response can't be parsed.
 */
public class ODataErrorParsingException extends Exception {

    public ODataErrorParsingException(Exception cause) {
        // The message becomes the cause's toString; the cause itself is kept.
        super(cause);
    }
}
