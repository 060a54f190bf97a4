/*
 * Describes one authenticated POST with a short read timeout to the relative URL "CalculateCS" on
 * the consumer service. It sends two integers as request parameters and no body or custom headers.
 * The constructor passes the fixed configuration up first and then stores the values, which
 * createParams reads later.
 */
package com.brarera.iqos.helpers.webservices.transformation_progress;

import android.content.Context;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.obdefen.support.webservices.IWebserviceManager;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.webservices.AbstractIqosRequest;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.HashMap;
import java.util.Map;

public class CalculateCsValueRequest extends AbstractIqosRequest {

    private final int cc;
    private final int hs;

    public CalculateCsValueRequest(int cc, int hs, IWebserviceCallback callback, Context context) {
        super(createConfig(), callback, context);

        this.cc = cc;
        this.hs = hs;
    }

    private static RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .setHttpMethod(AbstractRequest.HTTPMethod.POST)
                .setRRPService(RRPService.CONSUMER)
                .setAuthenticated(true)
                .setRelativeUrl("CalculateCS")
                .setReadTimeout(IWebserviceManager.SHORT_READ_TIMEOUT)
                .build();
    }

    @Override
    protected Object createBody() {
        return null;
    }

    @Override
    protected Map<String, String> createParams() {
        Map<String, String> params;
        params = new HashMap<>();

        // A negative value counts as "not set" and its key is left out. For cc = 3 and hs = -1 the
        // map holds only "cc" -> "3". With both negative the map is empty, not null.
        if (cc >= 0) {
            params.put("cc", Integer.toString(cc));
        }

        if (hs >= 0) {
            params.put("hs", Integer.toString(hs));
        }

        return params;
    }

    @Override
    protected Map<String, String> createCustomHeaders() {
        return null;
    }
}
