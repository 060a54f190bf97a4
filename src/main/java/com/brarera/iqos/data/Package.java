package com.brarera.iqos.data;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

import java.io.File;

/**
 * A configuration package offered by the CONSUMER service; once downloaded it also names the local
 * archive.
 */
public class Package extends Binary {

    @SerializedName("SystemName")
    private String systemName;

    @SerializedName("UpdateTS")
    private DateTime updateTs;

    /**
     * Absolute path of the downloaded archive; null until setFile is called with a file.
     */
    @SerializedName("LocalFile")
    private String localFile;

    public String getSystemName() {
        return systemName;
    }

    public DateTime getUpdateTs() {
        return updateTs;
    }

    /**
     * Null when no path is recorded; the file it names may no longer exist.
     */
    public File getFile() {
        return localFile != null ? new File(localFile) : null;
    }

    public void setFile(File file) {
        localFile = file != null ? file.getAbsolutePath() : null;
    }
}
