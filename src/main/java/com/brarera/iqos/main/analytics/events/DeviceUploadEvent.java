/*
 * Builds a "deviceUpload" analytics event whose single parameter, uploadStatus, is a readable
 * label chosen from the Status passed in.
 */
package com.brarera.iqos.main.analytics.events;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class DeviceUploadEvent implements AnalyticsEvent {

    private final Bundle bundle = new Bundle();

    public DeviceUploadEvent(@NonNull final Status status) {

        // Each of the three Status constants sets a label, e.g. HTTP_ERROR gives "HTTP error"; a
        // constant without a case would store null.
        String uploadStatus = null;
        switch (status) {
            case UPLOADED:
                uploadStatus = "Uploaded";
                break;
            case HTTP_ERROR:
                uploadStatus = "HTTP error";
                break;
            case ERROR:
                uploadStatus = "Error";
                break;
        }

        bundle.putString("uploadStatus", uploadStatus);
    }

    @NonNull
    @Override
    public String getName() {
        return "deviceUpload";
    }

    @Nullable
    @Override
    public Bundle getParameters() {
        return bundle;
    }

    public enum Status {
        UPLOADED, HTTP_ERROR, ERROR
    }

}
