/*
 * Streams the media file of a Binary from the content service, with a long file read timeout. The
 * binary's media read link is used as the path relative to that service. Because the request is
 * authenticated, a missing or expired user token makes it wait for AuthenticationHandler first.
 */
package com.brarera.iqos.helpers.webservices;

import android.content.Context;

import com.obdefen.support.webservices.IWebserviceCallback;
import com.obdefen.support.webservices.IWebserviceManager;
import com.brarera.iqos.data.Binary;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.HashMap;
import java.util.Map;

public class BinaryDownloadRequest extends AbstractIqosRequest {
    private final Binary mBinary;

    public BinaryDownloadRequest(Binary binary, IWebserviceCallback callback, Context context) {
        // The config must be built from the binary before super runs, so binary cannot be null
        // here.
        super(createConfig(binary.getODataMediaReadLink()), callback, context);
        mBinary = binary;
    }

    private static RequestConfig createConfig(String url) {
        return new RequestConfig.Builder()
                .setRRPService(RRPService.CONTENT)
                .setRelativeUrl(url)
                .setHttpMethod(HTTPMethod.GET)
                .setAuthenticated(true)
                .setContentDownload(true)
                .setShouldStream(true)
                .setReadTimeout(IWebserviceManager.FILE_READ_TIMEOUT)
                .build();
    }

    @Override
    protected Map<String, String> createParams() {
        return null;
    }

    @Override
    protected Map<String, String> createCustomHeaders() {
        final HashMap<String, String> headers = new HashMap<>();
        // The binary's own media type comes first and JSON second; for example, image/png gives
        // "image/png,application/json".
        headers.put(ACCEPT, mBinary.getODataMediaContentType() + "," + ACCEPT_JSON);
        return headers;
    }

    @Override
    protected Object createBody() {
        return null;
    }
}
