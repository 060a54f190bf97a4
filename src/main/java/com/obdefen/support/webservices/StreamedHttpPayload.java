/*
 * Wraps a file as a payload whose length is read once at construction, so later changes to the
 * file do not change getLength. Each openInputStream call opens a new stream.
 */
package com.obdefen.support.webservices;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class StreamedHttpPayload {

    private File mFile;
    private long mLength;

    public StreamedHttpPayload(File payloadFile) {
        mFile = payloadFile;
        mLength = mFile.length();
    }

    public InputStream openInputStream() throws FileNotFoundException {
        return new FileInputStream(mFile);
    }

    public long getLength() {
        return mLength;
    }
}
