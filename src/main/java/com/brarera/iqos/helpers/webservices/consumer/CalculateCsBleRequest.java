/*
 * Describes an authenticated POST to the consumer service's CalculateCSBle endpoint that carries
 * no parameters, custom headers or body. Everything it sends comes from the RequestConfig built
 * before the super constructor runs.
 */
package com.brarera.iqos.helpers.webservices.consumer;

import android.content.Context;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.webservices.AbstractIqosRequest;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.Map;

public class CalculateCsBleRequest extends AbstractIqosRequest {

    public CalculateCsBleRequest(IWebserviceCallback callback, Context context) {
        super(createConfig(), callback, context);
    }

    /**
     * No read timeout is set here, unlike the requests that pass SHORT_READ_TIMEOUT, so whatever
     * default the builder applies is used.
     */
    private static RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .setRRPService(RRPService.CONSUMER)
                .setRelativeUrl("CalculateCSBle")
                .setHttpMethod(AbstractRequest.HTTPMethod.POST)
                .setAuthenticated(true)
                .build();
    }

    @Override
    protected Map<String, String> createParams() {
        return null;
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
