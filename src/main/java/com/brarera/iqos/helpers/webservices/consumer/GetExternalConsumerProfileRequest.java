/*
 * Requests the external consumer profile with an authenticated GET and no parameters, headers or
 * body. Callers pick the read timeout through the constructors. The two-argument constructor uses
 * the private default config, and the three-argument constructor accepts any RequestConfig, such
 * as the one built by createConfigWithShortTimeout.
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

public class GetExternalConsumerProfileRequest extends AbstractIqosRequest {

    public GetExternalConsumerProfileRequest(IWebserviceCallback callback, Context context) {
        super(createConfig(), callback, context);
    }

    /**
     * The caller supplies the whole config; nothing here checks that it points at
     * ExternalConsumerProfile.
     */
    public GetExternalConsumerProfileRequest(final RequestConfig config, IWebserviceCallback callback, Context context) {
        super(config, callback, context);
    }

    /**
     * Sets no read timeout, so the builder's default applies.
     */
    private static RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .setRRPService(RRPService.CONSUMER)
                .setRelativeUrl("ExternalConsumerProfile")
                .setHttpMethod(AbstractRequest.HTTPMethod.GET)
                .setAuthenticated(true)
                .build();
    }

    /**
     * Same endpoint, method and authentication as createConfig, plus SHORT_READ_TIMEOUT; it is
     * public so callers can pass it to the three-argument constructor. If the endpoint changes,
     * both builders must change together.
     */
    public static RequestConfig createConfigWithShortTimeout() {
        return new RequestConfig.Builder()
                .setRRPService(RRPService.CONSUMER)
                .setRelativeUrl("ExternalConsumerProfile")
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
