/*
 * Ends an AuthenticationHandler fetch. On success it stores the token through the parent class and
 * re-executes every queued request. On a failed refresh it retries with a full token request, and
 * on any other failure it passes the error to each queued request's own callback. Every final path
 * first clears the static handler, so later requests start a new queue.
 */
package com.brarera.iqos.helpers.webservices.authentication;

import android.util.Log;

import com.annimon.stream.Stream;

class TokenRequestCallback extends GetAuthenticationTokenCallback {

    final AuthenticationHandler handler;

    TokenRequestCallback(AuthenticationHandler authenticationHandler) {
        this.handler = authenticationHandler;
    }

    @Override
    public void onSuccess(final String response, int statusCode) {
        // Cleared before parsing, so requests issued while the queue is replayed join a new
        // handler rather than this finished one.
        AuthenticationHandler.instance = null;
        super.onSuccess(response, statusCode);

        synchronized (handler.requestList) {
            handler.isExecuting = false;

            // Replayed requests pass through the token gate again, find the stored token valid and
            // are sent.
            Stream.of(handler.requestList).forEach(request -> {
                request.execute();
            });
        }
    }

    @Override
    public void onHttpError(String errorString, int code) {
        if (isRefreshToken) {
            // Refresh failed: retry once with a full token request
            Log.e(AuthenticationHandler.TAG, "Refresh token HTTP error: " + code + "\nServer response:\n" + errorString);
            // isIgnoreRefresh makes the next execute skip the refresh path; because that retry is
            // not a refresh, its failure takes the else branch and no further retry follows.
            handler.isIgnoreRefresh = true;
            handler.isExecuting = false;
            handler.execute();
        } else {
            AuthenticationHandler.instance = null;
            synchronized (handler.requestList) {
                handler.isExecuting = false;

                Stream.of(handler.requestList).forEach(request -> {
                    request.getCallback().onHttpError(errorString, code);
                });
                // A 400 on a full token request logs the user out, after every queued callback has
                // been told of the error.
                if (code == 400) {
                    Log.e(AuthenticationHandler.TAG, "Create token HTTP error: 400. Logout");
                    logout();
                }
            }
        }
    }

    @Override
    public void onException(Exception exception) {
        // Exceptions are not retried; every queued request's callback receives the same exception.
        AuthenticationHandler.instance = null;

        synchronized (handler.requestList) {
            handler.isExecuting = false;

            Stream.of(handler.requestList).forEach(request -> {
                request.getCallback().onException(exception);
            });
        }
    }
}
