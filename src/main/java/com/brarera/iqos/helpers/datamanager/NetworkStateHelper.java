/*
 * Receives connectivity broadcasts and decides when the app counts as offline and a
 * connection-lost popup should appear. An offline report starts a three-second delay. Only if no
 * new broadcast arrives in that time are the shared static flags set to offline and the popup
 * shown on the current activity. An online report cancels any pending delay at once. All state is
 * static and shared across receiver instances, and only one popup is kept visible at a time.
 */
package com.brarera.iqos.helpers.datamanager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.managershelper.AbstractManager;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListener;
import com.brarera.iqos.helpers.popupmanager.popup.BasicPopup;
import com.brarera.iqos.helpers.webservices.manager.WebservicesManager;
import com.brarera.iqos.main.activities.SplashScreenActivity;

import java.lang.ref.WeakReference;

public class NetworkStateHelper extends BroadcastReceiver {

    private static final String TAG = NetworkStateHelper.class.getSimpleName();
    private static WeakReference<BasicPopup> popupWeakReference = new WeakReference<>(null);
    private static Handler handler;
    private static boolean shouldShowPopup;
    private static boolean isOnline;

    /**
     * Each new receiver instance resets the shared flag to online.
     */
    public NetworkStateHelper() {
        isOnline = true;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final boolean isOnline;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later, the offline state comes from the broadcast's no-connectivity
            // extra; a missing extra counts as online.
            isOnline = !Boolean.TRUE.equals(intent.getExtras()
                    .get(ConnectivityManager.EXTRA_NO_CONNECTIVITY));
        } else {
            isOnline = WebservicesManager.getInstance().isOnline(context);
        }
        Log.d(TAG, "Received isOnline: " + isOnline);

        // Pending offline checks are cancelled and the handler is dropped, so each broadcast
        // restarts the three-second window.
        getHandler().removeCallbacksAndMessages(null);
        handler = null;

        if (isOnline) {
            NetworkStateHelper.isOnline = true;
            shouldShowPopup = false;
        } else {
            getHandler().postDelayed(() -> {
                handler = null;
                Log.d(TAG, "Offline for 3 seconds");
                NetworkStateHelper.isOnline = false;
                shouldShowPopup = true;
                showPopupIfNeeded();
            }, 3000L);
        }
    }

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    public static void showPopupIfNeeded() {
        final Activity activity = AbstractManager.getActivity();
        if (activity != null) {
            showPopupIfNeeded(activity);
        }
    }

    public static void showPopupIfNeeded(final Activity activity) {
        // The popup is skipped in the disconnected demo build, on the splash screen, and after the
        // user dismissed it with the negative button.
        if (BuildHelper.isDisconnectedDemo() || !shouldShowPopup || activity instanceof SplashScreenActivity) {
            return;
        }
        if (ConfigurationManager.getInstance().isPopupConfigMissing("INTERNET_CONNECTION_LOST_POPUP")) {
            Log.w(TAG, "INTERNET_CONNECTION_LOST_POPUP" + "is missing");
        } else {
            BasicPopup popup = BasicPopup.newInstance("INTERNET_CONNECTION_LOST_POPUP", true);
            popup.setListener(new IPopupListener() {
                @Override
                public void negativeClick() {
                    shouldShowPopup = false;
                }
            });
            try {
                // The new popup is shown before the previous one is dismissed. An
                // IllegalStateException from show, such as when the activity can no longer accept
                // fragment transactions, is logged instead of crashing.
                popup.show(activity.getFragmentManager(), null);

                BasicPopup lastPopup = popupWeakReference.get();
                if (lastPopup != null) {
                    lastPopup.dismissIfPossible();
                }
                popupWeakReference = new WeakReference<>(popup);
            } catch (IllegalStateException e) {
                Log.e(TAG, "Can't show popup", e);
            }
        }
    }

    public static boolean isOnline() {
        return isOnline;
    }
}
