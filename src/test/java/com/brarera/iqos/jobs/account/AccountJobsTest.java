/*
 * Drives the whole app through AppDriver against a local backend that is started and stopped
 * around every test. Each test clicks real buttons, types into fields and runs the looper, then
 * checks the front fragment, the visible dialog's texts or UserManager. @Before clears app
 * singleton state that would otherwise carry over between tests in the same JVM. waitFor repeats
 * AppDriver.idle until a condition holds. dialogText and collect read a dialog by walking its
 * views. openTermsOnBackend asks the backend over plain HttpURLConnection rather than through the
 * app.
 */
package com.brarera.iqos.jobs.account;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brarera.iqos.AppDriver;
import com.brarera.iqos.R;
import com.brarera.iqos.backend.BackendServer;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.helpers.webservices.authentication.AuthenticationHandler;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.main.fragments.forgot_password.ForgotPassword;
import com.brarera.iqos.main.fragments.landing_page.LandingPageFragment;
import com.brarera.iqos.main.fragments.login.LoginFragment;
import com.brarera.iqos.main.fragments.pin.enter.EnterPinFragment;
import com.brarera.iqos.main.fragments.registration_webview.RegistrationWebViewFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The logged-out jobs and the steps right after log in: landing page, log in, registration web view,
 * forgot password, PIN set up, terms and the PIN lock.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the signed-in session's worker threads outlive its test, so it runs last
public class AccountJobsTest {

    @Before
    public void startBackend() throws IOException {
        // Started before each test and stopped after it, unlike the per-class start in the request
        // tests.
        BackendServer.start(BackendServer.DEFAULT_PORT);
        // A new process holds no token and no pending token request; the app's singletons outlive Robolectric's per-test application.
        UserManager.getInstance().setAuthenticationToken(null);
        ReflectionHelpers.setStaticField(AuthenticationHandler.class, "instance", null);
    }

    @After
    public void stopBackend() {
        AppDriver.closeApp();
        BackendServer.stop();
    }

    @Test
    public void landingPageRegisterOpensWebViewThatReturnsToLogin() {
        // Once past the age check, the first screen is the landing page.
        Activity activity = AppDriver.startAppPastAgeCheck();
        assertTrue(AppDriver.front(activity) instanceof LandingPageFragment);
        // On the landing page the right button leads to registration; openLogin uses the left
        // button for log in.
        activity.findViewById(R.id.right_button).performClick();
        AppDriver.idle(Duration.ofSeconds(2));
        assertTrue(AppDriver.front(activity) instanceof RegistrationWebViewFragment);
        WebView webView = (WebView) activity.findViewById(R.id.web_container);
        // The URL is compared in full, so it relies on the backend listening on its default port.
        assertEquals("http://127.0.0.1:18080/registration/", shadowOf(webView).getLastLoadedUrl());

        // The registration site ends on its "done" page, which the app takes as the way back to log in.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:18080/registration/done");
        // Runs the looper so the switch that the "done" page triggers can take effect.
        AppDriver.idle(Duration.ofSeconds(2));
        assertTrue(AppDriver.front(activity) instanceof LoginFragment);
    }

    @Test
    public void logInWithWrongPasswordShowsErrorAndStaysOnLogin() {
        Activity activity = openLogin();
        typeCredentials(activity, AppDriver.USER, "Wrong123");
        activity.findViewById(R.id.loginButton).performClick();
        // The dialog shows the server's error code with the generic text. Waiting for the code
        // first makes sure the answer has arrived before the checks below run.
        waitFor(() -> dialogText().contains("invalid_grant"));

        assertTrue(dialogText().contains("Something went wrong"));
        assertTrue(AppDriver.front(activity) instanceof LoginFragment);
        // The button is usable again after the refusal, so the user can retry.
        assertTrue(activity.findViewById(R.id.loginButton).isEnabled());
        // No activity was started, so the user is still on the log in screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(UserManager.getInstance().isLoggedInUser());
    }

    @Test
    public void loginButtonFollowsEmailAndPasswordValidation() {
        Activity activity = openLogin();
        View loginButton = activity.findViewById(R.id.loginButton);
        // Without an @ the e-mail fails validation and the button stays off. An empty password
        // does the same. Only both valid turn it on.
        typeCredentials(activity, "user.example.com", AppDriver.PASSWORD);
        assertFalse(loginButton.isEnabled());
        typeCredentials(activity, AppDriver.USER, "");
        assertFalse(loginButton.isEnabled());
        typeCredentials(activity, AppDriver.USER, AppDriver.PASSWORD);
        assertTrue(loginButton.isEnabled());
    }

    @Test
    public void forgotPasswordForKnownEmailIsSentAndReturnsToLogin() {
        Activity activity = openLogin();
        ((EditText) activity.findViewById(R.id.email)).setText(AppDriver.USER);
        // Opens forgot password with the e-mail already typed on the log in screen.
        activity.findViewById(R.id.forgotPasswordButton).performClick();
        AppDriver.idle(Duration.ofSeconds(2));
        assertTrue(AppDriver.front(activity) instanceof ForgotPassword);
        // The e-mail typed on the log in screen is carried over.
        assertEquals(AppDriver.USER, ((EditText) activity.findViewById(R.id.email)).getText().toString());

        // A known e-mail leads back to log in with no dialog shown, which dialogText reports as
        // "".
        activity.findViewById(R.id.submit_button).performClick();
        waitFor(() -> AppDriver.front(activity) instanceof LoginFragment);
        assertEquals("", dialogText());
    }

    @Test
    public void forgotPasswordForUnknownEmailShowsServiceError() {
        Activity activity = openLogin();
        activity.findViewById(R.id.forgotPasswordButton).performClick();
        AppDriver.idle(Duration.ofSeconds(2));
        View submit = activity.findViewById(R.id.submit_button);
        ((EditText) activity.findViewById(R.id.email)).setText("nobody");
        assertFalse(submit.isEnabled());
        ((EditText) activity.findViewById(R.id.email)).setText("nobody@example.com");
        submit.performClick();
        waitFor(() -> dialogText().contains("EMAIL_NOT_FOUND"));
        assertTrue(AppDriver.front(activity) instanceof ForgotPassword);
    }

    @Test
    public void signedInUserSetsUpPinAcceptsTermsAndIsAskedForPinOnReturn() throws IOException {
        // Returns the home activity after the full sign-in path, which must be a GlobalActivity.
        Activity home = AppDriver.logIn(AppDriver.USER, AppDriver.PASSWORD);
        assertTrue(home instanceof GlobalActivity);
        assertTrue(UserManager.getInstance().isLoggedInUser());
        // "[]" means the backend lists no terms still to accept for this user, so the app's
        // acceptance reached it.
        assertEquals("[]", openTermsOnBackend(AppDriver.USER, AppDriver.PASSWORD));

        // The user leaves the app and comes back ten minutes later. The phone's clock can't be moved, so the
        // exit time that the app logged on leaving is moved back instead.
        Instrumentation user = new Instrumentation();
        user.callActivityOnPause(home);
        // Set after the pause, because the pause itself writes this field, and an earlier value
        // would be overwritten with the current time.
        ReflectionHelpers.setField(UserManager.getInstance(), "mLastExitTimestamp", System.currentTimeMillis() - Duration.ofMinutes(10).toMillis());
        user.callActivityOnResume(home);
        AppDriver.idle(Duration.ofSeconds(2));
        // The lock is looked up in the overlay holder, and String.valueOf names whatever fragment
        // is there when the check fails.
        Fragment lock = home.getFragmentManager().findFragmentById(R.id.overlay_holder);
        assertTrue(String.valueOf(lock), lock instanceof EnterPinFragment);

        typePin(lock, AppDriver.PIN);
        // The overlay is removed once the PIN is accepted, after which shouldLock must be false.
        waitFor(() -> home.getFragmentManager().findFragmentById(R.id.overlay_holder) == null);
        assertFalse(UserManager.getInstance().shouldLock());
    }

    private static Activity openLogin() {
        Activity activity = AppDriver.startAppPastAgeCheck();
        // The left button on the landing page opens log in.
        activity.findViewById(R.id.left_button).performClick();
        AppDriver.idle(Duration.ofSeconds(2));
        return activity;
    }

    private static void typeCredentials(Activity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.email)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        // Gives any posted validation time to run before the caller checks the button.
        AppDriver.idle(Duration.ofMillis(300));
    }

    /** Taps the PIN's digits on the PIN pad of the given screen (the lock shows as an overlay, not in the main holder). */
    private static void typePin(Fragment pinScreen, String pin) {
        GridView pad = (GridView) pinScreen.getView().findViewById(R.id.grid_view);
        for (char digit : pin.toCharArray()) {
            // Digits 1 to 9 sit at positions 0 to 8 and 0 sits at position 10. For example "1357"
            // taps positions 0, 2, 4 and 6, and '0' taps 10.
            int position = digit == '0' ? 10 : digit - '1';
            View cell = pad.getChildAt(position);
            // A cell that is not laid out yet has no child view, so the adapter builds the view
            // for that position instead.
            if (cell == null) {
                cell = pad.getAdapter().getView(position, null, pad);
            }
            cell.findViewById(R.id.number_button).performClick();
            // Runs the looper after each tap so the pad handles one digit before the next.
            AppDriver.idle(Duration.ofMillis(200));
        }
    }

    /** Runs the app until the condition holds, failing after 20 seconds. */
    private static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // The failure message includes the dialog text, since most waits are on an answer
            // shown in a dialog.
            assertTrue("timed out; dialog: " + dialogText(), System.currentTimeMillis() < deadline);
            AppDriver.idle(Duration.ofMillis(300));
        }
    }

    /** The terms the backend still asks the user to accept, read the way any client reads them. */
    private static String openTermsOnBackend(String user, String password) throws IOException {
        String base = "http://127.0.0.1:" + BackendServer.DEFAULT_PORT + "/";
        HttpURLConnection tokenRequest = (HttpURLConnection) new URL(base + "authentication/token").openConnection();
        // With output enabled and a body written, HttpURLConnection sends a POST.
        tokenRequest.setDoOutput(true);
        // Basic client credentials as the token endpoint expects; the user's password goes in the
        // form body below.
        tokenRequest.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("test:test".getBytes(StandardCharsets.UTF_8)));
        // A form-encoded password grant; URLEncoder encodes the @ in the user name.
        tokenRequest.getOutputStream().write(("grant_type=password&username=" + URLEncoder.encode(user, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        JsonObject token = new JsonParser().parse(read(tokenRequest)).getAsJsonObject();
        HttpURLConnection terms = (HttpURLConnection) new URL(base + "consumer/ConsumerTermAndConditions").openConnection();
        terms.setRequestProperty("Authorization", "Bearer " + token.get("access_token").getAsString());
        // A status of 400 or above makes getInputStream throw, so a refused token or terms call
        // fails the test with an IOException.
        return read(terms);
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The texts of the dialog in front, or "" when none shows. */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder text = new StringBuilder();
        // The latest dialog may already be dismissed, and only a showing one counts, so an old
        // error doesn't match a later wait.
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            // Each visible TextView adds its text followed by " | ". Buttons are TextViews, so
            // their labels are included too. Only the view's own visibility is checked, not its
            // parents'.
            text.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
