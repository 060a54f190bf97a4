/*
 * Describes an authenticated GET to the ConsumerInterest path of the CONSUMPTION service with the
 * short read timeout. The static createConfig builds the config once per instance and hands it to
 * the superclass constructor. The only request-specific data is the "c" header, which carries the
 * inherited consumer ID; params and body are both null.
 */
package com.brarera.iqos.helpers.webservices.interests;

import android.content.Context;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.obdefen.support.webservices.IWebserviceManager;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.webservices.AbstractIqosRequest;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.HashMap;
import java.util.Map;

public class GetInterestsRequest extends AbstractIqosRequest {

    public GetInterestsRequest(IWebserviceCallback callback, Context context) {
        super(createConfig(), callback, context);
    }

    private static RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .setHttpMethod(AbstractRequest.HTTPMethod.GET)
                .setRRPService(RRPService.CONSUMPTION)
                .setRelativeUrl("ConsumerInterest")
                .setAuthenticated(true)
                .setReadTimeout(IWebserviceManager.SHORT_READ_TIMEOUT)
                .build();
    }

    @Override
    protected Map<String, String> createParams() {
        return null;
    }

    /**
     * Builds a fresh map on each call, so the header takes whatever getConsumerID returns at the
     * moment the headers are assembled.
     */
    @Override
    protected Map<String, String> createCustomHeaders() {
        Map<String, String> map = new HashMap<>();
        map.put("c", getConsumerID());
        return map;
    }

    @Override
    protected Object createBody() {
        return null;
    }
}
