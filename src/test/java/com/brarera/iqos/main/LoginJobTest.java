/*
 * Logs a seeded user in, then walks from the log-in screen to the sign-up page and back, against
 * BackendServer on its default port. The backend starts once for the class, and AppDriver.closeApp
 * runs after each test. The sign-up page is checked through the URL the WebView was asked to load
 * and through the page itself fetched over HTTP. The test then follows the page's finishing link
 * by calling the WebView's client.
 */
package com.brarera.iqos.main;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import com.brarera.iqos.AppDriver;
import com.brarera.iqos.R;
import com.brarera.iqos.backend.BackendServer;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.main.fragments.home.HomeFragment;
import com.brarera.iqos.main.fragments.login.LoginFragment;
import com.brarera.iqos.main.fragments.registration_webview.RegistrationWebViewFragment;

import org.apache.commons.io.IOUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @BeforeClass
    public static void startBackend() throws IOException {
        BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    @After
    public void closeApp() {
        AppDriver.closeApp();
    }

    @Test
    public void seededUserLogsInAndReachesHome() {
        // AppDriver.USER must be a user seeded in BackendServer, whose password grant refuses all
        // others.
        Activity activity = AppDriver.logIn(AppDriver.USER, AppDriver.PASSWORD);
        System.out.println("Opened " + activity + " front " + AppDriver.front(activity));
        assertTrue(activity instanceof GlobalActivity);
        assertTrue(AppDriver.front(activity) instanceof HomeFragment);
    }

    @Test
    public void logInScreenShowsNoErrorLineAndSignUpPageReturnsToIt() throws IOException {
        Activity activity = AppDriver.startAppPastAgeCheck();
        activity.findViewById(R.id.left_button).performClick();
        AppDriver.idle(Duration.ofSeconds(2));
        assertTrue(AppDriver.front(activity) instanceof LoginFragment);
        // isShown is false when the view or any ancestor is not visible, so the error line has to
        // be hidden while the screen is shown.
        assertFalse(activity.findViewById(R.id.validationErrorTextView).isShown());
        ((EditText) activity.findViewById(R.id.email)).setText(AppDriver.USER);
        ((EditText) activity.findViewById(R.id.password)).setText(AppDriver.PASSWORD);
        // Gives the main looper half a second to handle the typed text, so any check that runs on
        // typing has shown its error line before the assert.
        AppDriver.idle(Duration.ofMillis(500));
        assertFalse(activity.findViewById(R.id.validationErrorTextView).isShown());

        activity.findViewById(R.id.signUpButton).performClick();
        AppDriver.idle(Duration.ofSeconds(2));
        assertTrue(AppDriver.front(activity) instanceof RegistrationWebViewFragment);
        WebView page = (WebView) AppDriver.front(activity).getView().findViewById(R.id.web_container);
        String url = shadowOf(page).getLastLoadedUrl();
        // 18080 is BackendServer.DEFAULT_PORT, the port startBackend binds.
        assertEquals("http://127.0.0.1:18080/registration/", url);
        // Robolectric's WebView records URLs but loads nothing, so the test fetches the page
        // itself; BackendServer routes "/registration/" as the call "GET " and answers with the
        // HTML page.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        String html = IOUtils.toString(connection.getInputStream(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("href=\"/registration/done\""));

        // the user follows the page's link that finishes the registration
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1:18080/registration/done");
        AppDriver.idle(Duration.ofSeconds(2));
        assertTrue(AppDriver.front(activity) instanceof LoginFragment);
    }
}
