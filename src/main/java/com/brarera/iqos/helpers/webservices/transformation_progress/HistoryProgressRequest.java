/*
 * Describes an authenticated GET to "ConsumptionSurveyHistory" on the consumption service, with
 * one string parameter, no body and no custom headers.
 */
package com.brarera.iqos.helpers.webservices.transformation_progress;

import android.content.Context;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.webservices.AbstractIqosRequest;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.HashMap;
import java.util.Map;

public class HistoryProgressRequest extends AbstractIqosRequest {

    /**
     * Kept as a string and copied into the parameters verbatim. The null initializer is always
     * overwritten by the constructor.
     */
    private String includeDayCount = null;

    public HistoryProgressRequest(String includeDayCount, IWebserviceCallback callback, Context context) {
        super(createConfig(), callback, context);
        this.includeDayCount = includeDayCount;
    }

    private static RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .setHttpMethod(AbstractRequest.HTTPMethod.GET)
                .setRRPService(RRPService.CONSUMPTION)
                .setAuthenticated(true)
                .setRelativeUrl("ConsumptionSurveyHistory")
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
        // The integer requests in this package drop negative values, but nothing is filtered here:
        // a null includeDayCount still produces the key, mapped to null.
        params.put("includeDayCount", includeDayCount);

        return params;
    }

    @Override
    protected Map<String, String> createCustomHeaders() {
        return null;
    }
}
