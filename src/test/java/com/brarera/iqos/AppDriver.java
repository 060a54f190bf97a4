package com.brarera.iqos;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarera.iqos.main.activities.SplashScreenActivity;
import com.brarera.iqos.main.fragments.pin.setup.SetupPinFragment;
import com.brarera.iqos.main.fragments.terms_and_conditions.TermsAndConditionsFragment;

import org.joda.time.LocalDate;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app the way a user does, for the jobs' tests: start from the launcher, pass the age check,
 * log in (setting up the PIN that a first log in asks for), and follow each screen the app opens.
 */
public final class AppDriver {

    public static final String USER = "user@example.com";
    public static final String PASSWORD = "Secret123";
    public static final String PIN = "1357";

    /** The screens that this test opened, in order. */
    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    private AppDriver() {
    }

    /** Starts the launcher activity and returns the first screen that it opens. */
    public static Activity startApp() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Allows up to 60 s of wall-clock time for the splash screen to open the next screen.
        return next(open(SplashScreenActivity.class, launcher), 60000);
    }

    /** Starts the app, enters an adult's birth date on the age check and returns the host with the landing page. */
    public static Activity startAppPastAgeCheck() {
        Activity activity = startApp();
        activity.findViewById(R.id.birthday_button).performClick();
        idle(Duration.ofSeconds(1));
        // Thirty years back passes the age check. DatePicker months start at 0 and Joda's at 1,
        // hence the minus 1 below: March is 3 in Joda and 2 in the picker.
        LocalDate birthDate = LocalDate.now().minusYears(30);
        ((DatePicker) activity.findViewById(R.id.date_picker)).updateDate(birthDate.getYear(), birthDate.getMonthOfYear() - 1, birthDate.getDayOfMonth());
        activity.findViewById(R.id.space).performClick();
        idle(Duration.ofSeconds(1));
        activity.findViewById(R.id.bottom_button).performClick();
        idle(Duration.ofSeconds(3));
        return activity;
    }

    /** Logs in on the landing page's log-in screen and returns the logged-in host activity that the app opens. */
    public static Activity logIn(String user, String password) {
        // the user lets the app use the fingerprint reader when the PIN set up asks for it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        Activity activity = startAppPastAgeCheck();
        activity.findViewById(R.id.left_button).performClick();
        idle(Duration.ofSeconds(2));
        ((EditText) activity.findViewById(R.id.email)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        idle(Duration.ofMillis(500));
        activity.findViewById(R.id.loginButton).performClick();
        idle(Duration.ofSeconds(3));
        // A first log in on this phone asks for a new PIN, then for it again, then for the permission that unlocking needs.
        if (front(activity) instanceof SetupPinFragment) {
            enterPin(activity, PIN);
            idle(Duration.ofSeconds(2));
            enterPin(activity, PIN);
            idle(Duration.ofSeconds(1));
            // If the PIN set up ended with a permission request, the permission is granted both to
            // the application and through the activity's callback.
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                // An all-zero result array means every permission is PERMISSION_GRANTED, which is
                // 0.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
            }
            idle(Duration.ofSeconds(3));
        }
        // Terms that the user has not accepted yet come next.
        if (front(activity) instanceof TermsAndConditionsFragment) {
            activity.findViewById(R.id.agree_button).performClick();
            idle(Duration.ofSeconds(1));
            // Agreeing opens a confirmation dialog, and its positive button completes the step.
            ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        }
        return next(activity, 60000);
    }

    /** Taps the PIN's digits on the PIN pad in front. */
    public static void enterPin(Activity activity, String pin) {
        GridView pad = (GridView) front(activity).getView().findViewById(R.id.grid_view);
        for (char digit : pin.toCharArray()) {
            // Pad positions: '1' to '9' are 0 to 8 and '0' is 10, so "1357" taps 0, 2, 4 and 6.
            int position = digit == '0' ? 10 : digit - '1';
            View cell = pad.getChildAt(position);
            // A cell that is not yet laid out is null; it is then built from the adapter and
            // clicked directly.
            if (cell == null) {
                cell = pad.getAdapter().getView(position, null, pad);
            }
            cell.findViewById(R.id.number_button).performClick();
            idle(Duration.ofMillis(200));
        }
    }

    /** Waits (running the main looper) until the given activity starts another, then builds and returns that one. */
    public static Activity next(Activity from, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < deadline) {
            // Each round advances the app's clock by 100 ms and gives worker threads real time,
            // since the deadline uses the wall clock.
            idle(Duration.ofMillis(100));
            sleep(50);
            next = shadowOf(from).getNextStartedActivity();
            // An implicit intent without a component names no app screen; it is logged and the
            // wait goes on.
            if (next != null && next.getComponent() == null) {
                System.out.println("Not an app screen: " + next);
                next = null;
            }
        }
        assertNotNull(from.getClass().getSimpleName() + " opened no screen", next);
        try {
            // The class named by the intent is built and resumed; a name not on the class path
            // fails the test.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = open(cls, next);
            idle(Duration.ofSeconds(2));
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Creates, starts and resumes the screen for the intent. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        // Kept so closeApp can tear the screen down; the list is static and outlives a test unless
        // closeApp runs.
        OPENED.add(screen);
        return screen.get();
    }

    /**
     * Pauses, stops and destroys the screens that this test opened, as they end with the app's process on a phone. A test
     * class that starts the app in more than one test calls it after each: an earlier test's screen left resumed keeps its
     * receivers, and would log out the next test's user when a request fails before log in.
     */
    public static void closeApp() {
        // Newest first, the reverse of the opening order.
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            OPENED.remove(i).pause().stop().destroy();
        }
    }

    /** The fragment shown in the host's main holder. */
    public static Fragment front(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.holder);
    }

    /** Runs the main looper for the given time of the app's clock, giving worker threads real time as well. */
    public static void idle(Duration duration) {
        // Steps of 100 ms with 10 ms of real sleep each, so 1 s of app time is 10 steps and 100 ms
        // real. A duration below 100 ms still runs one full step; zero runs none.
        for (long ms = 0; ms < duration.toMillis(); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(10);
        }
    }

    /** The texts shown under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only shown, non-empty TextViews count, and buttons and edit fields are TextViews too.
        // Children are walked depth first.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Taps the list's item whose configured text key is the given one. */
    public static void clickItem(ListView list, String textKey) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items must be maps that hold their text key under "text"; any other item is passed
            // over.
            if (item instanceof Map && textKey.equals(((Map) item).get("text"))) {
                shadowOf(list).performItemClick(i);
                idle(Duration.ofSeconds(3));
                return;
            }
        }
        throw new AssertionError("no item " + textKey);
    }

    /** A horizontal swipe across the middle of the view: to the right shows the left menu, to the left the right one. */
    public static void swipe(View view, float dx) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down, then a move halfway, then up at x + dx, over 100 ms; a positive dx swipes right.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle(Duration.ofSeconds(1));
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the caller instead of losing it.
            Thread.currentThread().interrupt();
        }
    }
}
