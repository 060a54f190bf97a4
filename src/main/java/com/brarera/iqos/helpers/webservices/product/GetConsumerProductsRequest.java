/*
 * Builds the authenticated GET of ConsumerProductsAsync on the consumer service. Params, custom
 * headers and body are all null. The one-argument-pair constructor uses a config with no explicit
 * read timeout. Callers who want a short timeout pass createConfigWithShortTimeout() to the
 * three-argument constructor.
 */
package com.brarera.iqos.helpers.webservices.product;

import android.content.Context;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.obdefen.support.webservices.IWebserviceManager;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.webservices.AbstractIqosRequest;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.Map;

public class GetConsumerProductsRequest extends AbstractIqosRequest {

    public GetConsumerProductsRequest(IWebserviceCallback callback, Context context) {
        super(createConfig(), callback, context);
    }

    /**
     * Constructor for a custom request config, such as one with a shorter read timeout.
     */
    public GetConsumerProductsRequest(RequestConfig requestConfig, IWebserviceCallback webserviceCallback, Context context) {
        super(requestConfig, webserviceCallback, context);
    }

    /**
     * Sets no read timeout on the builder. This is the only difference from
     * createConfigWithShortTimeout.
     */
    private static RequestConfig createConfig() {
        return new RequestConfig.Builder().setHttpMethod(AbstractRequest.HTTPMethod.GET)
                .setRRPService(RRPService.CONSUMER)
                .setRelativeUrl("ConsumerProductsAsync")
                .setAuthenticated(true)
                .build();
    }

    /**
     * Public so callers can build this config and hand it to the three-argument constructor. It
     * uses the same method, service, URL and authentication as createConfig, plus
     * IWebserviceManager.SHORT_READ_TIMEOUT.
     */
    public static RequestConfig createConfigWithShortTimeout() {
        return new RequestConfig.Builder().setHttpMethod(AbstractRequest.HTTPMethod.GET)
                .setRRPService(RRPService.CONSUMER)
                .setRelativeUrl("ConsumerProductsAsync")
                .setReadTimeout(IWebserviceManager.SHORT_READ_TIMEOUT)
                .setAuthenticated(true)
                .build();
    }

    /**
     * The request adds nothing of its own here. The next two overrides return null the same way.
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
