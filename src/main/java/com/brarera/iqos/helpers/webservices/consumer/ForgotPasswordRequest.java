/*
 * Sends a forgot-password POST for one email address to the consumer service with a short read
 * timeout. It uses anonymous authentication rather than user authentication. The email goes out as
 * the "Email" parameter and the market name from app resources goes in a custom "m" header; no
 * body is sent.
 */
package com.brarera.iqos.helpers.webservices.consumer;

import android.content.Context;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.obdefen.support.webservices.IWebserviceManager;
import com.brarera.iqos.R;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.webservices.AbstractIqosRequest;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.HashMap;
import java.util.Map;

public class ForgotPasswordRequest extends AbstractIqosRequest {

    /**
     * Assigned after the super constructor returns; createParams reads it each time it is called.
     */
    private String email;

    public ForgotPasswordRequest(String email, IWebserviceCallback callback, Context context) {
        super(createConfig(), callback, context);
        this.email = email;
    }

    private static RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .setRRPService(RRPService.CONSUMER)
                .setRelativeUrl("ForgotPassword")
                .setHttpMethod(AbstractRequest.HTTPMethod.POST)
                .setAnonymousAuthenticated(true)
                .setReadTimeout(IWebserviceManager.SHORT_READ_TIMEOUT)
                .build();
    }

    @Override
    protected Map<String, String> createParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Email", email);
        return params;
    }

    @Override
    protected Map<String, String> createCustomHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        // context is inherited from the base request; the market name is read from string
        // resources each time the headers are built.
        headers.put("m", context.getString(R.string.marketName));
        return headers;
    }

    @Override
    protected Object createBody() {
        return null;
    }
}
