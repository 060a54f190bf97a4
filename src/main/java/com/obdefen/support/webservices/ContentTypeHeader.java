package com.obdefen.support.webservices;

/**
 * Values of the Content-Type header a request may declare for its body.
 */
public enum ContentTypeHeader {
    JSON("application/json");

    private final String value;

    ContentTypeHeader(String value) {
        this.value = value;
    }

    public String getValue() {
        // The literal header value, e.g. "application/json" for JSON.
        return value;
    }
}
