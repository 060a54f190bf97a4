/*
 * A media URL with an expiry time. It is built either from JSON through an OData date adapter or
 * from separate media fields, and stored in ExpirableURLContainer under its media GUID while more
 * than five seconds remain.
 */
package com.brarera.iqos.helpers.medialoader;

import android.util.Log;

import com.obdefen.support.webservices.odata.GsonODataDateAdapter;
import com.obdefen.support.webservices.odata.ODataHelper;
import com.obdefen.support.webservices.odata.exceptions.ODataErrorParsingException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import org.joda.time.DateTime;

public class ExpirableURL {
    /**
     * In milliseconds: a URL within 5 000 ms of its expiry already counts as expired.
     */
    static final int MIN_TIME_TO_EXPIRATION = 5 * 1000;

    private static final String TAG = ExpirableURL.class.getSimpleName();

    @SerializedName("Url")
    private String url;

    @SerializedName("ExternalMediaKey")
    private String externalMediaKey;

    @SerializedName("ExpirationDate")
    private DateTime expirationTime;

    /**
     * No-argument constructor for Gson, which fills the annotated fields.
     */
    public ExpirableURL() {}

    /**
     * expirationTime is in epoch milliseconds.
     */
    public ExpirableURL(String url, long expirationTime) {
        this.url = url;
        this.expirationTime = new DateTime(expirationTime);
    }

    public String getUrl() {
        return url;
    }

    public DateTime getExpirationTime() {
        return expirationTime;
    }

    /**
     * A URL expiring in 4 000 ms, or one already past expiry with a negative difference, returns
     * true.
     */
    public boolean isExpired() {
        return expirationTime.getMillis() - System.currentTimeMillis() < ExpirableURL.MIN_TIME_TO_EXPIRATION;
    }

    /**
     * Builds a new Gson with the OData DateTime adapter on every call.
     */
    public static ExpirableURL fromJson(String json) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new GsonODataDateAdapter())
                .create();
        return GsonInstrumentation.fromJson(gson, json, ExpirableURL.class);
    }

    public static void saveFrom(ExpirableMedia media) {
        String url =media.getUrl();
        String expirationDate = media.getExpirationDate();
        String mediaGuid = media.getMediaGuid();

        saveFrom(url,expirationDate,mediaGuid);
    }

    /**
     * Stores nothing if any argument is null, the date is null, or the URL is near expiry; parse
     * errors are logged, not thrown. externalMediaKey stays null on this path.
     */
    public static void saveFrom(String url, String expirationDate, String MediaGuid) {

        if ( url != null
             && MediaGuid != null
             && expirationDate != null) {
            try {
                DateTime expirationDateTime = ODataHelper.dateFromOdataDate(expirationDate);


                if (expirationDateTime != null) {

                    ExpirableURL expirableURL = new ExpirableURL(url, expirationDateTime.getMillis());
                    if (!expirableURL.isExpired()) {
                        ExpirableURLContainer.getInstance().put(MediaGuid, expirableURL);
                    }
                }
            } catch (ODataErrorParsingException e) {
                Log.e(TAG, "Can't parse expiration date", e);
            }
        }
    }

    /**
     * Set only by fromJson.
     */
    public String getExternalMediaKey() {
        return externalMediaKey;
    }
}
