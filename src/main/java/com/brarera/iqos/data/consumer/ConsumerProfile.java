/*
 * Holds a consumer's numeric counters and first-login date, read from JSON by Gson. fromJson
 * registers an OData date adapter so the DateTime field can be parsed. The counters are boxed
 * Integers, so a key missing from the JSON stays null instead of becoming zero; hasCcInit and
 * hasHsInit test for that absence.
 */
package com.brarera.iqos.data.consumer;

import com.obdefen.support.webservices.odata.GsonODataDateAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.joda.time.DateTime;

public class ConsumerProfile implements Serializable, Cloneable {

    /**
     * Fixed so that serialized instances stay readable while the class keeps a compatible shape.
     */
    private static final long serialVersionUID = 8100198303605857815L;

    @SerializedName("ConsumerID")
    private String consumerId;

    @SerializedName("ExternalConsumerID")
    private String externalConsumerId;

    @SerializedName("CCDashboard")
    private Integer ccDashboard;

    @SerializedName("CCCurrent")
    private Integer ccCurrent;

    @SerializedName("HSDashboard")
    private Integer hsDashboard;

    @SerializedName("HSManual")
    private Integer hsManual;

    @SerializedName("HSBle")
    private Integer hsBle;

    @SerializedName("CSAvg")
    private Integer csAvg;

    /**
     * The getter returns this array itself rather than a copy.
     */
    @SerializedName("CsRawHistory")
    private int[] csRawHistory;

    @SerializedName("CCInit")
    private Integer ccInit;

    @SerializedName("HSInit")
    private Integer hsInit;

    @SerializedName("FirstLoginDate")
    private DateTime firstLoginDate;

    /**
     * Unlike the other getters, this one writes back to the field. A missing average is turned
     * into 0 on first read, and later reads and clones then carry 0 instead of null.
     */
    public int getCSAvg() {
        if (csAvg == null) {
            csAvg = 0;
        }
        return csAvg;
    }

    public Integer getCcDashboard() {
        return ccDashboard;
    }

    public Integer getCcCurrent() {
        return ccCurrent;
    }

    public Integer getHsDashboard() {
        return hsDashboard;
    }

    public int[] getCsRawHistory() {
        return csRawHistory;
    }

    public DateTime getFirstLoginDate() {
        return firstLoginDate;
    }

    public Integer getHsBle() {
        return hsBle;
    }

    public Integer getHsManual() {
        return hsManual;
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the same history array and DateTime
     * instance.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Returns null for null input. Otherwise it builds a new Gson instance with the DateTime
     * adapter on every call and lets Gson map the JSON keys named in the annotations.
     */
    public static ConsumerProfile fromJson(String json) {
        if (json != null) {
            final Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new GsonODataDateAdapter()).create();
            return gson.fromJson(json, ConsumerProfile.class);
        } else {
            return null;
        }
    }

    public String getConsumerId() {
        return consumerId;
    }

    public String getExternalConsumerId() {
        return externalConsumerId;
    }

    /**
     * True only when the CCInit key produced a value, whatever that value is, including 0.
     */
    public boolean hasCcInit() {
        return ccInit != null;
    }

    public boolean hasHsInit() {
        return hsInit != null;
    }
}
