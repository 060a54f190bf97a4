/*
 * Launch screen that starts NewRelic, stores screen size figures in Style statics, plays the
 * splash animation and records the first launch time. Each onStart runs the version check, or
 * calls startWork directly in coming-soon mode. startWork applies the loaded configuration unless
 * the backend is ignored, and onJobDone then opens GlobalActivity or PreSignUpActivity once at
 * least SCREEN_MIN_OPEN_TIME ms have passed since startWork. isCompleted ensures the next screen
 * is opened only once.
 */
package com.brarera.iqos.main.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.newrelic.agent.android.NewRelic;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.configuration.parser.Style;
import com.brarera.iqos.helpers.datamanager.ContentUpdateManager;
import com.brarera.iqos.helpers.datamanager.PackageStatusObservable;
import com.brarera.iqos.helpers.popupmanager.popup.BasicPopup;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.helpers.webservices.consumer.GetLatestAppVersionCallback;
import com.brarera.iqos.helpers.webservices.consumer.GetLatestAppVersionRequest;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.main.activities.pre_sign_up.PreSignUpActivity;
import com.brarera.iqos.main.application.IQOSApplication;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreenActivity extends AbstractIQOSActivity {

    public static final String RECONFIGURED = "RECONFIGURED";


    private static final String TAG = SplashScreenActivity.class.getSimpleName();
    /**
     * Minimum time in milliseconds, counted from startWork rather than from onCreate.
     */
    private static final int SCREEN_MIN_OPEN_TIME = 2400;
    boolean isCompleted;
    private boolean mLogoutPerformed;
    private long openTime;
    private boolean isGlobalActivityStarting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NewRelic.withApplicationToken(getNewRelicToken()).start(this.getApplication());
        NewRelic.setInteractionName(TAG);

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Pixel counts divided by dpi give inches; e.g. 1080 px at 432 xdpi is 2.5 and 1920 px at
        // 384 ydpi is 5.0, so the diagonal is sqrt(6.25 + 25), about 5.59.
        double x = width / dm.xdpi;
        double y = height / dm.ydpi;
        Style.screenInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        Style.height = height;
        Style.screenInchesWidth = x;
        Style.screenInchesHeight = y;
        setContentView(R.layout.splash_screen);

        ImageView view = (ImageView) findViewById(R.id.splash_image);
        view.setBackgroundResource(R.drawable.splash_gif);
        AnimationDrawable frameAnimation
                = (AnimationDrawable) view.getBackground();
        frameAnimation.start();
        //set first start time
        if (PreferenceManager.getDefaultSharedPreferences(this).getLong("FIRST_APP_LAUNCH", 0) == 0) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putLong("FIRST_APP_LAUNCH", System.currentTimeMillis())
                    .apply();
        }
    }

    /**
     * Returns the DEV token unless an environment check matches; the first match in the order
     * staging, QAS, PRD, store wins.
     */
    private String getNewRelicToken() {
        String newRelicToken = getResources().getString(R.string.newRelicTokenDEV);
        if (BuildHelper.isStagingEnvironment()) {
            newRelicToken = getResources().getString(R.string.newRelicTokenSTAGING);
        } else if (BuildHelper.isQasEnvironment()) {
            newRelicToken = getResources().getString(R.string.newRelicTokenQAS);
        } else if (BuildHelper.isPrdEnvironment()) {
            newRelicToken = getResources().getString(R.string.newRelicTokenPRD);
        } else if (BuildHelper.isStoreEnvironment()) {
            newRelicToken = getResources().getString(R.string.newRelicTokenSTORE);
        }
        return newRelicToken;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Done in onStart, so the version check runs again each time the screen becomes visible.
        checkAppVersion();
    }

    @Override
    protected void showNetworkPopupIfNeeded() {
        //do nothing
    }

    @Override
    protected void onResume() {
        super.onResume();
        ContentUpdateManager.getInstance().setSilentUpdate(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both update popups are dismissed when the screen stops, so they are not left attached to
        // a hidden splash.
        dismissUpdatePopups();
    }

    private void dismissUpdatePopups() {
        dismissPopupByTag("FORCE_UPDATE_POPUP");
        dismissPopupByTag("FORCE_CRITICAL_UPDATE_POPUP");
    }

    private void dismissPopupByTag(String fragmentTag) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
            // instanceof is also false for a null lookup, so a missing popup is skipped.
            if (fragment instanceof BasicPopup) {
                ((BasicPopup) fragment).dismissIfPossible();
            }
        }
    }

    private void checkAppVersion() {
        if (BuildHelper.isComingSoonMod()) {
            startWork();
        } else {
            new GetLatestAppVersionRequest(new GetLatestAppVersionCallback(this), this).execute();
        }
    }

    public void startWork() {
        openTime = System.currentTimeMillis();
        mLogoutPerformed = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("LOG_OUT_PERFORMED_KEY", false);
        if (BuildHelper.ignoreBackend() || BuildHelper.isComingSoonMod()) {
            onJobDone();
        } else {
            applyLoadedConfiguration();
        }
    }

    private void applyLoadedConfiguration() {
        if (!BuildHelper.isDisconnectedDemo()) {
            // Once the loaded configuration has been checked, checkConfiguration continues the
            // flow; if the package status is idle, a background configuration check also starts on
            // a new thread.
            ContentUpdateManager.getInstance().checkApplyLoadedConfiguration(this::checkConfiguration);
            if (PackageStatusObservable.getInstance().isIdle()) {
                new Thread(IQOSApplication::checkConfiguration).start();
            }
        } else {
            checkConfiguration();
        }
    }

    final void checkConfiguration() {
        onCheckConfigurationDone();
    }

    private void onCheckConfigurationDone() {
        onJobDone();
    }

    protected void onJobDone() {
        submitLogoutAction();
        // E.g. with openTime 10000 and the job done at 11000, the wait is 1400 ms; a negative
        // value opens the next screen immediately, while exactly 0 still goes through the timer.
        long shouldWait = openTime + SCREEN_MIN_OPEN_TIME - System.currentTimeMillis();
        if (shouldWait < 0) {
            openNextScreen();
        } else {
            // The TimerTask runs on the timer's own thread, not on the main thread.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    openNextScreen();
                }
            }, shouldWait);
        }
    }

    private void openNextScreen() {
        // Guards against opening the next screen twice if onJobDone is reached more than once.
        if (!isCompleted) {
            isCompleted = true;
            Intent i;
            Class activityClass;
            // Only a logged-in user who does not need a password reset goes to GlobalActivity;
            // everyone else goes to PreSignUpActivity.
            if (UserManager.getInstance().isLoggedInUser() && !UserManager.getInstance().isNeedResetPassword()) {
                isGlobalActivityStarting = true;
                activityClass = GlobalActivity.class;
            } else {
                activityClass = PreSignUpActivity.class;
            }
            i = new Intent(SplashScreenActivity.this, activityClass);
            // Passes the splash image's top position to the next screen as "positionY".
            i.putExtra("positionY", findViewById(R.id.splash_image).getTop());
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void setUpStartActivityAnimation() {
        // Depends on isGlobalActivityStarting being set in openNextScreen before startActivity and
        // finish, so both transitions use the fast fade.
        if (isGlobalActivityStarting) {
            fastFadeAnimationOverride();
        } else {
            super.setUpStartActivityAnimation();
        }
    }

    @Override
    protected void setUpFinishAnimation() {
        if (isGlobalActivityStarting) {
            fastFadeAnimationOverride();
        } else {
            super.setUpFinishAnimation();
        }
    }

    private void submitLogoutAction() {
        // Clears the flag read in startWork, but only when it was set.
        if (mLogoutPerformed) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("LOG_OUT_PERFORMED_KEY");
            editor.apply();
        }
    }
}
