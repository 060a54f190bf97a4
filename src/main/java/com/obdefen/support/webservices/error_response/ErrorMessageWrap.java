/*
 * Middle layer of the error JSON; getMessageValue gives null when no message object was present.
 */
package com.obdefen.support.webservices.error_response;

class ErrorMessageWrap {

    private ErrorMessage message;

    String getMessageValue() {
        return message == null ? null : message.getValue();
    }
}
