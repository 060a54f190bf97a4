/*
 * Renames a device by POSTing a JSON body with its product name, serial number and codentify ID to
 * ConsumerProductsName. The request is authenticated and uses a short read timeout. The three
 * values are stored at construction and turned into a JSON string only when the body is built. No
 * parameters or headers are sent.
 */
package com.brarera.iqos.helpers.webservices.consumer;

import android.content.Context;
import android.util.Log;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.obdefen.support.webservices.IWebserviceManager;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.webservices.AbstractIqosRequest;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProductNameRequest extends AbstractIqosRequest {

    private static final String TAG = UpdateProductNameRequest.class.getSimpleName();

    private String deviceSerialNumber;

    private String deviceName;

    private String codentifyId;

    /**
     * The argument order, with the codentify ID first and the name third, differs from the field
     * order, so callers must follow this signature.
     */
    public UpdateProductNameRequest(String codentifyId, String deviceSerialNumber, String deviceName, IWebserviceCallback callback,
            Context context) {
        super(createConfig(), callback, context);
        this.deviceName = deviceName;
        this.deviceSerialNumber = deviceSerialNumber;
        this.codentifyId = codentifyId;
    }

    private static RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .setRRPService(RRPService.CONSUMER)
                .setRelativeUrl("ConsumerProductsName")
                .setHttpMethod(AbstractRequest.HTTPMethod.POST)
                .setReadTimeout(IWebserviceManager.SHORT_READ_TIMEOUT)
                .setAuthenticated(true)
                .build();
    }

    @Override
    protected Map<String, String> createParams() {
        return null;
    }

    @Override
    protected Map<String, String> createCustomHeaders() {
        return null;
    }

    @Override
    protected Object createBody() {
        // The body is returned as a string, not as the JSONObject. In org.json, putting a null
        // value removes the key, so a null name, serial number or ID is left out of the body
        // rather than sent as null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ProductName", deviceName);
            jsonObject.put("DeviceSerialNumber", deviceSerialNumber);
            jsonObject.put("CodentifyID", codentifyId);
        } catch (JSONException e) {
            Log.e(TAG, "Can't create body", e);
        }
        return jsonObject.toString();
    }
}
