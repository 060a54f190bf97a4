/*
 * Posts a password-grant form to the authentication service's "token" endpoint, authenticating the
 * client with HTTP Basic built from the configured client id and secret. The config sets no
 * authentication flags, so this request is never queued behind AuthenticationHandler. That is what
 * lets the handler use it to fetch the token other requests wait for.
 */
package com.brarera.iqos.helpers.webservices.authentication;

import android.content.Context;
import android.util.Base64;

import com.obdefen.support.helpers.UrlUtils;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.obdefen.support.webservices.IWebserviceManager;
import com.brarera.iqos.R;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.webservices.AbstractIqosRequest;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.HashMap;
import java.util.Map;

public class GetAuthenticationTokenRequest extends AbstractIqosRequest {

    private final String login;
    private final String password;

    public GetAuthenticationTokenRequest(String username, String password, RequestConfig config, IWebserviceCallback callback, Context context) {
        super(config, callback, context);
        this.login = username;
        this.password = password;
    }

    public GetAuthenticationTokenRequest(String username, String password, IWebserviceCallback callback, Context context) {
        this(username, password, createConfig(), callback, context);
    }

    /**
     * Same method and endpoint as createConfig, but with no read timeout set, so the builder's
     * default applies.
     */
    public static RequestConfig createLoginConfig() {
        return new RequestConfig.Builder()
                .setHttpMethod(HTTPMethod.POST)
                .setRRPService(RRPService.AUTHENTICATION)
                .setRelativeUrl("token")
                .build();
    }

    private static RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .setHttpMethod(HTTPMethod.POST)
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
        // The pair "id:secret" is Base64-encoded without line breaks; for example, id a and secret
        // b give "Basic YTpi".
        String authData = ConfigurationManager.getInstance().getClientId() + ":" + ConfigurationManager.getInstance().getClientSecret();
        String authEncoded = "Basic " + Base64.encodeToString(authData.getBytes(), Base64.NO_WRAP);
        headers.put("Authorization", authEncoded);
        headers.put("m", context.getString(R.string.marketName));
        return headers;
    }

    @Override
    protected Object createBody() {
        // Login and password pass through UrlUtils.encodeUrl before being joined into the form
        // body; the grant type, scope and client_id parts are fixed.
        return "grant_type=password&username=" + UrlUtils.encodeUrl(login) + "&password=" + UrlUtils.encodeUrl(password) + "&scope=offline_access profile user-api&client_id=user-api-mobile";
    }
}
