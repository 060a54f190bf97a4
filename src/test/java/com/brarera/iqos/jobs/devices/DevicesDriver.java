package com.brarera.iqos.jobs.devices;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brarera.iqos.AppDriver;
import com.brarera.iqos.R;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.main.fragments.profile.ProfileFragment;
import com.brarera.iqos.main.fragments.profile.device.DeviceFragment;
import com.brarera.iqos.reader.service.BluetoothLeService;
import com.brarera.iqos.reader.storage.RealmHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The steps a user takes on the device screens, shared by the device jobs' tests.
 */
final class DevicesDriver {

    private DevicesDriver() {
    }

    /**
     * Empties the user's device store: the in-memory Realm stand-in outlives a test in the same JVM,
     * so each test starts as on a phone where this user has stored nothing yet.
     */
    static void freshPhone(String user) {
        // Set before clearDB, so the store being emptied is this user's.
        RealmHelper.setUserName(user);
        RealmHelper.clearDB();
    }

    /** Swipes from the left edge to open the device menu and returns its fragment. */
    static Fragment openDeviceMenu(Activity activity) {
        View view = ((GlobalActivity) activity).getSlidingMenu();
        // Swipe at y=400 from x=10 at the left edge to x=400, over 100 ms: down at now, move at
        // +50, up at +100.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 200, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 400, 400, 0));
        AppDriver.idle(Duration.ofSeconds(1));
        assertTrue(((GlobalActivity) activity).getSlidingMenu().isMenuShowing());
        // The menu's fragment is looked up by its container only after the menu is confirmed
        // showing.
        return activity.getFragmentManager().findFragmentById(R.id.left_drawer);
    }

    /** Opens the profile from the device menu and selects its devices tab. */
    static DeviceFragment openMyDevices(Activity activity) {
        openDeviceMenu(activity).getView().findViewById(R.id.view_profile_link).performClick();
        waitFor(activity, () -> AppDriver.front(activity) instanceof ProfileFragment, 10000);
        TabLayout tabs = (TabLayout) AppDriver.front(activity).getView().findViewById(R.id.tabs);
        // The devices tab is taken to be the last tab.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        AppDriver.idle(Duration.ofSeconds(3));
        // Fragments of other tabs can be attached too; only the one that is visible is returned.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof DeviceFragment && fragment.isVisible()) {
                return (DeviceFragment) fragment;
            }
        }
        throw new AssertionError("no devices tab in " + activity.getFragmentManager().getFragments());
    }

    /** Clicks the visible view under root that shows the given text. */
    static void clickText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in\n" + texts(root));
        }
        view.performClick();
        AppDriver.idle(Duration.ofSeconds(1));
    }

    /**
     * A hidden view is skipped together with its whole subtree. Returns the first depth-first
     * match, or null.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of every row of a list, one a line. */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // getView with no view to reuse builds every row of the adapter, including rows that
            // are scrolled off screen.
            collect(list.getAdapter().getView(i, null, list), out);
        }
        return out.toString();
    }

    /** The visible texts under a view, one a line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews, so their texts are collected too.
        if (view instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Types a code into the boxes of the serial number input, one character a box. */
    static void typeCode(View input, String code) {
        LinearLayout rows = (LinearLayout) input.findViewById(R.id.parent_layout);
        int index = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) rows.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                if (row.getChildAt(j) instanceof EditText) {
                    EditText box = (EditText) row.getChildAt(j);
                    // Each box is focused before its text is set, as when typing into it.
                    box.requestFocus();
                    // Boxes past the end of the code get a space: for "CHARGER", every box after
                    // the seventh holds " ". Characters beyond the last box are dropped.
                    box.setText(index < code.length() ? String.valueOf(code.charAt(index)) : " ");
                    index++;
                }
            }
        }
        AppDriver.idle(Duration.ofMillis(500));
    }

    private static ServiceController<BluetoothLeService> sService;

    /** Creates the Bluetooth service on its first start request and hands it each start command, as Android does. */
    static void startRequestedServices() {
        Intent intent;
        // Drains every queued start request, since each call takes the next one off the queue.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (BluetoothLeService.class.getName().equals(intent.getComponent().getClassName())) {
                if (sService == null || BluetoothLeService.getInstance() == null) {
                    sService = Robolectric.buildService(BluetoothLeService.class, intent).create();
                }
                // Every request gets a start command, including the first, which also created the
                // service.
                sService.withIntent(intent).startCommand(0, 1);
            }
        }
    }

    /** Runs the main looper until the condition holds, starting the services that the app asks for. */
    static void waitFor(Activity activity, BooleanSupplier condition, long timeoutMs) {
        // The deadline uses wall-clock time. The condition is checked once more after the loop, so
        // a wait that ends exactly at the deadline can still pass.
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            startRequestedServices();
            AppDriver.idle(Duration.ofMillis(500));
        }
        assertTrue("waited for the app; front is " + AppDriver.front(activity), condition.getAsBoolean());
    }
}
