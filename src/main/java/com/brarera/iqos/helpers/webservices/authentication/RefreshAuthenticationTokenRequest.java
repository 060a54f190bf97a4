/*
 * Builds a POST to the authentication service's "token" path that trades a refresh token, together
 * with the user's login and password, for a new token. The request settings come from a static
 * builder so they can be passed to the superclass constructor before any field is set. The
 * overridden header and body methods then supply AbstractIqosRequest with client credentials,
 * market name and a form-style body built from the stored fields.
 */
package com.brarera.iqos.helpers.webservices.authentication;

import android.content.Context;
import android.util.Base64;

import com.obdefen.support.helpers.UrlUtils;
import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.obdefen.support.webservices.IWebserviceManager;
import com.brarera.iqos.R;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.webservices.AbstractIqosRequest;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.HashMap;
import java.util.Map;

public class RefreshAuthenticationTokenRequest extends AbstractIqosRequest {
    private final String login;
    private final String password;
    private final String refreshToken;

    public RefreshAuthenticationTokenRequest(String login, String password, String refreshToken,
                                             IWebserviceCallback callback,
                                             Context context) {
        super(createConfig(), callback, context);

        this.login = login;
        this.password = password;
        this.refreshToken = refreshToken;
    }

    /**
     * Must be static because it runs inside the super(...) call, before this instance exists; it
     * also picks the short read timeout for this call.
     */
    private static RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .setHttpMethod(AbstractRequest.HTTPMethod.POST)
                .setRRPService(RRPService.AUTHENTICATION)
                .setRelativeUrl("token")
                .setReadTimeout(IWebserviceManager.SHORT_READ_TIMEOUT)
                .build();
    }

    @Override
    protected Map<String, String> createParams() {
        return null;
    }

    @Override
    protected Map<String, String> createCustomHeaders() {
        Map<String, String> headers = new HashMap<>();

        headers.put("Accept", "text/html");
        headers.put("Content", "application/json; charset=utf-8");
        // Client id and secret are joined as "id:secret" and Base64-encoded to form an HTTP Basic
        // Authorization value; NO_WRAP keeps the encoder from inserting line breaks, which would
        // otherwise end up inside the header value.
        String authString = ConfigurationManager.getInstance().getClientId()
                + ":" + ConfigurationManager.getInstance().getClientSecret();
        String authStringEnc = "Basic " + Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP);
        headers.put("Authorization", authStringEnc);
        // The market name comes from the app's string resources through the context held by the
        // superclass, and is sent under the header "m".
        headers.put("m", context.getString(R.string.marketName));

        return headers;
    }

    @Override
    protected Object createBody() {
        // The body is a set of key=value pairs joined by "&"; login and password go through
        // UrlUtils.encodeUrl before joining, while the refresh token and client id are appended as
        // they are.
        return "grant_type=refresh_token"
                + "&username=" + UrlUtils.encodeUrl(login)
                + "&password=" + UrlUtils.encodeUrl(password)
                + "&refresh_token=" + refreshToken
                + "&client_id=" + "user-api-mobile";
    }
}
