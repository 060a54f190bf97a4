/*
 * Single shared coordinator that collects requests waiting for a token and runs one token fetch
 * for all of them. getInstance creates the handler on first use, or adds the caller to the
 * existing handler's list. execute starts at most one fetch while isExecuting is set.
 * TokenRequestCallback clears the static instance and then replays or fails every listed request
 * when the fetch ends, so the next caller starts a fresh handler with an empty list.
 */
package com.brarera.iqos.helpers.webservices.authentication;

import android.content.Context;
import android.support.annotation.Nullable;

import com.obdefen.support.webservices.AbstractRequest;
import com.brarera.iqos.data.response.AuthenticationToken;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.usermanager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationHandler {

    static final String TAG = AuthenticationHandler.class.getSimpleName();
    /**
     * Package-visible so TokenRequestCallback can reset it to null when a fetch finishes.
     */
    static AuthenticationHandler instance;

    private GetAuthenticationTokenCallback callback = new TokenRequestCallback(this);
    private final Context context;
    /**
     * Set under requestList's lock; true from the start of a fetch until its callback runs.
     */
    boolean isExecuting;
    /**
     * Once set, execute asks for a new token instead of refreshing; TokenRequestCallback sets it
     * after a refresh fails.
     */
    boolean isIgnoreRefresh;

    final List<AbstractRequest> requestList = new ArrayList<>();

    private AuthenticationHandler(AbstractRequest request, Context context) {
        requestList.add(request);
        this.context = context;
    }

    /**
     * The class lock guards creation, and the list's own lock guards adding, because the callback
     * iterates that list under the same lock.
     */
    public synchronized static AuthenticationHandler getInstance(AbstractRequest request, Context context) {
        if (instance == null) {
            instance = new AuthenticationHandler(request, context);
        } else {
            synchronized (instance.requestList) {
                instance.requestList.add(request);
            }
        }
        return instance;
    }

    public void execute() {
        synchronized (requestList) {
            // If a fetch is already running, or the build is in coming-soon mode, the request
            // stays queued and no new fetch starts.
            if (isExecuting || BuildHelper.isComingSoonMod()) return;
            isExecuting = true;
        }

        UserManager userManager = UserManager.getInstance();
        boolean loggedInUser = userManager.isLoggedInUser();
        String refreshToken = null;
        AuthenticationToken token = getAuthenticationToken();

        String username;
        String password;
        // Reset on every attempt, so a retry after a failed refresh is treated as a full token
        // request.
        callback.setIsRefreshToken(false);
        if (loggedInUser) {
            // A refresh happens only when the stored token matches the user kind: a logged-in user
            // refreshes a non-anonymous token and a guest refreshes an anonymous one. Otherwise a
            // new token is requested with the credentials.
            if (!isIgnoreRefresh && token != null && !token.isAnonymous()) {
                refreshToken = token.getRefreshToken();
                callback.setIsRefreshToken(true);
            }
            username = userManager.getLogin();
            password = userManager.getPassword();
        } else {
            if (!isIgnoreRefresh && token != null && token.isAnonymous()) {
                refreshToken = token.getRefreshToken();
                callback.setIsRefreshToken(true);
            }
            // Fixed guest credentials, paired with the callback being told the resulting token is
            // anonymous.
            username = "anonymous";
            password = "any";
            callback.setAnonymous(true);
        }

        if (refreshToken == null) {
            new GetAuthenticationTokenRequest(username, password, callback, context).execute();
        } else {
            new RefreshAuthenticationTokenRequest(username, password, refreshToken, callback, context).execute();
        }
    }

    @Nullable
    private AuthenticationToken getAuthenticationToken() {
        return UserManager.getInstance().getAuthenticationToken();
    }

}
