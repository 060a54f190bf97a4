/*
 * Base for app requests to the configured services. Before any GET, POST, merge or DELETE goes
 * out, it checks the token held by UserManager. If the request's config demands a token that is
 * missing or expired, it hands the request to the shared AuthenticationHandler instead of sending
 * it, and the handler calls execute() on it again once a token arrives. createCommonHeaders builds
 * the headers every subclass shares from ConfigurationManager, DeviceManager, DataManager and the
 * current token. Subclasses supply the rest through createCustomHeaders, createParams and
 * createBody.
 */
package com.brarera.iqos.helpers.webservices;

import android.content.Context;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.ContentTypeHeader;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.brarera.iqos.data.consumer.ExternalConsumerProfile;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.data.response.AuthenticationToken;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.datamanager.DataManager;
import com.brarera.iqos.helpers.devicemanager.DeviceManager;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.helpers.webservices.authentication.AuthenticationHandler;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractIqosRequest extends AbstractRequest {

    private static final String APPLICATION_CODE_HEADER_NAME = "a";
    private static final String AUTHENTICATION_TOKEN_HEADER_NAME = "Authorization";
    private static final String LOCALE_HEADER_NAME = "l";
    private static final String TEST_USER_HEADER_NAME = "t";

    protected static final String CUSTOMER_ID_HEADER_NAME = "c";
    protected static final String CONTENT_TYPE = "Content-Type";
    private static final String ACCEPT_ENCODING_HEADER = "Accept-Encoding";
    private static final String ACCEPT_ENCODING_HEADER_VALUE = "gzip, deflate";

    public static final String HMACSHA256 = "HmacSHA256";
    static final String ACCEPT = "Accept";
    static final String ACCEPT_JSON = "application/json";

    public AbstractIqosRequest(RequestConfig requestConfig, IWebserviceCallback callback, Context context) {
        super(requestConfig, callback, context);
    }

    /**
     * A user token counts as valid only when it is present, unexpired and not anonymous, so an
     * anonymous token never satisfies a request marked authenticated.
     */
    private boolean isTokenValid() {
        AuthenticationToken authenticationToken = UserManager.getInstance().getAuthenticationToken();
        return authenticationToken != null && !authenticationToken.isExpired() && !authenticationToken.isAnonymous();
    }

    /**
     * Anonymous-authenticated requests accept any unexpired token, including a full user token.
     */
    private boolean isAnonymousTokenValid() {
        AuthenticationToken authenticationToken = UserManager.getInstance().getAuthenticationToken();
        return authenticationToken != null && !authenticationToken.isExpired();
    }

    /**
     * When a token is needed nothing is sent here; the handler queues this request and executes it
     * again after the token is stored, so this gate is passed a second time.
     */
    @Override
    protected void sendGetRequest(Map<String, String> additionalHeaders) throws IOException {
        if (isAuthenticationNeeded()) {
            AuthenticationHandler.getInstance(this, context).execute();
        } else {
            super.sendGetRequest(additionalHeaders);
        }

    }

    /**
     * Same token gate as sendGetRequest, applied before a POST.
     */
    @Override
    protected void sendPostRequest(Map<String, String> additionalHeaders) throws IOException {
        if (isAuthenticationNeeded()) {
            AuthenticationHandler.getInstance(this, context).execute();
        } else {
            super.sendPostRequest(additionalHeaders);
        }

    }

    @Override
    protected void sendMergeRequest(Map<String, String> additionalHeaders) throws IOException {
        if (isAuthenticationNeeded()) {
            AuthenticationHandler.getInstance(this, context).execute();
        } else {
            super.sendMergeRequest(additionalHeaders);
        }

    }

    @Override
    protected void sendDeleteRequest(Map<String, String> additionalHeaders) throws IOException {
        if (isAuthenticationNeeded()) {
            AuthenticationHandler.getInstance(this, context).execute();
        } else {
            super.sendDeleteRequest(additionalHeaders);
        }

    }

    /**
     * && binds tighter than ||, so this is true in two cases: an authenticated request from a
     * logged-in user whose user token is missing, expired or anonymous, or an
     * anonymous-authenticated request with no unexpired token. An authenticated request from a
     * user who is not logged in never starts a token fetch and is sent with whatever Authorization
     * header createCommonHeaders can add.
     */
    private boolean isAuthenticationNeeded() {
        return config.isAuthenticated() && !isTokenValid() && UserManager.getInstance().isLoggedInUser() ||
                (config.isAnonymousAuthenticated() && !isAnonymousTokenValid());
    }

    @Override
    protected HashMap<String, String> createCommonHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put(ACCEPT, ACCEPT_JSON);
        headers.put(APPLICATION_CODE_HEADER_NAME, ConfigurationManager.getInstance().getApplicationCode());
        headers.put(LOCALE_HEADER_NAME, DeviceManager.getInstance().getLocale());
        final ExternalConsumerProfile consumerProfile = DataManager.getInstance().getExternalConsumerProfile();
        if (consumerProfile != null) {
            Boolean isTestUser = consumerProfile.getTestUser();
            // Boolean.TRUE.equals treats a null test-user flag as false; the header is added only
            // when the URL starts with the CONTENT or LOCATION service base URL.
            if (Boolean.TRUE.equals(isTestUser)
                    && (config.getUrl().startsWith(RRPService.CONTENT.getUrl()) || config.getUrl().startsWith(RRPService.LOCATION.getUrl()))) {
                headers.put(TEST_USER_HEADER_NAME, Boolean.TRUE.toString());
            }
        }
        ContentTypeHeader contentTypeHeader = config.getContentType();
        if (contentTypeHeader != null) {
            headers.put(CONTENT_TYPE, contentTypeHeader.getValue());
        }
        if (config.isShouldUseGzip()) {
            headers.put(ACCEPT_ENCODING_HEADER, ACCEPT_ENCODING_HEADER_VALUE);
        }
        // The value is the token type and access token joined by one space; for example, type
        // Bearer and token abc give "Bearer abc". If no token is stored, the header is left out.
        if (config.isAuthenticated() || config.isAnonymousAuthenticated()) {
            AuthenticationToken authenticationToken = UserManager.getInstance().getAuthenticationToken();
            if (authenticationToken != null) {
                headers.put(AUTHENTICATION_TOKEN_HEADER_NAME, authenticationToken.getTokenType() + " " + authenticationToken.getAccessToken());
            }
        }
        return headers;
    }

    /**
     * Read from DataManager on each call, so it reflects the consumer id current at the time the
     * request is built.
     */
    protected String getConsumerID() {
        return DataManager.getInstance().getConsumerId();
    }
}
