/*
 * Asks the consumer service for the latest application version with an anonymously authenticated
 * GET and a short read timeout. The only thing it sends is the parameter platform=Android; it adds
 * no custom headers and no body.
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

public class GetLatestAppVersionRequest extends AbstractIqosRequest {

    public GetLatestAppVersionRequest(IWebserviceCallback callback, Context context) {
        super(createConfig(), callback, context);
    }

    private static RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .setRRPService(RRPService.CONSUMER)
                .setRelativeUrl("ApplicationLatestVersion")
                .setHttpMethod(AbstractRequest.HTTPMethod.GET)
                .setAnonymousAuthenticated(true)
                .setReadTimeout(IWebserviceManager.SHORT_READ_TIMEOUT)
                .build();
    }

    @Override
    protected Map<String, String> createParams() {
        // A fresh map is built on every call with a fixed platform value. The app's own version is
        // not sent, so the comparison with the installed version happens on the client.
        Map<String, String> params = new HashMap<>();
        params.put("platform", "Android");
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
