/*
 * IOException that the mock task reports in a disconnected demo build when a response is missing;
 * createInstance gives it a fixed message.
 */
package com.obdefen.support.webservices;

import java.io.IOException;

public class OfflineModeException extends IOException {

    public OfflineModeException() {
    }

    public OfflineModeException(String detailMessage) {
        super(detailMessage);
    }

    public static OfflineModeException createInstance() {
        return new OfflineModeException("Demo mode: success");
    }
}
