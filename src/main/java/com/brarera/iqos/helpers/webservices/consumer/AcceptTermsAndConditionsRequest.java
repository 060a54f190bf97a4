/*
 * Builds an authenticated POST to the consumer service that records acceptance of terms and
 * conditions. It sends a JSON array body and no parameters or extra headers. The constructor
 * stores two parallel lists, and createBody pairs them by index into Code and VersionNumber
 * objects when the body is built.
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

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcceptTermsAndConditionsRequest extends AbstractIqosRequest {

    private static final String TAG = AcceptTermsAndConditionsRequest.class.getSimpleName();

    /**
     * Parallel to termsVersion: the entry at index i names the terms whose version sits at the
     * same index.
     */
    private ArrayList<String> termsCode;
    private ArrayList<Integer> termsVersion;

    /**
     * termsCode must hold at least as many entries as termsVersion, because the body loop indexes
     * it with termsVersion's positions.
     */
    public AcceptTermsAndConditionsRequest(ArrayList<String> termsCode, ArrayList<Integer> termsVersion, IWebserviceCallback callback, Context context) {
        super(createConfig(), callback, context);
        this.termsCode = termsCode;
        this.termsVersion = termsVersion;
    }

    @Override
    protected Map<String, String> createParams() {
        return null;
    }

    /**
     * Static so it can run as an argument to the super constructor, before the two lists are
     * assigned.
     */
    private static RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .setRRPService(RRPService.CONSUMER)
                .setRelativeUrl("ConsumerTermAndConditions")
                .setHttpMethod(AbstractRequest.HTTPMethod.POST)
                .setAuthenticated(true)
                .setReadTimeout(IWebserviceManager.SHORT_READ_TIMEOUT)
                .build();
    }

    @Override
    protected Map<String, String> createCustomHeaders() {
        return null;
    }

    @Override
    protected Object createBody() {
        // Example: codes ["A","B"] with versions [3,1] yield
        // [{"Code":"A","VersionNumber":3},{"Code":"B","VersionNumber":1}]; empty lists yield "[]".
        JSONArray jsonParam = new JSONArray();

        try {
            for (int i = 0; i < termsVersion.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Code", termsCode.get(i));
                jsonObject.put("VersionNumber", termsVersion.get(i));

                jsonParam.put(jsonObject);
            }

        } catch (JSONException e) {
            Log.e(TAG, "Can't create body", e);
        }

        // Returned as a string; if a put fails, the objects added before the failure are still
        // returned.
        return jsonParam.toString();
    }
}
