/*
 * Handles a webservice response that carries a campaign link. After the base class has handled the
 * response and the progress popup is dismissed, the JSON body is parsed and its ExpiryDate is
 * compared with the current time. While the campaign has not expired, a CampaignUrlOpenRunnable is
 * posted to the main thread, and it calls back into openCampaignUrl to open the
 * CampaignUrlPersonal address in a browser. JSON or date errors are only printed, so a bad
 * response opens nothing.
 */
package com.brarera.iqos.helpers.configuration;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListener;
import com.brarera.iqos.helpers.popupmanager.popup.AbstractProgressPopup;
import com.brarera.iqos.helpers.popupmanager.popup.ProgressPopup;
import com.brarera.iqos.helpers.webservices.callbacks.ModalIQOSWebserviceCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

final class CampaignUrlCallback extends ModalIQOSWebserviceCallback {

    /**
     * Kept apart from the popup given to the base constructor; this one is dismissed on every
     * successful response, before parsing starts.
     */
    final ProgressPopup progressPopup;

    final Activity context;

    /**
     * The first three arguments go to the base callback, and the last two are stored for use on
     * success.
     */
    CampaignUrlCallback(final AbstractProgressPopup progressPopup,
                        final IPopupListener errorPopupListener,
                        final Activity popupHostActivity,
                        final ProgressPopup popup,
                        final Activity activity) {
        super(progressPopup, errorPopupListener, popupHostActivity);

        this.progressPopup = popup;
        this.context = activity;
    }

    @Override
    public void onSuccess(final String responseString, final int statusCode) {

        super.onSuccess(responseString, statusCode);

        progressPopup.dismissIfPossible();

        // The trailing Z is a quoted literal, so a value such as 2030-01-31T12:00:00.000Z is read
        // in the device's default time zone, not as UTC.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        JSONObject responseJobject;
        try {
            responseJobject = JSONObjectInstrumentation.init(responseString);
            final Date d = simpleDateFormat.parse(responseJobject.getString("ExpiryDate"));
            final Date today = new Date();
            // An expiry equal to or earlier than now skips opening entirely.
            if (today.before(d)) {
                final String urlToGo = responseJobject.getString("CampaignUrlPersonal");
                if (urlToGo != null && !urlToGo.isEmpty()) {
                    // The open is posted to the main looper, so the browser is started on the UI
                    // thread whichever thread delivered the response.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(CampaignUrlOpenRunnable.create(urlToGo, context));
                }
            }

        } catch (final JSONException e) {
            e.printStackTrace();
        } catch (final ParseException e) {
            e.printStackTrace();
        }
    }

    static void openCampaignUrl(final String urlToGo, final Activity context) {
        String url = urlToGo;
        if (!url.startsWith("http")) {
            url = "http://" + urlToGo;
        }

        ConfigurationManager.openUrlInBrowser(url, context);
    }

}
