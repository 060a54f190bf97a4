/*
 * Base activity for screens that need a logged-in user. On each resume it registers a local
 * receiver for "ACTION_NOT_AUTHORISED", logs out if UserManager reports no logged-in user, and
 * otherwise either opens the ENTER_PIN_SCREEN section when UserManager asks for a lock or starts
 * periodic content updates. A Handler loop sends a valid-session request each active interval
 * while the activity is not paused. The timing fields are static, so every subclass instance
 * shares them, and onPause records the sleep start that onResume compares against the sleep
 * interval. It also keeps, per activity, a list of notification type ids marked as shown.
 */
package com.brarera.iqos.main.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.datamanager.ContentUpdateManager;
import com.brarera.iqos.helpers.managershelper.AbstractManager;
import com.brarera.iqos.helpers.popupmanager.popup.AbstractProgressPopup;
import com.brarera.iqos.helpers.popupmanager.popup.listeners.ConfirmLogoutListener;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.helpers.webservices.callbacks.SilentIQOSWebserviceCallback;
import com.brarera.iqos.helpers.webservices.consumer.RegisterValidSessionRequest;
import com.brarera.iqos.main.activities.pre_sign_up.PreSignUpActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public abstract class ProtectedIQOSActivity extends AbstractIQOSActivity {

    protected String confirmOutPopupName;
    protected boolean confirmOutShowOnBackPressed;
    protected Runnable confirmOutExitAction;
    protected boolean resumeLock;
    private static final String TAG = ProtectedIQOSActivity.class.getSimpleName();
    /**
     * Keyed weakly by activity, so an activity's list can be dropped once that activity is no
     * longer strongly referenced; a single static map serves every instance.
     */
    private static WeakHashMap<Activity, List<Integer>> shownNotifications = new WeakHashMap<>();
    private boolean isPaused;
    private Runnable onBackPressedAction;
    /**
     * These four are static so session timing carries over between protected activities; the
     * intervals are read from ConfigurationManager only while still null.
     */
    private static Integer activeSessionInterval;
    private static Integer sleepSessionInterval;
    private static Long activeSessionStartTime;
    private static long sleepSessionStartTime;
    private Handler handler;
    /**
     * Loops by re-posting itself every activeSessionInterval ms and sends a request only when not
     * paused and a full interval has passed since activeSessionStartTime; e.g. with an interval of
     * 60000 and a start of 0, the run at 60000 sends a request and moves the start to 60000.
     */
    private final Runnable activeSessionRunnable = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            if (!isPaused && now - activeSessionStartTime >= activeSessionInterval) {
                new RegisterValidSessionRequest(new SilentIQOSWebserviceCallback(){},
                        ProtectedIQOSActivity.this).execute();
                activeSessionStartTime = now;
            }
            // Re-posted on every run, paused or not, so the loop stops only when onDestroy removes
            // the callbacks.
            handler.postDelayed(activeSessionRunnable, activeSessionInterval);
        }
    };
    /**
     * Unregisters itself before logging out, so a repeated broadcast cannot trigger a second
     * logout.
     */
    private BroadcastReceiver authenticationFailedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            terminateAuthorizationCheck();
            logout();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!BuildHelper.isDisconnectedDemo()) {
            if (activeSessionInterval == null) activeSessionInterval = ConfigurationManager.
                    getInstance().getValidSessionActivePeriodSetting();
            if (sleepSessionInterval == null) sleepSessionInterval = ConfigurationManager.
                    getInstance().getValidSessionSleepPeriodSetting();
            if (activeSessionStartTime == null) activeSessionStartTime = System.currentTimeMillis();
            // The loop is scheduled only for intervals above 1000 ms; otherwise handler stays
            // null, which the null check in onDestroy allows for.
            if (activeSessionInterval > 1000) {
                handler = new Handler();
                handler.postDelayed(activeSessionRunnable, activeSessionInterval);
            }
        } else {
            // In disconnected demo mode all timing is zeroed, so onResume still has non-null
            // values to unbox and compare.
            activeSessionInterval = 0;
            activeSessionStartTime = 0L;
            sleepSessionInterval = 0;
            sleepSessionStartTime = 0L;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!BuildHelper.isDisconnectedDemo() && handler != null)
            handler.removeCallbacks(activeSessionRunnable);
    }

    public boolean isPaused() {
        return isPaused;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        // While a resume lock is active the timestamp is not logged again, so the value from the
        // pause that led to the lock is kept.
        if (!resumeLock) {
            UserManager.getInstance().logTimestamp();
        }
        // Paired with the registration in initAuthorizationCheck on resume, so authorisation
        // broadcasts sent while paused do not cause a logout.
        terminateAuthorizationCheck();
        sleepSessionStartTime = System.currentTimeMillis();
    }

    /**
     * A confirmation is needed only when a popup name is set and it is meant to show on back
     * press.
     */
    protected boolean isNeedConfirmBeforeOut() {
        return confirmOutPopupName != null && confirmOutShowOnBackPressed;
    }

    public void setOnBackPressedAction(final Runnable onBackPressedAction) {
        this.onBackPressedAction = onBackPressedAction;
    }

    /**
     * The shorter overloads default showOnBackPressed to true and the exit action to null.
     */
    public void setConfirmOutPopupName(String confirmOutPopupName) {
        setConfirmOutPopupName(confirmOutPopupName, true);
    }

    public void setConfirmOutPopupName(String confirmOutPopupName, boolean showOnBackPressed) {
        setConfirmOutPopupName(confirmOutPopupName, showOnBackPressed, null);
    }

    public void setConfirmOutPopupName(String confirmOutPopupName, boolean showOnBackPressed, Runnable exitAction) {
        this.confirmOutPopupName = confirmOutPopupName;
        confirmOutShowOnBackPressed = showOnBackPressed;
        confirmOutExitAction = exitAction;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // After a sleep longer than sleepSessionInterval the active window restarts, so the next
        // session request waits a full interval; e.g. with a sleep interval of 30000, a pause at 0
        // and a resume at 40000 moves the start to 40000.
        if (System.currentTimeMillis() - sleepSessionStartTime > sleepSessionInterval)
            activeSessionStartTime = System.currentTimeMillis();
        // A false result means logout has already begun, so neither the lock nor the updates run.
        if (initAuthorizationCheck()) {
            if (UserManager.getInstance().shouldLock()) {
                resumeLock = true;
                // If the PIN section is missing, resumeLock stays true but no screen opens and
                // only an error is logged.
                if (ConfigurationManager.getInstance().getSection("ENTER_PIN_SCREEN") != null) {
                    ContentUpdateManager.getInstance().checkApplyLoadedConfiguration(null);
                    goTo("ENTER_PIN_SCREEN", null);
                } else {
                    Log.e(TAG, "Can't open PIN-Login screen. Section is missing");
                }
            } else {
                UserManager.getInstance().clearTimestamp();
                resumeLock = false;
                startPeriodicUpdates();
            }
        }
    }

    public void setResumeLock(boolean resumeLock) {
        this.resumeLock = resumeLock;
    }

    public boolean isLocked() {
        return resumeLock;
    }

    public void startPeriodicUpdates() {
        if (!BuildHelper.isDisconnectedDemo()) {
            ContentUpdateManager.getInstance().startPeriodicUpdates(true);
        }
    }

    public void stopPeriodicUpdates() {
        ContentUpdateManager.getInstance().stopPeriodicContentUpdates();
    }

    private boolean initAuthorizationCheck() {
        // Registered on every resume; it is removed on pause and when the receiver fires.
        LocalBroadcastManager.getInstance(this).registerReceiver(authenticationFailedReceiver,
                new IntentFilter("ACTION_NOT_AUTHORISED"));
        boolean result = true;
        // Disconnected demo mode skips the login check and always returns true.
        if (!BuildHelper.isDisconnectedDemo()) {
            if (!UserManager.getInstance().isLoggedInUser()) {
                logout();
                result = false;
            }
        }
        return result;
    }

    private void terminateAuthorizationCheck() {
        // This can run twice in a row (on receive, then on pause), so any exception from
        // unregistering is only logged.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(authenticationFailedReceiver);
        } catch (Exception e) {
            Log.e(TAG, "Can't unregister receiver", e);
        }
    }

    private void logout() {
        // The manager's activity reference is cleared first; the logout itself runs in the
        // callback once the loaded configuration has been checked.
        AbstractManager.setActivity(null);
        ContentUpdateManager.getInstance().checkApplyLoadedConfiguration(() ->
                ConfirmLogoutListener.logout(ProtectedIQOSActivity.this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 4, any result other than 5 sends the user to PreSignUpActivity and closes
        // this screen; for request 6, a result other than 7 does the same only when shouldShowTC
        // is true.
        switch (requestCode) {
            case 4:
                if (resultCode != 5) {
                    startActivity(PreSignUpActivity.class);
                    finish();
                }
                break;
            case 6:
                if (resultCode != 7) {
                    if (UserManager.getInstance().shouldShowTC()) {
                        startActivity(PreSignUpActivity.class);
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    protected void onUpdateFinished(AbstractProgressPopup progressPopup) {
        if (progressPopup != null) {
            progressPopup.dismissIfPossible();
        }
    }

    /**
     * Set notifications that should be not shown without reinitialization
     *
     * @param typeId notification type
     */
    public synchronized void setNotificationShown(int typeId) {
        // The list is created lazily and duplicates are kept, so a type added twice stays after a
        // single remove.
        List<Integer> types = shownNotifications.get(this);
        if (types == null) {
            types = new ArrayList<>();
            types.add(typeId);
            shownNotifications.put(this, types);
        } else {
            types.add(typeId);
        }
    }

    /**
     * Reset notifications that should be not shown without reinitialization
     *
     * @param typeId notification type
     */
    public synchronized void removeNotificationShown(int typeId) {
        List<Integer> types = shownNotifications.get(this);
        if (types != null) {
            // The cast makes this remove(Object), which removes the value typeId rather than the
            // element at that index.
            types.remove((Integer) typeId);
            shownNotifications.put(this, types);
        }
    }

    /**
     * Check whether notifications that should be not shown without reinitialization
     *
     * @param typeId notification type
     */
    public synchronized boolean isNotificationShown(int typeId) {
        List<Integer> types = shownNotifications.get(this);
        // Returns false both when this activity has no list and when the type was never added or
        // has been removed.
        return types != null && types.contains(typeId);
    }
}
