package com.brarera.iqos.jobs.devices;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import com.brarera.iqos.AppDriver;
import com.brarera.iqos.R;
import com.brarera.iqos.backend.BackendServer;
import com.brarera.iqos.main.fragments.milestone.MilestoneFragment;
import com.brarera.iqos.main.fragments.profile_development.pair_iqos.bluetooth.naming.PairBluetoothNamingFragment;
import com.brarera.iqos.reader.helpers.PreferenceHelper;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;
import com.brarera.iqos.stubs.device.ChargerStandIn;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A logged-in user opens the device menu, adds a device and pairs the charger stand-in over
 * Bluetooth; the charger is stored, registered at the backend under the given name and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class PairDeviceJobTest {

    @BeforeClass
    public static void startBackend() throws IOException {
        BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void chargerPairedFromDeviceMenuIsRegisteredAndNamed() throws Exception {
        Application phone = RuntimeEnvironment.getApplication();
        // a phone with Bluetooth LE and location on, the charger next to it in pairing mode
        shadowOf(phone.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((LocationManager) phone.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ChargerStandIn charger = ChargerStandIn.install(phone);
        charger.advertise();
        // the user accepts the permissions that the app asks for
        shadowOf(phone).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Emptied before login, so the only charger stored afterwards is the one paired here.
        DevicesDriver.freshPhone(AppDriver.USER);
        Activity activity = AppDriver.logIn(AppDriver.USER, AppDriver.PASSWORD);

        // The two-second idle lets the add-device screen appear before its start button is looked
        // up on the front fragment.
        DevicesDriver.openDeviceMenu(activity).getView().findViewById(R.id.bottom_button).performClick();
        AppDriver.idle(Duration.ofSeconds(2));
        AppDriver.front(activity).getView().findViewById(R.id.start_button).performClick();
        // Allows up to 90 seconds, since finding and pairing the charger happen in between;
        // waitFor also starts the Bluetooth service each time the app requests it.
        DevicesDriver.waitFor(activity, () -> AppDriver.front(activity) instanceof PairBluetoothNamingFragment, 90000);
        ((EditText) AppDriver.front(activity).getView().findViewById(R.id.device_name_edit)).setText("My charger");
        AppDriver.idle(Duration.ofMillis(500));
        AppDriver.front(activity).getView().findViewById(R.id.proceed_button).performClick();
        // The milestone is searched among all fragments rather than only the front one.
        DevicesDriver.waitFor(activity, () -> activity.getFragmentManager().getFragments().stream()
                .anyMatch(fragment -> fragment instanceof MilestoneFragment), 20000);
        View milestone = activity.getFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof MilestoneFragment).findFirst().get().getView();
        // Compares the whole text, in view order with a newline after each visible text, so any
        // added, removed or reordered text on the milestone fails the test.
        assertEquals("Well done\nYour device is paired\nYou will find it under My devices.\nContinue\n",
                DevicesDriver.texts(milestone));

        ChargerDevice stored = PreferenceHelper.getInstance().getChargerDevice(ChargerStandIn.ADDRESS);
        assertNotNull(stored);
        assertEquals(charger.getChargerSerial(), stored.getDeviceSerialNumber());
        assertEquals("My charger", stored.getName());
        List<JsonObject> products = BackendServer.productsOf(AppDriver.USER);
        assertEquals(1, products.size());
        assertEquals(charger.getChargerSerial(), products.get(0).get("DeviceSerialNumber").getAsString());
        assertEquals("My charger", products.get(0).get("ProductName").getAsString());
        // The device menu is expected to list the device by the name given during pairing.
        View menu = activity.getFragmentManager().findFragmentById(R.id.left_drawer).getView();
        assertTrue(DevicesDriver.texts(menu).contains("My charger"));
    }

}
