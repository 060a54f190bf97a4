/*
 * Describes an authenticated POST to the consumer service's RegisterValidSession endpoint, sent
 * with no parameters or body. Its only payload is two custom headers that identify the consumer
 * and market. The static createConfig at the end supplies the endpoint settings to the
 * constructor.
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

public class RegisterValidSessionRequest extends AbstractIqosRequest {

    public RegisterValidSessionRequest(IWebserviceCallback callback, Context context) {
        super(createConfig(), callback, context);
    }

    @Override
    protected Map<String, String> createParams() {
        return null;
    }

    @Override
    protected Map<String, String> createCustomHeaders() {
        // Header c carries the consumer ID and header m the market name resource, the same pair
        // InitFirstLoginRequest sends.
        Map<String, String> result = new HashMap<>();
        result.put("c", getConsumerID());
        result.put("m", context.getString(R.string.marketName));
        return result;
    }

    @Override
    protected Object createBody() {
        return null;
    }

    private static RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .setRRPService(RRPService.CONSUMER)
                .setRelativeUrl("RegisterValidSession")
                .setHttpMethod(AbstractRequest.HTTPMethod.POST)
                .setAuthenticated(true)
                .build();
    }
}
