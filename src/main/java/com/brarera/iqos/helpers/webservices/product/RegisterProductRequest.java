/*
 * POSTs a product registration to ConsumerProductsAsync on the consumer service with the short
 * read timeout. The product is identified by either a codentify ID or a device serial number, sent
 * as params. The consumer ID from DataManager is sent as header "c". There is no body.
 */
package com.brarera.iqos.helpers.webservices.product;

import android.content.Context;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.obdefen.support.webservices.IWebserviceManager;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.datamanager.DataManager;
import com.brarera.iqos.helpers.webservices.AbstractIqosRequest;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.HashMap;
import java.util.Map;

public class RegisterProductRequest extends AbstractIqosRequest {

    /**
     * Either identifier may be null. createParams picks which one is sent.
     */
    private final String codeIdentify;
    private final String serialNumber;

    public RegisterProductRequest(String codeIdentify, String serialNumber, IWebserviceCallback callback, Context context) {
        super(createConfig(), callback, context);
        this.codeIdentify = codeIdentify;
        this.serialNumber = serialNumber;
    }

    private static RequestConfig createConfig() {
        return new RequestConfig.Builder().setHttpMethod(AbstractRequest.HTTPMethod.POST)
                .setRRPService(RRPService.CONSUMER)
                .setRelativeUrl("ConsumerProductsAsync")
                .setReadTimeout(IWebserviceManager.SHORT_READ_TIMEOUT)
                .setAuthenticated(true)
                .build();
    }

    @Override
    protected Map<String, String> createParams() {

        final Map<String, String> params = new HashMap<>();

        // The codentify ID takes precedence. For ("X", "S") only CodentifyID=X is sent, and for
        // (null, "S") only DeviceSerialNumber=S. If both are null, DeviceSerialNumber maps to
        // null, which HashMap accepts.
        if (codeIdentify != null) {
            params.put("CodentifyID", codeIdentify);
        } else {
            params.put("DeviceSerialNumber", serialNumber);
        }

        return params;
    }

    @Override
    protected Map<String, String> createCustomHeaders() {
        HashMap<String, String> customHeaders = new HashMap<>();
        // Read from DataManager each time headers are built, not at construction.
        customHeaders.put("c", DataManager.getInstance().getConsumerId());

        return customHeaders;
    }

    @Override
    protected Object createBody() {
        return null;
    }
}
