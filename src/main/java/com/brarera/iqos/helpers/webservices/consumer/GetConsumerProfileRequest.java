/*
 * Fetches the consumer profile with an authenticated GET to the consumer service's ConsumerProfile
 * endpoint, using a short read timeout. It supplies no parameters, custom headers or body, so the
 * whole request is defined by the static config passed to the super constructor.
 */
package com.brarera.iqos.helpers.webservices.consumer;

import android.content.Context;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.obdefen.support.webservices.IWebserviceManager;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.webservices.AbstractIqosRequest;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.Map;

public class GetConsumerProfileRequest extends AbstractIqosRequest {

    public GetConsumerProfileRequest(IWebserviceCallback callback, Context context) {
        super(createConfig(), callback, context);
    }

    /**
     * Static because it is evaluated as an argument to super, before any instance field could be
     * set.
     */
    private static RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .setRRPService(RRPService.CONSUMER)
                .setRelativeUrl("ConsumerProfile")
                .setHttpMethod(AbstractRequest.HTTPMethod.GET)
                .setAuthenticated(true)
                .setReadTimeout(IWebserviceManager.SHORT_READ_TIMEOUT)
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
