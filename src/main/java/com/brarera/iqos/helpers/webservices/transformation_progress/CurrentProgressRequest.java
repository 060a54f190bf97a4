/*
 * Describes an authenticated GET to "ConsumerConsumptionSurvey" on the consumption service, with a
 * date string as its only parameter. The configuration is built statically for the superclass
 * constructor, and the date is read back when the parameters are created.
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

public class CurrentProgressRequest extends AbstractIqosRequest {
    String date = null;

    public CurrentProgressRequest(String date, IWebserviceCallback callback, Context context) {
        // createConfig must be static because it is evaluated as a super() argument, before
        // this.date can be assigned.
        super(createConfig(), callback, context);
        this.date = date;
    }

    private static RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .setHttpMethod(AbstractRequest.HTTPMethod.GET)
                .setRRPService(RRPService.CONSUMPTION)
                .setAuthenticated(true)
                .setRelativeUrl("ConsumerConsumptionSurvey")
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
        // The date is put in unconditionally, so a null date gives a "date" key mapped to null
        // rather than no key.
        params.put("date", date);

        return params;
    }

    @Override
    protected Map<String, String> createCustomHeaders() {
        return null;
    }
}
