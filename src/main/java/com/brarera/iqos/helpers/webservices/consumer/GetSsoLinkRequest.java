/*
 * Requests a login token from the consumer service with an authenticated GET and a short read
 * timeout. An optional link name given to the constructor becomes the AutologinLinkName parameter;
 * no headers or body are sent.
 */
package com.brarera.iqos.helpers.webservices.consumer;

import android.content.Context;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.obdefen.support.webservices.IWebserviceManager;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.webservices.AbstractIqosRequest;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.HashMap;
import java.util.Map;

public class GetSsoLinkRequest extends AbstractIqosRequest {

    /**
     * May be null; createParams then supplies no parameter map at all.
     */
    private String ssoLink;

    public GetSsoLinkRequest(String ssoLink, IWebserviceCallback callback, Context context) {
        super(createConfig(), callback, context);
        this.ssoLink = ssoLink;
    }

    private static RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .setRRPService(RRPService.CONSUMER)
                .setRelativeUrl("CreateLoginToken")
                .setHttpMethod(AbstractRequest.HTTPMethod.GET)
                .setAuthenticated(true)
                .setReadTimeout(IWebserviceManager.SHORT_READ_TIMEOUT)
                .build();
    }

    @Override
    protected Map<String, String> createParams() {
        final Map<String, String> params;
        // Example: a link name of "promo" yields {AutologinLinkName=promo}, while null yields null
        // rather than an empty map. Null is also what the other requests here return when they
        // have no parameters.
        if (ssoLink == null) {
            params = null;
        } else {
            params = new HashMap<>();
            params.put("AutologinLinkName", ssoLink);
        }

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
