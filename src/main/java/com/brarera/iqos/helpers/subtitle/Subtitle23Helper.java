/*
 * Looks up and downloads a video's subtitles for the configured locale, and reports the result, or
 * null, through a SubtitlePathCallback. requestSubtitles takes a location id, a media id and a
 * method from a matching video URL and sends a subtitle-list request. Its success callback finds
 * the reference for the locale, builds a full URL from the video's scheme and host, and passes it
 * to downloadSubtitles. The callback and context sit in fields so that this second request can
 * reach them. Every failure ends in onPathReceived(null): a missing locale, a non-matching URL, a
 * parse error, an HTTP error or an exception.
 */
package com.brarera.iqos.helpers.subtitle;

import android.content.Context;
import android.util.Log;

import com.brarera.iqos.data.subtitle.Subtitle23ListResponse;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.webservices.ExternalSourceDownloadRequest;
import com.brarera.iqos.helpers.webservices.Get23VideoSubtitleListRequest;
import com.brarera.iqos.helpers.webservices.callbacks.SilentIQOSWebserviceCallback;

/**
 * Provide methods to get the Subtitle file
 */
public class Subtitle23Helper {

    private static final String TAG = Subtitle23Helper.class.getSimpleName();

    /**
     * These fields let downloadSubtitles, which starts from the list request's success callback,
     * report to the same caller; each requestSubtitles call replaces both.
     */
    private SubtitlePathCallback callback;
    private Context context;

    /**
     * When a request is sent, the callback fires later from that request's callbacks; otherwise it
     * fires before this method returns.
     */
    public void requestSubtitles(String videoUrl, SubtitlePathCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
        // The list callback below captures this locale to choose the subtitle entry.
        final String video23Locale = ConfigurationManager.getInstance().get23VideoLocale();
        if (video23Locale != null) {
            Log.d(TAG, "23_locale for subtitles: " + video23Locale);
            if (videoUrl != null && videoUrl.contains(".23video.com")) {
                // The split keeps empty pieces. For a URL with a scheme, host loc.rest and path
                // a/42/play, the parts are "https:", "", "loc.rest", "a", "42", "play". Index 2 is
                // the host, 4 the media id and 5 the method.
                final String[] split = videoUrl.split("/");
                try {
                    // Indexes 2, 4 and 5 need at least six parts, and a host without a dot gives
                    // no location id; either case skips the request and falls through to the null
                    // callback at the end.
                    if (split.length >= 6 && split[2].indexOf('.') > -1) {
                        // The location id is the host's first label, e.g. "loc" from "loc.rest".
                        String locationId = split[2].substring(
                                0,
                                split[2].indexOf('.')
                        );
                        String mediaId = split[4];
                        String method = split[5];
                        new Get23VideoSubtitleListRequest(
                                locationId,
                                mediaId,
                                method,
                                new SilentIQOSWebserviceCallback() {
                                    @Override
                                    public void onSuccess(String responseValue,
                                                          int responseCode) {
                                        super.onSuccess(
                                                responseValue,
                                                responseCode);
                                        Subtitle23ListResponse subtitle23ListResponse = Subtitle23ListResponse.fromJson(responseValue);
                                        if (subtitle23ListResponse != null) {
                                            String subtitleRef = subtitle23ListResponse.getSubtitleReference(video23Locale);
                                            if (subtitleRef != null) {
                                                String subtitleUrl = split[0] + "/" + "/" + split[2] + subtitleRef;
                                                Log.d(TAG, "Subtitles url: " + subtitleUrl);
                                                downloadSubtitles(subtitleUrl);
                                                // This return means the null callback below runs
                                                // only when the response or the locale's reference
                                                // is missing.
                                                return;
                                            }
                                        }
                                        callback.onPathReceived(null);
                                    }

                                    @Override
                                    public void onHttpError(String responseValue,
                                                            int responseCode) {
                                        super.onHttpError(
                                                responseValue,
                                                responseCode);
                                        callback.onPathReceived(null);
                                    }

                                    @Override
                                    public void onException(Exception e) {
                                        super.onException(e);
                                        callback.onPathReceived(null);
                                    }

                                    @Override
                                    protected boolean isExternalSource() {
                                        return true;
                                    }
                                },
                                context
                        ).execute();
                        // The request reports through its own callbacks, so this return stops the
                        // shared null callback at the end from also firing.
                        return;
                    }
                } catch (Exception e) {
                    // Control reaches here when parsing or starting the request throws, and then
                    // falls through to the null callback.
                    Log.e(TAG, "Failed to parse video Url for subtitles: " + videoUrl, e);
                }
            } else {
                Log.w(TAG, "Video Url is not valid to get subtitles form 23 Video");
            }
        } else {
            Log.w(TAG, "23_locale value is null");
        }
        callback.onPathReceived(null);
    }

    /**
     * Fetches the built URL and passes the response value unchanged to the stored callback, or
     * null on an HTTP error or exception.
     */
    private void downloadSubtitles(String subtitleUrl) {
        new ExternalSourceDownloadRequest(subtitleUrl, new SilentIQOSWebserviceCallback() {
            @Override
            public void onSuccess(String responseValue,
                                  int responseCode) {
                super.onSuccess(responseValue, responseCode);
                callback.onPathReceived(responseValue);
            }

            @Override
            public void onHttpError(String responseValue,
                                    int responseCode) {
                super.onHttpError(responseValue, responseCode);
                callback.onPathReceived(null);
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                callback.onPathReceived(null);
            }

            @Override
            protected boolean isExternalSource() {
                return true;
            }
        }, context).execute();

    }
}
