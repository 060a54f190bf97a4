/*
 * Adds visible error handling to the silent callback. On an HTTP error or exception it dismisses
 * the optional progress popup and shows a service error popup in the host activity, or the offline
 * popup when the connection failed. Both overrides call the superclass first, because that call
 * sets errorMessage and decides interception. A static helper also reads the SSO link from a
 * login-token response.
 */
package com.brarera.iqos.helpers.webservices.callbacks;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.brarera.iqos.helpers.popupmanager.PopupHelper;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListener;
import com.brarera.iqos.helpers.popupmanager.popup.AbstractProgressPopup;
import com.brarera.iqos.helpers.popupmanager.popup.ServiceErrorPopup;

import java.net.ConnectException;

public abstract class ModalIQOSWebserviceCallback extends SilentIQOSWebserviceCallback {
    protected final AbstractProgressPopup mProgressPopup;

    protected final IPopupListener mErrorPopupListener;
    protected final Activity mPopupHostActivity;

    public ModalIQOSWebserviceCallback(AbstractProgressPopup progressPopup,
                                       IPopupListener errorPopupListener,
                                       Activity popupHostActivity) {
        mProgressPopup = progressPopup;

        mErrorPopupListener = errorPopupListener;
        mPopupHostActivity = popupHostActivity;
    }

    @Override
    public void onHttpError(String response, int errorCode) {
        super.onHttpError(response, errorCode);
        // When interceptError claimed the error, the superclass returned before setting
        // errorMessage, so no popup is shown and the subclass handles the outcome.
        if (!isErrorIntercepted()) {
            if (mProgressPopup != null) {
                mProgressPopup.dismissIfPossible();
            }

            showErrorPopup(localizeErrorMessage(errorMessage));
        }
    }

    @Override
    public void onException(Exception e) {
        super.onException(e);
        if (mProgressPopup != null) {
            mProgressPopup.dismissIfPossible();
        }
        // A ConnectException means the server could not be reached, so the offline popup replaces
        // the message text; it receives the same error listener.
        if (e instanceof ConnectException) {
            PopupHelper.showOfflinePopupM1(mPopupHostActivity, mErrorPopupListener);
        } else {
            showErrorPopup(localizeErrorMessage(errorMessage));
        }
    }

    protected void showErrorPopup(String message) {
        ServiceErrorPopup popup;

        // Both branches create the same popup with the same tag and message; the listener is
        // attached only when one was given.
        if (mErrorPopupListener != null) {
            popup = ServiceErrorPopup.newInstance("SERVICE_ERROR_POPUP", message);
            popup.setListener(mErrorPopupListener);
            popup.show(mPopupHostActivity);
        } else {
            popup = ServiceErrorPopup.newInstance("SERVICE_ERROR_POPUP", message);
            popup.show(mPopupHostActivity);
        }
    }

    /**
     * Reads the URL of a CreateLoginToken response, {"Url":"..."}; null when it holds none.
     */
    public static String parseSsoLink(String response) {
        try {
            JsonElement url = new JsonParser().parse(response).getAsJsonObject().get("Url");
            // A missing or JSON-null "Url" gives null. Any runtime failure from malformed JSON, a
            // non-object root or a non-primitive value is caught below and also gives null.
            return url == null || url.isJsonNull() ? null : url.getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
