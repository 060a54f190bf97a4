/*
 * Asks the media service's "link" endpoint about one media item, identified by a GUID sent as the
 * MediaGuid parameter. The request is anonymous-authenticated, so any unexpired token, anonymous
 * or user, is enough; with no such token it waits for AuthenticationHandler.
 */
package com.brarera.iqos.helpers.webservices;

import android.content.Context;

import com.obdefen.support.webservices.IWebserviceCallback;
import com.obdefen.support.webservices.IWebserviceManager;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.HashMap;
import java.util.Map;

public class GetMediaURLRequest extends AbstractIqosRequest {

    private final String mediaGUID;

    public GetMediaURLRequest(String mediaGUID, IWebserviceCallback callback, Context context) {
        super(createConfig(), callback, context);
        this.mediaGUID = mediaGUID;
    }

    private static RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .setRRPService(RRPService.MEDIA)
                .setRelativeUrl("link")
                .setHttpMethod(HTTPMethod.GET)
                .setAnonymousAuthenticated(true)
                .setReadTimeout(IWebserviceManager.SHORT_READ_TIMEOUT)
                .build();
    }

    @Override
    protected Map<String, String> createParams() {
        // A null GUID is stored as is, since HashMap allows null values.
        final Map<String, String> params = new HashMap<>();
        params.put("MediaGuid", mediaGUID);
        return params;
    }

    @Override
    protected HashMap<String, String> createCustomHeaders() {
        return null;
    }

    @Override
    protected Object createBody() {
        return null;
    }
}
