/*
 * Base callback that logs responses and turns HTTP errors and exceptions into errorMessage,
 * showing nothing unless a subclass asks. onHttpError maps 503 to a fixed maintenance message plus
 * an analytics event. For other codes it parses a ServiceError and lets a subclass claim it
 * through interceptError; if parsing fails it falls back to a configured unknown-error text with
 * the code filled in. A 401 then broadcasts a logout unless isExternalSource returns true.
 * onException records the exception message and sends every exception except connect and timeout
 * failures to crash reporting.
 */
package com.brarera.iqos.helpers.webservices.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.obdefen.support.helpers.StringTokensHelper;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.obdefen.support.webservices.error_response.ServiceError;
import com.google.firebase.crash.FirebaseCrash;
import com.brarera.iqos.helpers.Logger.Logger;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.popupmanager.popup.ServiceErrorPopup;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.analytics.events.error_event.BackendError;
import com.brarera.iqos.main.analytics.events.error_event.ErrorEvent;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

public abstract class SilentIQOSWebserviceCallback implements IWebserviceCallback {
    private static final String TAG = SilentIQOSWebserviceCallback.class.getSimpleName();
    /**
     * Error message received from server or generated locally.
     * This value is modified by {@link #onHttpError(String, int)} and {@link #onException(Exception)},
     * so it can be used in subclasses, for example, in {@link #showErrorPopup(Activity)} method.
     */
    protected String errorMessage;
    /**
     * Reset to false before each interceptError check and set to true when the subclass claims the
     * error; the 503 and parse-failure paths leave it unchanged.
     */
    private boolean isErrorIntercepted;

    @Override
    public void onSuccess(String responseJson, int responseCode) {
        if (responseCode != 0) {
            Logger.log("SERVICES", "HTTP code: " + responseCode + " Server response:\n" + responseJson);
        }
    }

    /**
     * The default claims nothing. An override that returns true takes over the error, so
     * onHttpError skips the errorMessage update, the 401 logout and, in the modal subclass, the
     * popup.
     */
    public boolean interceptError(ServiceError error) {
        return false;
    }

    boolean isErrorIntercepted() {
        return isErrorIntercepted;
    }

    @Override
    public void onHttpError(String response, int errorCode) {
        String message;
        // A 503 skips body parsing entirely and always produces the same message.
        if (errorCode == 503) {
            message = "503: backend_down";
            AnalyticsHelper.getInstance().logEvent(new ErrorEvent(BackendError.SERVER_MAINTENANCE));
        } else {
            try {
                ServiceError error = ServiceError.fromResponse(response, errorCode);
                message = error.getMessageValue();

                isErrorIntercepted = false;
                // call derived class to check if derived class can process errorMessage
                if (interceptError(error)) {
                    Logger.error("SERVICES", "HTTP error (handling intercepted by subclass): " + message + "\nServer response:\n" + response);
                    isErrorIntercepted = true;
                    // Returning early skips both the errorMessage assignment and the 401 logout
                    // check below.
                    return;
                }
            } catch (Exception e) {
                Log.e(TAG, "Can't parse error response", e);
                HashMap<String, String> tokensMap = new HashMap<>();
                tokensMap.put("0", String.valueOf(errorCode));
                message = ConfigurationManager.getInstance().getText("MESSAGE_UNKNOWN_SERVER_ERROR");
                message = StringTokensHelper.replaceTokens(message, tokensMap);
            }
        }

        errorMessage = message;
        Logger.error("SERVICES", "HTTP error " + errorMessage + "\nServer response:\n" + response);

        // A 401 response triggers logout, except for requests to external sources
        if (errorCode == 401 && !isExternalSource()) {
            logout();
        }
    }

    /**
     * Subclasses should override this method and return true if logout
     * should be ignored, e.g. when 401 was received from services
     * that are not IQOS-related.
     */
    protected boolean isExternalSource() {
        return false;
    }

    protected void logout() {
        // The broadcast stays local to the app, using the context held by UserManager; whatever
        // receives "ACTION_NOT_AUTHORISED" performs the actual logout.
        LocalBroadcastManager.getInstance(UserManager.getInstance().getCurrentContext())
                .sendBroadcast(new Intent("ACTION_NOT_AUTHORISED"));
    }

    @Override
    public void onException(Exception e) {
        e.printStackTrace();
        // An exception without a message leaves errorMessage null, and localizeErrorMessage then
        // returns null as well.
        errorMessage = e.getMessage();
        Logger.error("SERVICES", "Exception: " + errorMessage);

        // Connection and timeout failures are kept out of crash reports; every other exception is
        // reported.
        if (!(e instanceof ConnectException) && !(e instanceof SocketTimeoutException)) {
            FirebaseCrash.report(e);
        }
    }

    protected void showErrorPopup(final Activity activity) {
        if (activity != null) {
            final ServiceErrorPopup popup = ServiceErrorPopup
                    .newInstance("SERVICE_ERROR_POPUP", localizeErrorMessage(errorMessage));
            // The popup is built on the calling thread but shown on the UI thread, so this method
            // can be called from background callback threads.
            activity.runOnUiThread(() -> popup.show(activity));
        }
    }

    /**
     * Replaces a "timeout" message with its localized text, if one is configured.
     */
    protected static String localizeErrorMessage(String errorMessage) {
        String messageTag = null;
        // Only the exact string "timeout" is mapped. If getText returns null for
        // MESSAGE_SERVER_TIMEOUT, the original message is kept.
        if ("timeout".equals(errorMessage)) {
            messageTag = ConfigurationManager.getInstance().getText("MESSAGE_SERVER_TIMEOUT");
        }
        return messageTag != null ? messageTag : errorMessage;
    }
}
