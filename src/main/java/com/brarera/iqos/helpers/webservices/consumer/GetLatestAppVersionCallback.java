/*
 * Handles the latest-app-version response at startup. It compares a fixed current version string
 * with the server's Version and CriticalVersion, then either shows an update popup or lets the
 * splash screen carry on. onSuccess runs checkUpdates first, which sets two flags, and a critical
 * update takes precedence over a usual one. The error callbacks and the usual-update path call
 * SplashScreenActivity.startWork when the context is that activity, so a failed check does not
 * block startup. The critical path resumes startup only when its popup entry is missing from
 * configuration.
 */
package com.brarera.iqos.helpers.webservices.consumer;

import android.app.Activity;
import android.util.Log;

import com.obdefen.support.webservices.ResponseParseException;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListenerDual;
import com.brarera.iqos.helpers.popupmanager.popup.BasicPopup;
import com.brarera.iqos.helpers.webservices.callbacks.SilentIQOSWebserviceCallback;
import com.brarera.iqos.main.activities.SplashScreenActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLatestAppVersionCallback extends SilentIQOSWebserviceCallback {

    private static final String TAG = GetLatestAppVersionCallback.class.getSimpleName();

    private static final String JSON_KEY_VERSION = "Version";
    private static final String JSON_KEY_CRITICAL_VERSION = "CriticalVersion";

    private Activity context;

    /**
     * Both flags start false and keep their values if the response cannot be parsed, which leads
     * onSuccess to continue startup.
     */
    private boolean isUsualUpdate = false;
    private boolean isCriticalUpdate = false;

    public GetLatestAppVersionCallback(Activity context) {
        this.context = context;
    }

    @Override
    public void onSuccess(final String result, int responseCode) {
        super.onSuccess(result, responseCode);
        checkUpdates(result);

        // Checked first, so when both the usual and the critical versions are newer only the
        // critical popup appears.
        if (isCriticalUpdate) {
            buildForceCriticalUpdatePopup(result);
        } else if (isUsualUpdate) {
            buildForceUpdatePopup(result);
        } else {
            if (context instanceof SplashScreenActivity) {
                ((SplashScreenActivity) context).startWork();
            }
        }
    }

    @Override
    public void onHttpError(String errorEvent, int responseCode) {
        super.onHttpError(errorEvent, responseCode);
        // An HTTP error still lets the splash screen proceed; any other kind of context is left
        // alone.
        if (context instanceof SplashScreenActivity) {
            ((SplashScreenActivity) context).startWork();
        }
    }

    @Override
    public void onException(Exception exception) {
        super.onException(exception);
        if (context instanceof SplashScreenActivity) {
            ((SplashScreenActivity) context).startWork();
        }
    }

    private void checkUpdates(final String result) {
        try {
            // Must keep the major.minor.hotfix form, or isVersionHigher treats it as unparseable
            // and reports no update.
            final String currentAppVersionName = "1.78.3";
            final JSONObject responseJson = new JSONObject(result);

            // getString throws if either key is missing, so a response without CriticalVersion
            // yields no update of either kind.
            final String serverVersionName = responseJson.getString(JSON_KEY_VERSION);
            final String serverCriticalVersionName = responseJson.getString(JSON_KEY_CRITICAL_VERSION);

            // Example: the current 1.78.3 scores 1078003 and a server Version of 1.79.0 scores
            // 1079000, so isUsualUpdate is true; 1.78.3 or 1.77.9 leave it false.
            isUsualUpdate = !currentAppVersionName.equals(serverVersionName) && isVersionHigher(currentAppVersionName, serverVersionName);
            isCriticalUpdate = !currentAppVersionName.equals(serverCriticalVersionName) && isVersionHigher(currentAppVersionName, serverCriticalVersionName);

        } catch (JSONException e) {
            Log.e(TAG, "" + e.getMessage(), e);
        }
    }

    /**
     * Returns true only when the server version scores strictly higher; any parse failure is
     * logged and counted as not higher.
     */
    private boolean isVersionHigher(final String currentVersionName, final String serverVersionName) {
        try {
            List<String> currentVersionNameParsed = Arrays.asList(currentVersionName.split("\\."));
            List<String> serverVersionNameParsed = Arrays.asList(serverVersionName.split("\\."));

            int currentVersion = sumVersionParsed(currentVersionNameParsed);
            int serverVersion = sumVersionParsed(serverVersionNameParsed);

            if (currentVersion < serverVersion) {
                return true;
            }

        } catch (Exception e) {
            Log.e(TAG, "Failed to check if version is higher for " + currentVersionName + " and " + serverVersionName, e);
        }

        return false;
    }

    private int sumVersionParsed(List<String> versionNameParsed) throws ResponseParseException {
        if (versionNameParsed.size() < 3) {
            throw new ResponseParseException("Incorrect version format, version too short");
        }

        int majorVersion;
        int minorVersion;
        int hotfixVersion;

        try {
            // The ordering holds only while minor and hotfix stay below 1000; 1.1000.0 would score
            // the same as 2.0.0.
            majorVersion = Integer.parseInt(versionNameParsed.get(0));
            minorVersion = Integer.parseInt(versionNameParsed.get(1));
            hotfixVersion = Integer.parseInt(versionNameParsed.get(2));

        } catch (NumberFormatException e) {
            throw new ResponseParseException("Incorrect version format can't parse numbers");
        }

        // Weights keep multi-digit minor and hotfix parts from overlapping the higher parts
        return (majorVersion * 1000000 + minorVersion * 1000 + hotfixVersion);
    }

    /**
     * Opens the download link in a browser and dismisses the popup, but does not call startWork,
     * so the splash screen does not move on.
     */
    private void openUpdateURL(final String url, final BasicPopup popup) {
        ConfigurationManager.getInstance().openUrlInBrowser(url, context);

        popup.dismissIfPossible();
    }

    /**
     * A popup is shown only if the configuration's POPUPS section has a non-null entry under that
     * tag; otherwise the callers resume startup instead.
     */
    private boolean isPopupPresent(final String popupTag) {
        final Map<String, Object> popupsSection = ConfigurationManager.getInstance().getSection("POPUPS");
        return popupsSection != null && popupsSection.get(popupTag) != null;
    }

    /**
     * Usual update: the user can open the download link or decline, and declining resumes startup.
     * A missing popup entry, an empty URL or a JSON error also resume startup.
     */
    private void buildForceUpdatePopup(final String result) {
        try {
            final JSONObject responseJson = new JSONObject(result);
            final String urlToUpdate = responseJson.getString("DownloadUrl");
            final String message = responseJson.getString("Message");
            // If the URL is missing or empty, nothing is shown and startup continues.
            if (context != null && urlToUpdate != null && !urlToUpdate.isEmpty()) {
                if (isPopupPresent("FORCE_UPDATE_POPUP")) {
                    BasicPopup popup = BasicPopup.newInstance("FORCE_UPDATE_POPUP", false, message);

                    popup.setListener(new IPopupListenerDual() {
                        @Override
                        public void positiveClick() {
                            openUpdateURL(urlToUpdate, popup);
                        }

                        @Override
                        public void negativeClick() {
                            popup.dismissIfPossible();
                            if (context instanceof SplashScreenActivity) {
                                ((SplashScreenActivity) context).startWork();
                            }
                        }
                    });

                    popup.setCancelable(false);
                    popup.show(context, "FORCE_UPDATE_POPUP");
                } else {
                    if (context instanceof SplashScreenActivity) {
                        ((SplashScreenActivity) context).startWork();
                    }
                }
            } else {
                if (context instanceof SplashScreenActivity) {
                    ((SplashScreenActivity) context).startWork();
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "" + e.getMessage(), e);
            if (context instanceof SplashScreenActivity) {
                ((SplashScreenActivity) context).startWork();
            }
        }
    }

    /**
     * Critical update: the popup's only listener opens the download link, so it offers no way to
     * continue into the app. If the context is null, the URL is empty or parsing fails, nothing is
     * shown and startWork is not called.
     */
    private void buildForceCriticalUpdatePopup(final String result) {
        try {
            final JSONObject responseJson = new JSONObject(result);
            final String urlToUpdate = responseJson.getString("DownloadUrl");
            final String message = responseJson.getString("Message");
            if (context != null && urlToUpdate != null && !urlToUpdate.isEmpty()) {
                if (isPopupPresent("FORCE_CRITICAL_UPDATE_POPUP")) {
                    BasicPopup popup = BasicPopup.newInstance("FORCE_CRITICAL_UPDATE_POPUP", false, message);

                    popup.setListener(() -> openUpdateURL(urlToUpdate, popup));
                    popup.setCancelable(false);

                    popup.show(context, "FORCE_CRITICAL_UPDATE_POPUP");
                } else {
                    if (context instanceof SplashScreenActivity) {
                        ((SplashScreenActivity) context).startWork();
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "" + e.getMessage(), e);
        }
    }
}
