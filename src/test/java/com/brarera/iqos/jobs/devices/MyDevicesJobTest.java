/*
 * One Robolectric test logs in as an account whose charger the backend already holds and takes it
 * through the device detail, rename and remove screens. After each step it checks both the screen
 * in front and the product record the backend keeps. Waits go through DevicesDriver.waitFor, so
 * each step polls until the app and the backend agree instead of sleeping a fixed time. The
 * backend is started once for the class and stopped after it.
 */
package com.brarera.iqos.jobs.devices;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.brarera.iqos.AppDriver;
import com.brarera.iqos.R;
import com.brarera.iqos.backend.BackendServer;
import com.brarera.iqos.main.fragments.profile.device_detail.DeviceDetailFragment;
import com.brarera.iqos.main.fragments.profile.device_rename.DeviceRenameFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The owner of a registered charger finds it under my devices, renames it and removes it
 * from the account.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDevicesJobTest {

    /**
     * The account that the backend's seeded data gives one charger, shown on its detail screen as
     * CHARGER0002.
     */
    private static final String OWNER = "owner@example.com";

    @BeforeClass
    public static void startBackend() throws IOException {
        BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void registeredChargerIsListedRenamedAndUnregistered() {
        // Cleared before login, so the list count reflects only what the app loads for this
        // account.
        DevicesDriver.freshPhone(OWNER);
        Activity activity = AppDriver.logIn(OWNER, "Owner123");
        ListView list = (ListView) DevicesDriver.openMyDevices(activity).getView().findViewById(R.id.list_devices);
        // The list fills after the screen appears, so its count is awaited rather than read at
        // once.
        DevicesDriver.waitFor(activity, () -> list.getCount() == 1, 10000);

        // Position 0 opens the first and only listed device; the row view passed in is built fresh
        // from the adapter.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        DevicesDriver.waitFor(activity, () -> AppDriver.front(activity) instanceof DeviceDetailFragment, 5000);
        assertTrue(DevicesDriver.texts(AppDriver.front(activity).getView()).contains("CHARGER0002"));

        AppDriver.front(activity).getView().findViewById(R.id.edit_button).performClick();
        DevicesDriver.waitFor(activity, () -> AppDriver.front(activity) instanceof DeviceRenameFragment, 5000);
        ((EditText) AppDriver.front(activity).getView().findViewById(R.id.device_name_edit)).setText("Desk charger");
        AppDriver.idle(Duration.ofMillis(500));
        AppDriver.front(activity).getView().findViewById(R.id.done_button).performClick();
        // The rename is checked at the backend first: the record gets ProductName only once the
        // app has sent the new name.
        DevicesDriver.waitFor(activity, () -> BackendServer.productsOf(OWNER).get(0).has("ProductName"), 10000);
        assertEquals("Desk charger", BackendServer.productsOf(OWNER).get(0).get("ProductName").getAsString());

        DevicesDriver.waitFor(activity, () -> AppDriver.front(activity) instanceof DeviceDetailFragment, 5000);
        assertTrue(DevicesDriver.texts(AppDriver.front(activity).getView()).contains("Desk charger"));
        DevicesDriver.clickText(AppDriver.front(activity).getView(), "Remove device");
        // The confirmation is the latest dialog, shown by tapping Remove device, and Yes confirms
        // the removal.
        DevicesDriver.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        DevicesDriver.waitFor(activity, () -> BackendServer.productsOf(OWNER).isEmpty(), 10000);

        // back on my devices, the charger is gone
        DevicesDriver.waitFor(activity, () -> list.getCount() == 0, 10000);
    }
}
