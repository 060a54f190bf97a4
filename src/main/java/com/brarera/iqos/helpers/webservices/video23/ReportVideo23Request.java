/*
 * Builds a request to a fixed external analytics batch endpoint. It serializes a JSON array into a
 * single "data" parameter and adds a User-Agent header taken from the "http.agent" system
 * property. The URL goes to the superclass constructor, and data is read later when the parameters
 * are created.
 */
package com.brarera.iqos.helpers.webservices.video23;

import android.content.Context;

import com.obdefen.support.webservices.IWebserviceCallback;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.brarera.iqos.helpers.webservices.ExternalSourceDownloadRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ReportVideo23Request extends ExternalSourceDownloadRequest {

    private static final String URL = "https://report.23video.com/api/analytics/report/batch";

    private JSONArray data;

    public ReportVideo23Request(JSONArray data, IWebserviceCallback callback, Context context) {
        super(URL, callback, context);

        this.data = data;
    }

    @Override
    protected Object createBody() {
        return null;
    }

    @Override
    protected Map<String, String> createParams() {
        Map<String, String> params;
        // With null data the whole parameter map is null instead of empty, so the request carries
        // no parameter map at all.
        params = data != null ? new HashMap<>() : null;
        if (params != null)
            params.put("data", JSONArrayInstrumentation.toString(data));

        return params;
    }

    @Override
    protected Map<String, String> createCustomHeaders() {
        Map<String, String> header = new HashMap<>();
        header.put("User-Agent", System.getProperty("http.agent"));
        return header;
    }
}
