/*
 * Checks that heating experiences read from the charger installed by ChargerStandIn reach the
 * backend through the app's uploader, and that the progress screens show the figures the backend
 * stored. The test saves a paired ChargerDevice to preferences, starts BluetoothLeService, and
 * waits for two read-cycle-finished broadcasts counted in mFinishedCycles. It then polls the
 * backend until HSDashboard equals the number of experiences. Finally it checks the Today tab
 * against the stored figures, checks the History tab's first row against the computed share,
 * enters two cigarettes and waits for the share to drop.
 */
package com.brarera.iqos.jobs.progress;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;
import android.widget.TextView;

import com.brarera.iqos.AppDriver;
import com.brarera.iqos.R;
import com.brarera.iqos.backend.BackendServer;
import com.brarera.iqos.main.fragments.manage_progress.ProgressContainerFragment;
import com.brarera.iqos.main.fragments.manage_progress.history_progress.ProgressHistoryFragment;
import com.brarera.iqos.reader.helpers.PreferenceHelper;
import com.brarera.iqos.reader.service.BluetoothLeService;
import com.brarera.iqos.reader.service.DeviceConnection;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;
import com.brarera.iqos.stubs.device.ChargerStandIn;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Heating experiences read from the charger are uploaded by the app's own uploader, and the
 * progress screens opened from Home show the figures the backend computed from them.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageProgressJobTest {

    /**
     * Counts ACTION_READ_CYCLE_FINISHED broadcasts. Only the receiver in readCharger raises it,
     * and the waits in readCharger poll it.
     */
    private int mFinishedCycles;

    @BeforeClass
    public static void startBackend() throws IOException {
        BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void uploadedExperiencesShowAsTodayAndHistory() {
        Activity activity = AppDriver.logIn(AppDriver.USER, AppDriver.PASSWORD);
        // The charger is installed before readCharger starts the service.
        ChargerStandIn charger = ChargerStandIn.install(RuntimeEnvironment.getApplication());
        readCharger();
        int sticks = charger.getExperiences().size();
        // HSDashboard must equal the number of experiences the charger holds, for example 6
        // experiences read give 6.
        ProgressSteps.waitFor("experiences uploaded and scored", () -> BackendServer.userRecord(AppDriver.USER)
                .getAsJsonObject("ConsumerProfile").get("HSDashboard").getAsInt() == sticks);
        JsonObject profile = BackendServer.userRecord(AppDriver.USER).getAsJsonObject("ConsumerProfile");
        // The cigarette count is taken from the backend rather than assumed. It is the baseline
        // for the share below and for the +2 entry later.
        int cigarettes = profile.get("CCDashboard").getAsInt();

        activity.findViewById(R.id.manage_my_progress_button).performClick();
        AppDriver.idle(Duration.ofSeconds(3));
        assertTrue(AppDriver.front(activity) instanceof ProgressContainerFragment);
        // The figures are polled because they can appear after the screen opens. value_text_hs
        // must show the stick count.
        ProgressSteps.waitFor("today shows the backend's figures", () ->
                String.valueOf(sticks).equals(text(activity, R.id.value_text_hs)));
        assertEquals(String.valueOf(cigarettes), text(activity, R.id.value_text_cc));

        ((android.support.design.widget.TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        AppDriver.idle(Duration.ofSeconds(2));
        ProgressHistoryFragment history = historyFragment(activity);
        ListView list = history.getView().findViewById(R.id.list);
        // Waits for an adapter, for items in it and for laid-out rows, because getChildAt(0) below
        // needs a real row.
        ProgressSteps.waitFor("history listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
        String today = ((TextView) list.getChildAt(0).findViewById(R.id.share_text)).getText().toString();
        // Sticks as a share of all uses, rounded to a whole percent: 6 sticks and 2 cigarettes
        // give Math.round(100f * 6 / 8) = 75%.
        assertEquals(Math.round(100f * sticks / (sticks + cigarettes)) + "%", today);

        // two more cigarettes entered today show on the history tab as soon as it is shown again
        ((android.support.design.widget.TabLayout) activity.findViewById(R.id.tabs)).getTabAt(0).select();
        AppDriver.idle(Duration.ofSeconds(2));
        activity.findViewById(R.id.edit_button).performClick();
        AppDriver.idle(Duration.ofSeconds(1));
        // Two taps on positive_cc, and the wait below expects the backend's CCCurrent to reach the
        // baseline plus 2.
        activity.findViewById(R.id.positive_cc).performClick();
        activity.findViewById(R.id.positive_cc).performClick();
        activity.findViewById(R.id.submit_button).performClick();
        ProgressSteps.waitFor("entry uploaded", () -> BackendServer.userRecord(AppDriver.USER)
                .getAsJsonObject("ConsumerProfile").get("CCCurrent").getAsInt() == cigarettes + 2);
        AppDriver.idle(Duration.ofSeconds(2));
        ((android.support.design.widget.TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // Same formula with two more cigarettes: 6 sticks and 2 + 2 cigarettes give
        // Math.round(60.0) = 60%.
        String expected = Math.round(100f * sticks / (sticks + cigarettes + 2)) + "%";
        // Polls the same list view found earlier, so showing the tab again must refresh that list
        // in place.
        ProgressSteps.waitFor("history shows the entry", () ->
                expected.equals(((TextView) list.getChildAt(0).findViewById(R.id.share_text)).getText().toString()));
    }

    /** Pairs the charger stand-in the way the pairing screens leave it and lets the service read it all. */
    private void readCharger() {
        Application app = RuntimeEnvironment.getApplication();
        // The receiver is registered before the service starts, so the first finished cycle is
        // counted.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mFinishedCycles++;
            }
        }, new IntentFilter(BluetoothLeService.ACTION_READ_CYCLE_FINISHED));
        ChargerDevice picked = new ChargerDevice();
        picked.setAddress(ChargerStandIn.ADDRESS);
        picked.setName(ChargerStandIn.NAME);
        picked.setPairing(true);
        picked.setCreationTimeStamp(System.currentTimeMillis());
        PreferenceHelper.getInstance().addChargerDevice(picked);
        BluetoothLeService.startServiceIfRequired(app);
        Intent started = null;
        // Drains every service the app started and keeps the last intent. Robolectric does not
        // create services on its own, so the service is built from that intent.
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            started = next;
        }
        // Creates the service and delivers one start command with flags 0 and startId 1.
        Robolectric.buildService(BluetoothLeService.class, started).create().startCommand(0, 1);
        ProgressSteps.waitFor("pairing read", () -> mFinishedCycles >= 1);
        DeviceConnection connection = BluetoothLeService.getInstance().getDeviceConnection(picked);
        // The first finished cycle is the read that follows pairing. The full read requested here
        // must raise the count to 2.
        connection.readAllCharacteristics();
        ProgressSteps.waitFor("full read", () -> mFinishedCycles >= 2);
    }

    private static ProgressHistoryFragment historyFragment(Activity activity) {
        // Returns the first ProgressHistoryFragment among the activity's fragments. If there is
        // none, it fails the test with an AssertionError.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof ProgressHistoryFragment) {
                return (ProgressHistoryFragment) fragment;
            }
        }
        throw new AssertionError("no history tab");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
