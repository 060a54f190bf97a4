/*
 * Describes an authenticated POST to the consumer service's InitFirstLoginDate endpoint. The
 * request carries no parameters or body. The consumer and market are sent in two custom headers.
 */
package com.brarera.iqos.helpers.webservices.consumer;

import android.content.Context;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.brarera.iqos.R;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.webservices.AbstractIqosRequest;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.HashMap;
import java.util.Map;

public class InitFirstLoginRequest extends AbstractIqosRequest {

    public InitFirstLoginRequest(IWebserviceCallback callback, Context context) {
        super(createConfig(), callback, context);
    }

    private static RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .setRRPService(RRPService.CONSUMER)
                .setRelativeUrl("InitFirstLoginDate")
                .setHttpMethod(AbstractRequest.HTTPMethod.POST)
                .setAuthenticated(true)
                .build();
    }

    @Override
    protected Map<String, String> createParams() {
        return null;
    }

    /**
     * Header c holds the consumer ID from the base class and header m holds the market name from
     * the string resource. The stored context must therefore be able to resolve that resource when
     * the headers are built.
     */
    @Override
    protected Map<String, String> createCustomHeaders() {
        Map<String, String> result = new HashMap<>();
        result.put("c", getConsumerID());
        result.put("m", context.getString(R.string.marketName));
        return result;
    }

    @Override
    protected Object createBody() {
        return null;
    }
}
