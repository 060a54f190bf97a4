/*
 * Innermost error object that Gson fills by reflection; value holds the message text.
 */
package com.obdefen.support.webservices.error_response;

class ErrorMessage {

    private String value;

    public String getValue() {
        return value;
    }
}
