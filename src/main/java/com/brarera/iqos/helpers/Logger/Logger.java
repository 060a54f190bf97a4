/*
 * Static logging front end: the level methods write to Logcat only while sDebuggable is true,
 * which starts false, whereas exception always writes. Missing asset, control, style and text
 * reports build a message, log it and show it as a toast, and toasts appear only when the
 * DEBUG_CONFIG_MODE setting is TRUE. profileStart and profileEnd time a named section by keeping
 * its start timestamp in a map shared across calls. init must run first so that the short
 * showToast overload has a context.
 */
package com.brarera.iqos.helpers.Logger;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.obdefen.support.configurable.interfaces.IConfigurable;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.util.HashMap;

/**
 * Static helpers for console logging, profiling and debug toasts.
 * Toasts are shown only when the DEBUG_CONFIG_MODE setting is enabled.
 */
public class Logger {
    private static final String TAG = Logger.class.getSimpleName();

    /**
     * Start times are keyed by profile target name; a second profileStart for the same name
     * overwrites the first.
     */
    private static HashMap<String, Long> sProfileStartTSMap = new HashMap<>();
    private static boolean sDebuggable = false;
    private static Context sContext;

    public static void init(Context c) {
        sContext = c;
    }

    public static void debug(String tag, String message) {
        if (sDebuggable) {
            Log.d(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (sDebuggable) {
            Log.w(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (sDebuggable) {
            Log.e(tag, message);
        }
    }

    public static void error(String tag, String message, Throwable tr) {
        if (sDebuggable) {
            Log.e(tag, message, tr);
        }
    }

    public static void info(String tag, String message) {
        if (sDebuggable) {
            Log.i(tag, message);
        }
    }

    public static void log(String tag, String message) {
        if (sDebuggable) {
            Log.i(tag, message);
        }
    }

    /**
     * Logs the given exception to the console
     *
     * @param e The exception happened
     */
    public static void exception(Exception e) {
        // This call ignores sDebuggable, so exceptions reach Logcat in every build.
        Log.e(TAG, "", e);
    }

    public static void missingAsset(String assetName, @Nullable Exception e, @NonNull View targetView) {
        if (e != null) {
            Log.e(TAG, "Missing asset", e);
        }

        String message;
        // Views implementing IConfigurable add their mapped attributes to the message, for example
        // AssetName: logo, then a line break and MAP: followed by the map.
        if (targetView instanceof IConfigurable) {
            HashMap<String, String> extraInformation = ((IConfigurable) targetView).mapAttributes();
            String extraMessage = String.format("AssetName: %s, %n MAP: %s", assetName, extraInformation);
            message = extraMessage;
        } else {
            message = String.format("AssetName: %s", assetName);
        }

        error("AssetMissing", message);
        showToast(message);
    }

    public static void missingControl(String layoutId, String controlTag) {
        String message = String.format("Section: %s, ControlId: %s", layoutId, controlTag);
        showToast(message);
        Logger.error("ControlMissing", message);

    }


    public static void showToast(final String message) {
        showToast(message, Toast.LENGTH_SHORT, sContext);
    }

    public static void showToast(final String message, final int duration, final Context context) {

        // Boolean.TRUE.equals treats a missing or non-Boolean setting as off instead of failing.
        if (Boolean.TRUE.equals(ConfigurationManager.getInstance().getSetting("DEBUG_CONFIG_MODE"))) {

            // Toasts are created on the main thread; calls from other threads post the work to a
            // Handler on the main looper and return at once.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                showToastFromMainLooper(message, duration, context);
            } else {
                Handler mainLooper = new Handler(Looper.getMainLooper());
                mainLooper.post(() -> showToastFromMainLooper(message, duration, context));
            }
        }
    }

    public static void showDeveloperToast(String message, int duration) {
    }

    private static void showToastFromMainLooper(String message, int duration, Context context) {
        Toast.makeText(context, message, duration).show();
    }


    public static void missingStyle(String styleName) {
        String message = String.format("Could not find style: %s", styleName);
        showToast(message);
        error("Style not found", message);
    }

    public static void missingText(String textName) {
        String message = String.format("Could not find text: %s", textName);
        showToast(message);
        info("Text not found", message);
    }

    public static void profileStart(String profileTarget) {
        sProfileStartTSMap.put(profileTarget, System.currentTimeMillis());
    }

    public static void profileEnd(String TAG, String profileTarget) {

        // The start entry is removed after reporting, so a second profileEnd without a new
        // profileStart logs the NEVER CALLED line. For a start at 1000 ms and an end at 1250 ms
        // the message reads PROFILING (name): 250 ms, and like all debug output it appears only
        // while sDebuggable is true.
        if (sProfileStartTSMap.containsKey(profileTarget)) {
            long startTs = sProfileStartTSMap.get(profileTarget);
            debug(TAG, "PROFILING (" + profileTarget + "): " + (System.currentTimeMillis() - startTs) + " ms");
            sProfileStartTSMap.remove(profileTarget);
        } else {
            debug(TAG, "PROFILING (" + profileTarget + "): profileStart() NEVER CALLED");
        }
    }
}
