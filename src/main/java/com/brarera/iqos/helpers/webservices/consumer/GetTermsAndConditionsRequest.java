/*
 * Describes an authenticated GET to the consumer service's ConsumerTermAndConditions endpoint with
 * no query parameters, custom headers or body. The constructor without a config uses a short read
 * timeout. Callers that need a background fetch pass createBackgroundConfig into the public
 * constructor that takes a config.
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

public class GetTermsAndConditionsRequest extends AbstractIqosRequest {

    public GetTermsAndConditionsRequest(IWebserviceCallback callback, Context context) {
        this(createConfig(), callback, context);
    }

    public GetTermsAndConditionsRequest(RequestConfig config, IWebserviceCallback callback, Context context) {
        super(config, callback, context);
    }

    /**
     * Identical to createConfig except that no read timeout is set, so the builder's default
     * applies instead of SHORT_READ_TIMEOUT.
     */
    public static RequestConfig createBackgroundConfig() {
        return new RequestConfig.Builder()
                .setRRPService(RRPService.CONSUMER)
                .setRelativeUrl("ConsumerTermAndConditions")
                .setHttpMethod(AbstractRequest.HTTPMethod.GET)
                .setAuthenticated(true)
                .build();
    }

    private static RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .setRRPService(RRPService.CONSUMER)
                .setRelativeUrl("ConsumerTermAndConditions")
                .setHttpMethod(AbstractRequest.HTTPMethod.GET)
                .setAuthenticated(true)
                .setReadTimeout(IWebserviceManager.SHORT_READ_TIMEOUT)
                .build();
    }

    /**
     * Returning null from these three hooks leaves the request without parameters, extra headers
     * or body.
     */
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
