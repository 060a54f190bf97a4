/*
 * Builds an authenticated DELETE of ConsumerProductsAsync on the consumer service that identifies
 * the product by its parent product ID. It uses the same config and headers as
 * UnregisterProductDceRequest. Only the param differs: ProductID here instead of codentifyID.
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

public class UnregisterProductRequest extends AbstractIqosRequest {

    private final String parentProductId;

    public UnregisterProductRequest(@NonNull String parentProductId, IWebserviceCallback callback,
                                    Context context) {
        super(createConfig(), callback, context);
        this.parentProductId = parentProductId;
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

        final HashMap<String, String> params = new HashMap<>();

        // This is the only param, so the server identifies the product by this ID alone.
        params.put("ProductID", parentProductId);

        return params;
    }

    @Override
    protected Map<String, String> createCustomHeaders() {
        Map<String, String> customHeaders = new HashMap<>();
        // Header "c" carries the consumer ID from the inherited getConsumerID(), and "m" carries
        // the market name from resources.
        customHeaders.put("c", getConsumerID());
        customHeaders.put("m", context.getString(R.string.marketName));

        return customHeaders;
    }

    @Override
    protected Object createBody() {
        return null;
    }
}
