/*
 * Gson binding for top-level metadata: configuration name, service links, application code,
 * container name, client credentials, and a mock-webservice switch with a response delay. Every
 * getter returns its field unchanged. When a key is absent, the boolean stays false, the int stays
 * 0, and reference fields stay null.
 */
package com.brarera.iqos.helpers.configuration.parser;

import com.google.gson.annotations.SerializedName;
import com.brarera.iqos.data.iqos_config.ServiceLinks;

@SuppressWarnings("NullableProblems")
public class MetaConfiguration {

    @SerializedName("ConfigurationName")
    String mConfigurationName;

    @SerializedName("services")
    ServiceLinks serviceLinks;

    @SerializedName("application_code")
    String applicationCode;

    @SerializedName("MockWebserviceConnection")
    boolean mMockWebserviceConnection;

    @SerializedName("MockWebserviceResponseDelayMs")
    int mMockWebserviceResponseDelayMs;

    @SerializedName("DGTContainerName")
    String mDGTContainerName;

    @SerializedName("client_id")
    String mClientId;

    @SerializedName("client_secret")
    String mClientSecret;

    /**
     * Getters read only what Gson bound; nothing here checks that the mock flag and delay agree.
     */
    public boolean getMockWebserviceConnection() {
        return mMockWebserviceConnection;
    }

    public int getMockWebserviceResponseDelayMs() {
        return mMockWebserviceResponseDelayMs;
    }

    public String getConfigurationName() {
        return mConfigurationName;
    }

    public String getDGTContainerName() {
        return mDGTContainerName;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getClientSecret() {
        return mClientSecret;
    }

    public ServiceLinks getServiceLinks() {
        return serviceLinks;
    }

    public String getApplicationCode() {
        return applicationCode;
    }
}
