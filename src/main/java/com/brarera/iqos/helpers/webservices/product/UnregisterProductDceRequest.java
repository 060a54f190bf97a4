/*
 * Builds an authenticated DELETE of ConsumerProductsAsync on the consumer service that identifies
 * the product by codentify ID. It sends the consumer ID and the market name as headers "c" and
 * "m". It sets no read timeout and has no body.
 */
package com.brarera.iqos.helpers.webservices.product;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.brarera.iqos.R;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.webservices.AbstractIqosRequest;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.HashMap;
import java.util.Map;

public class UnregisterProductDceRequest extends AbstractIqosRequest {

    private final String codeIdentify;

    public UnregisterProductDceRequest(@NonNull String codeIdentify, IWebserviceCallback callback,
                                       Context context) {
        super(createConfig(), callback, context);
        this.codeIdentify = codeIdentify;
    }

    private static RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .setRRPService(RRPService.CONSUMER)
                .setRelativeUrl("ConsumerProductsAsync")
                .setHttpMethod(AbstractRequest.HTTPMethod.DELETE)
                .setAuthenticated(true)
                .build();
    }

    @Override
    protected Map<String, String> createParams() {
        HashMap<String, String> params = new HashMap<>();
        // The key is sent as "codentifyID", with a lower-case first letter, unlike
        // RegisterProductRequest's "CodentifyID".
        params.put("codentifyID", codeIdentify);

        return params;
    }

    @Override
    protected Map<String, String> createCustomHeaders() {
        Map<String, String> customHeaders = new HashMap<>();
        // The consumer ID comes from the inherited getConsumerID(). The market name comes from the
        // R.string.marketName resource through the inherited context.
        customHeaders.put("c", getConsumerID());
        customHeaders.put("m", context.getString(R.string.marketName));

        return customHeaders;
    }

    @Override
    protected Object createBody() {
        return null;
    }
}
