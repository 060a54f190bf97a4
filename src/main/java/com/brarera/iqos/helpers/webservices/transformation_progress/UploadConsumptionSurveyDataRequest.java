/*
 * Describes an authenticated POST with a short read timeout to "ConsumerConsumptionSurvey" on the
 * consumption service, the same relative URL that the current-progress GET uses. It sends two
 * integers as parameters and leaves body and headers null.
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

public class UploadConsumptionSurveyDataRequest extends AbstractIqosRequest {

    private final int cc;
    private final int hs;

    public UploadConsumptionSurveyDataRequest(int cc, int hs, IWebserviceCallback callback, Context context) {
        super(createConfig(), callback, context);

        this.cc = cc;
        this.hs = hs;
    }

    private static RequestConfig createConfig() {
        // Differs from the CalculateCS request only in service, relative URL and parameter key
        // names; the timeout constant is the same.
        return new RequestConfig.Builder()
                .setHttpMethod(AbstractRequest.HTTPMethod.POST)
                .setRRPService(RRPService.CONSUMPTION)
                .setAuthenticated(true)
                .setRelativeUrl("ConsumerConsumptionSurvey")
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

        // Negative values are dropped, while zero counts as a real value. For cc = 0 and hs = -5
        // the map is just "ccValue" -> "0".
        if (cc >= 0) {
            params.put("ccValue", Integer.toString(cc));
        }

        if (hs >= 0) {
            params.put("hsValue", Integer.toString(hs));
        }

        return params;
    }

    @Override
    protected Map<String, String> createCustomHeaders() {
        return null;
    }
}
