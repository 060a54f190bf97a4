/*
 * Downloads from any absolute URL as a stream, with the file read timeout. It extends the library
 * base directly rather than AbstractIqosRequest, so it skips the token check. It sends none of the
 * app headers (no Authorization, locale or application code), only a gzip and deflate
 * Accept-Encoding.
 */
package com.brarera.iqos.helpers.webservices;

import android.content.Context;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.obdefen.support.webservices.IWebserviceManager;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.HashMap;
import java.util.Map;

public class ExternalSourceDownloadRequest extends AbstractRequest {

    public ExternalSourceDownloadRequest(String url, IWebserviceCallback callback, Context context) {
        super(createConfig(url), callback, context);
    }

    private static RequestConfig createConfig(String url) {
        return new RequestConfig.Builder()
                .setUrl(url)
                .setHttpMethod(HTTPMethod.GET)
                .setContentDownload(true)
                .setShouldStream(true)
                .setReadTimeout(IWebserviceManager.FILE_READ_TIMEOUT)
                .build();
    }

    @Override
    protected Map<String, String> createCommonHeaders() {
        final Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Encoding", "gzip, deflate");
        return headers;
    }

    /**
     * No parameters, custom headers or body, so the URL passed to the constructor is used exactly
     * as given.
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
        return null;
    }
}
