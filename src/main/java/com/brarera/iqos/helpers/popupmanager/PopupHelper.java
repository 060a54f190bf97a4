/*
 * Shows configured popups by name, or falls back to a toast when no configuration exists. Each
 * caller supplies an activity that may be null, a popup name, and optionally a listener; the
 * helper returns the shown popup or null. The named shortcuts pass fixed popup names and, for one
 * of them, fallback toast text.
 */
package com.brarera.iqos.helpers.popupmanager;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListener;
import com.brarera.iqos.helpers.popupmanager.popup.AbstractPopup;
import com.brarera.iqos.helpers.popupmanager.popup.BasicPopup;

public class PopupHelper {
    private static final String TAG = PopupHelper.class.getSimpleName();

    /**
     * Returns the popup only when it was actually shown. A null activity, a missing configuration
     * (even when a toast is shown) or a failed show all return null.
     */
    @Nullable
    public static AbstractPopup showPopup(@Nullable Activity activity, String popupName, @Nullable String toastMessage, IPopupListener listener) {
        if (activity != null) {
            // Without a configuration entry for this name no dialog can be built, so the optional
            // toast text is the only feedback. When that text is null, the user sees nothing at
            // all.
            if (ConfigurationManager.getInstance().isPopupConfigMissing(popupName)) {
                Log.w(TAG, popupName + "is missing");
                if (toastMessage != null) {
                    Toast.makeText(activity, toastMessage, Toast.LENGTH_LONG).show();
                }
            } else {
                // The flag set to true makes a cancel call the listener's negativeClick. Because
                // setCancelable(false) follows, that only happens if the dialog is cancelled in
                // code.
                BasicPopup popup = BasicPopup.newInstance(popupName, true);
                popup.setCancelable(false);
                popup.setListener(listener);
                // Fragment show can throw IllegalStateException, for example after the activity
                // has saved its state; the error is logged and null is returned instead of
                // crashing.
                try {
                    popup.show(activity.getFragmentManager(), null);
                    return popup;
                } catch (IllegalStateException e) {
                    Log.e(TAG, "Can't show popup", e);
                }
            }
        }
        return null;
    }

    public static void showOfflinePopupM1(Activity activity) {
        showOfflinePopupM1(activity, null);
    }

    public static void showOfflinePopupM1(@Nullable Activity activity, @Nullable IPopupListener popupListener) {
        showPopup(activity, "OFFLINE_USER_SCENARIOS_M1", null, popupListener);
    }

    public static void showOfflinePopupM2(@Nullable Activity activity) {
        showPopup(activity, "OFFLINE_USER_SCENARIOS_M2", null, null);
    }

    /**
     * Only this shortcut passes toast text, so its message still reaches the user when the popup
     * configuration is missing.
     */
    public static AbstractPopup showDoNotUseAppPopup(@Nullable Activity activity) {
        return showPopup(activity, "DO_NOT_USE_APP_POPUP", "If you no longer use tobacco you should stop using the App.", null);
    }

}
