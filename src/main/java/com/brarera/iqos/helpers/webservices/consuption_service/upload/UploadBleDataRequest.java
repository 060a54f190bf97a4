/*
 * Builds the authenticated POST that sends collected BLE records to the consumption service's
 * bledata endpoint as JSON. The records are errors, experiences, holder life data and charger life
 * data. The four arrays are stored at construction and serialized only when the request framework
 * asks for the body, so the JSON reflects their contents at that moment. The outcome goes to the
 * supplied callback.
 */
package com.brarera.iqos.helpers.webservices.consuption_service.upload;

import android.content.Context;
import android.util.Log;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.ContentTypeHeader;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.webservices.AbstractIqosRequest;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadBleDataRequest extends AbstractIqosRequest {

    private static final String TAG = UploadBleDataRequest.class.getSimpleName();

    private JSONArray experienceForSync;
    private JSONArray errorsForSync;
    private JSONArray holderLifeDataForSync;
    private JSONArray chargerLifeDataForSync;

    public UploadBleDataRequest(JSONArray errorsForSync, JSONArray experienceForSync,
                                JSONArray holderLifeDataForSync, JSONArray chargerLifeDataForSync,
                                IWebserviceCallback callback, Context context) {
        super(createConfig(), callback, context);
        this.errorsForSync = errorsForSync;
        this.experienceForSync = experienceForSync;
        this.holderLifeDataForSync = holderLifeDataForSync;
        this.chargerLifeDataForSync = chargerLifeDataForSync;
    }

    /**
     * Static so it can be evaluated inside the super constructor call, before any instance field
     * is set; unlike the survey and content requests, it sets no custom read timeout.
     */
    private static RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .setHttpMethod(AbstractRequest.HTTPMethod.POST)
                .setRRPService(RRPService.CONSUMPTION)
                .setContentType(ContentTypeHeader.JSON)
                .setRelativeUrl("bledata")
                .setAuthenticated(true)
                .build();
    }

    /**
     * There are no query parameters or extra headers; all data travels in the JSON body.
     */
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
        JSONObject body = new JSONObject();
        try {
            // A null array is left out of the body rather than sent as null; if all four are null,
            // the body is {}.
            if (errorsForSync != null) {
                body.put("errors", errorsForSync);
            }
            if (experienceForSync != null) {
                body.put("experiences", experienceForSync);
            }
            if (holderLifeDataForSync != null) {
                body.put("holderlifedata", holderLifeDataForSync);
            }
            if (chargerLifeDataForSync != null) {
                body.put("chargerlifedata", chargerLifeDataForSync);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Can't form request body", e);
        }
        return body.toString();
    }
}
