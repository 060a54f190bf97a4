/*
 * Fetches packages for a named configuration with an anonymously authenticated GET to the consumer
 * service's Packages endpoint. The configuration name given to the constructor is sent as the
 * SystemName parameter, and no custom headers or body are added.
 */
package com.brarera.iqos.helpers.webservices.consumer;

import android.content.Context;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.webservices.AbstractIqosRequest;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.HashMap;
import java.util.Map;

public class GetPackagesRequest extends AbstractIqosRequest {

    private String configurationName;

    public GetPackagesRequest(String configurationName, IWebserviceCallback callback, Context context) {
        super(createConfig(), callback, context);
        this.configurationName = configurationName;
    }

    /**
     * Sets no read timeout, so the builder's default applies rather than SHORT_READ_TIMEOUT.
     */
    private static RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .setRRPService(RRPService.CONSUMER)
                .setRelativeUrl("Packages")
                .setHttpMethod(AbstractRequest.HTTPMethod.GET)
                .setAnonymousAuthenticated(true)
                .build();
    }

    @Override
    protected Map<String, String> createParams() {
        final Map<String, String> params = new HashMap<>();
        // A null configurationName is still put into the map, since HashMap accepts null values;
        // how it is then encoded is left to the base request.
        params.put("SystemName", configurationName);
        return params;
    }

    @Override
    protected Map<String, String> createCustomHeaders() {
        return null;
    }

    @Override
    protected Object createBody() {
        return null;
    }
}
