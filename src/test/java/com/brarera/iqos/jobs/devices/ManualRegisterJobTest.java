/*
 * Robolectric tests of registering a device by typing its code: one code that the backend accepts
 * and my devices lists, one that it refuses because another account owns it, and the format the
 * screen enforces before it lets the user proceed. The backend is started once for the class.
 * Before each test the phone gains Bluetooth LE, the device store is emptied, leftover login state
 * is dropped and the user logs in. After each test the app closes and the backend returns to its
 * seeded data. openManualRegistration takes every test from the devices tab to the code entry
 * screen through DevicesDriver.
 */
package com.brarera.iqos.jobs.devices;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;

import com.brarera.iqos.AppDriver;
import com.brarera.iqos.R;
import com.brarera.iqos.backend.BackendServer;
import com.brarera.iqos.main.fragments.profile.ProfileFragment;
import com.brarera.iqos.main.fragments.profile_development.pair_iqos.manually.DeviceManuallyRegisterFragment;
import com.google.gson.JsonObject;

import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.helpers.webservices.authentication.AuthenticationHandler;
import org.robolectric.util.ReflectionHelpers;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A logged-in user registers a device by the code printed on it, from the devices tab of the
 * profile; then the rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualRegisterJobTest {

    /**
     * The activity returned by logIn; each test drives the app through it and through
     * AppDriver.front.
     */
    private Activity mActivity;

    @BeforeClass
    public static void startBackend() throws IOException {
        BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    @Before
    public void logIn() {
        // a phone with Bluetooth LE
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Done before logIn, so the screens loaded after login read an empty store for this user.
        DevicesDriver.freshPhone(AppDriver.USER);
        // A new process holds no token and no pending token request; the app's singletons outlive Robolectric's per-test application.
        UserManager.getInstance().setAuthenticationToken(null);
        ReflectionHelpers.setStaticField(AuthenticationHandler.class, "instance", null);
        mActivity = AppDriver.logIn(AppDriver.USER, AppDriver.PASSWORD);
    }

    /**
     * Each test's screens close with it, and the next starts from the backend's seeded data, on the same listener: a
     * restarted one would break the app's kept-alive connections.
     */
    @After
    public void resetBackend() throws IOException {
        AppDriver.closeApp();
        BackendServer.reset();
    }

    /** My devices → add → enter the code by hand. */
    private View openManualRegistration(View myDevices) {
        // Found by its label on the devices tab; the manual entry button is then looked up by id
        // on whichever fragment is in front.
        DevicesDriver.clickText(myDevices, "Add a device");
        AppDriver.front(mActivity).getView().findViewById(R.id.manual_button_background).performClick();
        DevicesDriver.waitFor(mActivity, () -> AppDriver.front(mActivity) instanceof DeviceManuallyRegisterFragment, 5000);
        return AppDriver.front(mActivity).getView();
    }

    @Test
    public void deviceRegisteredByCodeIsRegisteredAndListed() {
        View myDevices = DevicesDriver.openMyDevices(mActivity).getView();
        ListView list = (ListView) myDevices.findViewById(R.id.list_devices);
        View screen = openManualRegistration(myDevices);
        // Eleven characters, inside the accepted length, and the code the backend then records for
        // this user.
        DevicesDriver.typeCode(screen.findViewById(R.id.serial_number_input), "CHARGER0001");
        screen.findViewById(R.id.proceed_button).performClick();

        // the backend registers it in the background: my devices lists it as registering, then registered
        DevicesDriver.waitFor(mActivity, () -> AppDriver.front(mActivity) instanceof ProfileFragment && list.getCount() == 1, 10000);
        // Checked while the list still shows the device as registering, so the backend already
        // holds the product before registration has finished.
        List<JsonObject> products = BackendServer.productsOf(AppDriver.USER);
        assertEquals(1, products.size());
        assertEquals("CHARGER0001", products.get(0).get("CodentifyID").getAsString());
        // Read right after the first wait, while the background registration is still in progress.
        assertTrue(DevicesDriver.rows(list).contains("Registering"));
        // Registration may take up to a minute of polling; waitFor also starts any Bluetooth
        // service the app requests meanwhile.
        DevicesDriver.waitFor(mActivity, () -> !DevicesDriver.rows(list).contains("Registering"), 60000);
        // The backend's own status gives the final result, independent of what the list shows.
        assertEquals("REGISTERED", BackendServer.productsOf(AppDriver.USER).get(0).get("Status").getAsString());
    }

    @Test
    public void deviceOwnedByAnotherUserIsRefusedAndTheScreenSaysSo() {
        View screen = openManualRegistration(DevicesDriver.openMyDevices(mActivity).getView());
        DevicesDriver.typeCode(screen.findViewById(R.id.serial_number_input), "CHARGER0002");
        screen.findViewById(R.id.proceed_button).performClick();
        // Waits for the newest dialog to be on screen and to show the refusal text;
        // getLatestDialog is null until a dialog has been shown, hence the first check.
        DevicesDriver.waitFor(mActivity, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && DevicesDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("registered to another user"), 10000);

        // The refused code leaves this user with no products, while the account that owns it keeps
        // exactly one.
        assertTrue(BackendServer.productsOf(AppDriver.USER).isEmpty());
        assertEquals(1, BackendServer.productsOf("owner@example.com").size());
    }

    @Test
    public void codeMustHaveElevenOrTwelveLettersOrDigits() {
        View screen = openManualRegistration(DevicesDriver.openMyDevices(mActivity).getView());
        View input = screen.findViewById(R.id.serial_number_input);
        View proceed = screen.findViewById(R.id.proceed_button);

        // Seven characters, too short: proceed stays disabled and the error text is shown.
        DevicesDriver.typeCode(input, "CHARGER");
        assertFalse(proceed.isEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.error_text).getVisibility());

        // Eleven characters but with a hyphen, so the right length alone is not enough; every
        // character must be a letter or digit.
        DevicesDriver.typeCode(input, "CHARGER-001");
        assertFalse(proceed.isEnabled());

        // Retyping replaces every box, because typeCode fills the boxes beyond the code with
        // spaces.
        DevicesDriver.typeCode(input, "CHARGER0001");
        assertTrue(proceed.isEnabled());
        // INVISIBLE rather than GONE, so the hidden error keeps its space in the layout.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.error_text).getVisibility());
    }
}
