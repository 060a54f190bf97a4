package com.brarera.iqos.reader.helpers;

/**
 * Network time client. No time server is configured for the app, so every request answers that
 * no time was had and the caller falls back to the phone clock.
 */
public class SntpClient {

    /**
     * Both stay 0, since requestTime never sets them.
     */
    private long mNtpTime;
    private long mNtpTimeReference;

    /**
     * @return true when a time was received; the values are then in getNtpTime and
     * getNtpTimeReference
     */
    public boolean requestTime(int timeoutMs) {
        // Callers must fall back on false.
        return false;
    }

    public long getNtpTime() {
        return mNtpTime;
    }

    public long getNtpTimeReference() {
        return mNtpTimeReference;
    }
}
