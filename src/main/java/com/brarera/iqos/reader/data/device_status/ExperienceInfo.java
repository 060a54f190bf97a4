package com.brarera.iqos.reader.data.device_status;

/**
 * The two leading bytes of a holder usage record.
 */
public class ExperienceInfo {

    private final byte firstByte;
    private final byte secondByte;

    /**
     * The bytes are kept as given; nothing is decoded here.
     */
    public ExperienceInfo(byte firstByte, byte secondByte) {
        this.firstByte = firstByte;
        this.secondByte = secondByte;
    }
}
