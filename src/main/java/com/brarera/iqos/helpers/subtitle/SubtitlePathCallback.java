/*
 * Receives a subtitle result, or null when none could be obtained.
 */
package com.brarera.iqos.helpers.subtitle;

import android.support.annotation.Nullable;

/**
 * Subtitle callback
 */

public interface SubtitlePathCallback {

    void onPathReceived(@Nullable String localFile);
}
