/*
 * Turns a token response body into an AuthenticationToken, marks it anonymous or not, and stores
 * it in UserManager. In DCE markets, a user token that carries a profile also has that profile
 * copied into DataManager. The public one-argument parseResponse stores a token as a user token.
 * Parse failures surface as RuntimeException rather than through the callback methods.
 */
package com.brarera.iqos.helpers.webservices.authentication;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.brarera.iqos.data.consumer.ExternalConsumerProfile;
import com.brarera.iqos.data.response.AuthenticationToken;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.datamanager.DataManager;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.helpers.webservices.callbacks.SilentIQOSWebserviceCallback;

public class GetAuthenticationTokenCallback extends SilentIQOSWebserviceCallback {

    private static final String TAG = GetAuthenticationTokenCallback.class.getSimpleName();
    public static final String ACTION_NOT_AUTHORISED = "ACTION_NOT_AUTHORISED";

    private boolean isAnonymous;
    /**
     * Package-visible so TokenRequestCallback can tell whether an HTTP error came from a refresh.
     */
    boolean isRefreshToken;

    @Override
    public void onSuccess(String response, int statusCode) {
        super.onSuccess(response, statusCode);
        // isAnonymous comes from setAnonymous, which AuthenticationHandler calls before guest
        // token requests.
        parseResponse(response, isAnonymous);
    }

    public static void parseResponse(String response) {
        parseResponse(response, false);
    }

    private static void parseResponse(String response, boolean isAnonymous) {
        // A null body is thrown as an error instead of leaving the stored token unchanged.
        if (response == null) {
            throw new RuntimeException("Failed to receive token. Response is null");
        }

        try {
            Gson gson = new Gson();
            // Gson returns null for an empty body, in which case the next line throws
            // NullPointerException rather than the wrapped RuntimeException.
            AuthenticationToken authenticationToken = gson.fromJson(response, AuthenticationToken.class);
            // The anonymous flag is set here and not read from the JSON, so the same body stored
            // for a guest or for a user differs only in this flag.
            authenticationToken.setAnonymous(isAnonymous);

            UserManager.getInstance().setAuthenticationToken(authenticationToken);

            if (BuildHelper.isDceMarket() && !authenticationToken.isAnonymous() && authenticationToken.getProfile() != null) {
                DataManager.getInstance().updateExternalConsumerProfile(new ExternalConsumerProfile(authenticationToken.getProfile()));
            }
            Log.d(TAG, "Token received");
        } catch (JsonParseException jpe) {
            Log.e(TAG, "Can't parse response", jpe);
            throw new RuntimeException("Failed to parse token response");
        }
    }

    @Override
    public void onHttpError(String errorString, int code) {
        super.onHttpError(errorString, code);
    }

    void setAnonymous(boolean anonymous) {
        isAnonymous = anonymous;
    }

    void setIsRefreshToken(boolean isRefreshToken) {
        this.isRefreshToken = isRefreshToken;
    }
}
