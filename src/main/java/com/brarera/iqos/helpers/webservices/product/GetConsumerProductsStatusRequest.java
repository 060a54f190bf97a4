/*
 * Builds the authenticated GET of ConsumerProductsStatus on the consumer service. It returns null
 * for params, custom headers and body, and sets no read timeout.
 */
package com.brarera.iqos.helpers.webservices.product;

import android.content.Context;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.webservices.AbstractIqosRequest;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.Map;

public class GetConsumerProductsStatusRequest extends AbstractIqosRequest {

    public GetConsumerProductsStatusRequest(IWebserviceCallback callback, Context context) {
        super(createConfig(), callback, context);
    }

    /**
     * Matches the default config of GetConsumerProductsRequest except for the relative URL.
     */
    private static RequestConfig createConfig() {
        return new RequestConfig.Builder().setHttpMethod(AbstractRequest.HTTPMethod.GET)
                .setRRPService(RRPService.CONSUMER)
                .setRelativeUrl("ConsumerProductsStatus")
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
