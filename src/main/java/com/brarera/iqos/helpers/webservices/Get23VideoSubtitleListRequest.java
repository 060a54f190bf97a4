/*
 * Fetches a video's subtitle list as JSON from an external video host. The environment name is the
 * subdomain, and the video id and token go in the query string. The config sets no authentication
 * flags, so the token gate in AbstractIqosRequest never holds this request back.
 */
package com.brarera.iqos.helpers.webservices;

import android.content.Context;

import com.obdefen.support.webservices.IWebserviceCallback;
import com.obdefen.support.webservices.IWebserviceManager;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.Map;

public class Get23VideoSubtitleListRequest extends AbstractIqosRequest {

    public Get23VideoSubtitleListRequest(String environmentName, String videoId, String token, IWebserviceCallback callback, Context context) {
        super(createConfig(environmentName, videoId, token), callback, context);
    }

    private static RequestConfig createConfig(String environmentName, String videoId, String token) {
        // Values are inserted as given; for example, environment x, video 5 and token t produce a
        // query of photo_id=5&token=t&format=json&raw on the x subdomain.
        final String url = "https://" + environmentName + ".23video.com/api/photo/subtitle/list?photo_id=" + videoId + "&token=" + token + "&format=json&raw";

        return new RequestConfig.Builder()
                .setUrl(url)
                .setHttpMethod(HTTPMethod.GET)
                .setReadTimeout(IWebserviceManager.SHORT_READ_TIMEOUT)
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
        return null;
    }
}
