/*
 * Receiver for MediaLoader: it supplies the context for requests and gets either an ExpirableURL
 * or the failure.
 */
package com.brarera.iqos.helpers.medialoader.media;

import android.content.Context;

import com.brarera.iqos.helpers.medialoader.ExpirableURL;

public interface MediaLoaderCallback {

    Context getContext();

    void onExpirableURLReceive(ExpirableURL expirableURL);

    void onMediaLoadException(Exception e);

}
