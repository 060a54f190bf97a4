/*
 * Robolectric tests that start the app against a local backend whose data folder carries a
 * configuration package with debug mode and a soft-gate age screen switched on, then drive the
 * debug screens, the environment switch and the soft gate. startBackend builds that package
 * through servePackage before starting the server, so the backend.data property naming the copied
 * folder is already set when the server starts, and stopBackend clears it again. Each test starts
 * the app afresh through AppDriver and closeApp shuts it after every test, so tests share only the
 * backend and its package. openDebugMode and findButton give the debug-screen tests a common way
 * in.
 */
package com.brarera.iqos.jobs.debug;

import android.app.Activity;
import android.app.Fragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brarera.iqos.AppDriver;
import com.brarera.iqos.R;
import com.brarera.iqos.backend.BackendServer;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.data.response.AuthenticationToken;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.main.fragments.landing_page.LandingPageFragment;
import com.brarera.iqos.main.activities.debug.DebugModeActivity;
import com.brarera.iqos.main.activities.pre_sign_up.PreSignUpActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The store build ships with debug mode off; the backend serves a configuration package (the app's own
 * update path) that turns DEBUG_CONFIG_MODE on, and the tester opens the debug screens from its button.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugModeJobTest {

    /**
     * Zip entry path of the extra image; configValidationListsUnkeyedImage looks for this same
     * string in the validation warnings, so changing it here changes both the package and the
     * expectation.
     */
    static final String UNKEYED_IMAGE = "assets/unkeyed.png";

    @BeforeClass
    public static void startBackend() throws IOException {
        // These settings are merged over the shipped configuration's settings: DEBUG_CONFIG_MODE
        // makes the DEBUG button that openDebugMode clicks appear, and SOFT_GATE selects the age
        // gate that softGateConfirmRevealsLandingPage and logInPastSoftGate click through.
        JsonObject settings = new JsonObject();
        settings.addProperty("DEBUG_CONFIG_MODE", true);
        settings.addProperty("AGE_VERIFICATION_SCREEN", "SOFT_GATE");
        servePackage(settings);
        BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        // Clearing backend.data after the server stops keeps the temporary folder's path from
        // carrying over to later test classes in the same JVM, since system properties live as
        // long as the JVM.
        BackendServer.stop();
        System.clearProperty("backend.data");
    }

    @After
    public void closeApp() {
        // Runs after every test so each one starts the app from scratch instead of continuing on
        // the previous test's screens.
        AppDriver.closeApp();
    }

    /**
     * Copies the backend's data into a temporary folder and adds the package IQOS_APP: the shipped
     * configuration with the given settings merged in, plus an image that no asset key names.
     */
    static void servePackage(JsonObject settings) throws IOException {
        // A copy is made so the package is written into a fresh temporary folder and the stub data
        // under stubs/backend/data stays untouched.
        Path data = Files.createTempDirectory("backend-data");
        Path source = Paths.get("stubs/backend/data");
        try (Stream<Path> files = Files.walk(source)) {
            // Files.walk yields the source folder itself first, whose relative path is empty and
            // so resolves to data itself, then each folder before its contents, so directories
            // exist before any file is copied into them.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = data.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Starts from the app's own bundled configuration.json, so the served package differs from
        // the shipped one only by the merged settings and the added section key.
        JsonObject configuration = new Gson().fromJson(new String(Files.readAllBytes(
                Paths.get("src/main/assets/configuration.json")), StandardCharsets.UTF_8), JsonObject.class);
        JsonObject shipped = configuration.getAsJsonObject("configuration").getAsJsonObject("settings");
        // Each given setting replaces the shipped value of the same key, or is added if absent,
        // because JsonObject.add overwrites an existing member.
        settings.entrySet().forEach(e -> shipped.add(e.getKey(), e.getValue()));
        // EXTRA_TEXT is the key the screen analyzer is expected to report under SOFT_GATE as
        // redundant in screenAnalyzerReportsSections.
        configuration.getAsJsonObject("configuration").getAsJsonObject("sections").getAsJsonObject("SOFT_GATE")
                .add("EXTRA_TEXT", new JsonObject());
        File packages = data.resolve("packages").toFile();
        packages.mkdirs();
        // The zip holds configuration.json at its root, an assets/ folder entry and the logo bytes
        // under UNKEYED_IMAGE, a path that no asset key in the configuration names.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(packages, "IQOS_APP.zip")))) {
            zip.putNextEntry(new ZipEntry("configuration.json"));
            zip.write(configuration.toString().getBytes(StandardCharsets.UTF_8));
            // Opening the next entry closes the previous one, so each write goes to the entry
            // opened just before it.
            zip.putNextEntry(new ZipEntry("assets/"));
            zip.putNextEntry(new ZipEntry(UNKEYED_IMAGE));
            zip.write(Files.readAllBytes(Paths.get("src/main/assets/assets/img/logo.png")));
        }
        // Set only after the try block has closed the zip, so the backend finds a complete package
        // when it reads this folder.
        System.setProperty("backend.data", data.toString());
    }

    /** Starts the app and opens the debug screen from the button that the served configuration turns on. */
    static Activity openDebugMode() {
        Activity activity = AppDriver.startApp();
        // With the soft gate configured, the first screen is expected to be PreSignUpActivity,
        // where the DEBUG button is searched for.
        assertTrue(activity instanceof PreSignUpActivity);
        // Found by its label rather than by an id, searching the whole window from the decor view
        // down.
        Button debug = findButton(activity.getWindow().getDecorView(), "DEBUG");
        assertNotNull("no debug button", debug);
        debug.performClick();
        // AppDriver.next waits up to 5000 ms for the activity that the click launches.
        Activity debugMode = AppDriver.next(activity, 5000);
        assertTrue(debugMode instanceof DebugModeActivity);
        return debugMode;
    }

    private static void logInPastSoftGate() {
        // Goes from a fresh start through the age gate, the left button of the next screen and the
        // login form, idling after each click so the next screen's views exist before findViewById
        // looks them up.
        Activity activity = AppDriver.startApp();
        activity.findViewById(R.id.accept_button).performClick();
        AppDriver.idle(Duration.ofSeconds(2));
        activity.findViewById(R.id.left_button).performClick();
        AppDriver.idle(Duration.ofSeconds(2));
        ((EditText) activity.findViewById(R.id.email)).setText(AppDriver.USER);
        ((EditText) activity.findViewById(R.id.password)).setText(AppDriver.PASSWORD);
        activity.findViewById(R.id.loginButton).performClick();
        AppDriver.idle(Duration.ofSeconds(5));
    }

    static Button findButton(View view, String text) {
        // Depth-first search returning the first Button whose text equals the given text exactly,
        // checking a view before its children; visibility is not checked, and the result is null
        // when nothing matches.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void environmentSwitchChangesServicesUsed() {
        Activity debugMode = openDebugMode();
        Spinner environments = (Spinner) debugMode.findViewById(R.id.environment_spinner);
        // The spinner is driven by position, so the position of DEV is looked up in the same
        // string array the debug screen lists.
        environments.setSelection(Arrays.asList(debugMode.getResources().getStringArray(R.array.environment_array)).indexOf("DEV"));
        AppDriver.idle(Duration.ofSeconds(1));
        assertEquals("http://localhost:18080/authentication/", RRPService.AUTHENTICATION.getUrl());

        // Started again, the app keeps the chosen environment and logs in through its services.
        logInPastSoftGate();
        // Read after the app has been started again, so the chosen environment must have been kept
        // beyond the debug screen that set it.
        assertEquals("DEV", ConfigurationManager.getInstance().getEnvironment());
        assertTrue(RRPService.CONSUMER.getUrl().startsWith("http://localhost:18080/"));
        AuthenticationToken token = UserManager.getInstance().getAuthenticationToken();
        // A token that is present and not anonymous shows the login with the user's credentials
        // went through the DEV services.
        assertTrue(token != null && !token.isAnonymous());
    }

    @Test
    public void softGateConfirmRevealsLandingPage() {
        Activity activity = AppDriver.startApp();
        assertTrue(activity.findViewById(R.id.accept_button).isShown());
        activity.findViewById(R.id.accept_button).performClick();
        AppDriver.idle(Duration.ofSeconds(2));
        Fragment front = AppDriver.front(activity);
        assertTrue(String.valueOf(front), front instanceof LandingPageFragment);
        assertEquals(View.VISIBLE, front.getView().getVisibility());
        // findViewById returns null only once the gate's views have been removed, not merely
        // hidden.
        assertNull("gate still there", activity.findViewById(R.id.accept_button));
        // The default of true means the check passes only if the app stored false under this key.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("SHOULD_SHOW_SOFT_GATE_KEY", true));
    }

    @Test
    public void screenAnalyzerReportsSections() {
        Activity debugMode = openDebugMode();
        debugMode.findViewById(R.id.screen_analyzer_button).performClick();
        Activity analyzer = AppDriver.next(debugMode, 5000);
        String report = ((TextView) analyzer.findViewById(R.id.maps_list)).getText().toString();
        // The expected text fixes the report's layout: section name and the word screen, then the
        // redundant-key heading, then the keys in brackets, each on its own line.
        assertTrue(report, report.contains("SOFT_GATE screen\n- Redundant keys:\n[EXTRA_TEXT]"));
        assertTrue(report, report.contains("LOGIN screen\n"));
        // PROFILE_ABOUT is expected to be reported as missing from the served configuration.
        assertTrue(report, report.contains("PROFILE_ABOUT screen do NOT exist"));
    }

    @Test
    public void configValidationListsUnkeyedImage() {
        Activity debugMode = openDebugMode();
        debugMode.findViewById(R.id.configuration_validation_button).performClick();
        Activity validation = AppDriver.next(debugMode, 5000);
        String warnings = ((TextView) validation.findViewById(R.id.warning_text)).getText().toString();
        // Only the image's zip path is checked, so the warning's wording can change without
        // breaking the test.
        assertTrue(warnings, warnings.contains(UNKEYED_IMAGE));
    }
}
