/*
 * Checks what happens when profile requests meet an expired stored token. Each test starts from
 * @Before's logged-in user with a PIN, then stores a token with expires_in 0 through the app's own
 * parsing, sometimes changes the stored password so a password grant is refused, and sends profile
 * requests at the same time. sendProfileRequests waits until every request has reported a status.
 * The statuses show which grant worked: 200 with a wrong password means the refresh grant did, 200
 * with an unknown refresh token means the password grant did, and 400 from both grants means
 * nothing could renew the token. The local backend server is shared by all three tests.
 */
package com.brarera.iqos.helpers.webservices.authentication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.brarera.iqos.backend.BackendServer;
import com.brarera.iqos.data.response.AuthenticationToken;
import com.brarera.iqos.helpers.datamanager.PackageStatusObservable;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.helpers.webservices.consumer.GetConsumerProfileRequest;
import com.obdefen.support.webservices.IWebserviceCallback;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A logged-in user's requests that meet an expired token wait on AuthenticationHandler, which renews the token
 * against the backend stand-in (refresh grant first, password grant when the refresh is refused) and then
 * re-runs or fails every waiting request.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenRenewalRulesTest {

    private static final String USER = "user@example.com";
    private Context mContext;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    @Before
    public void logIn() {
        // Robolectric gives each test a new application, so the context is read again here rather
        // than kept in a static field.
        mContext = RuntimeEnvironment.getApplication();
        // The start-up package check, which stores an anonymous token, must end before the test
        // stores the user's token.
        assertTrue(waitUntil(() -> PackageStatusObservable.getInstance().isIdle()));
        // These are the credentials the password-grant fallback sends; the tests later change only
        // the password, through setLoggedInUserPass.
        UserManager.getInstance().setLoggedInUser(USER, "Secret123");
        UserManager.getInstance().updatePin("1357");
    }

    @Test
    public void expiredTokenIsRefreshedOnceAndQueuedRequestsRunWithTheNewOne() throws Exception {
        // A refresh token from a real password grant, so the refresh grant has a value the backend
        // accepts.
        String refreshToken = passwordGrant().getString("refresh_token");
        storeExpiredToken(refreshToken);
        // A password grant would be refused now, so only the refresh grant can bring a token.
        UserManager.getInstance().setLoggedInUserPass("wrong");

        // Both requests are in flight while the token is expired. Both get 200 while the stored
        // password is wrong, so the refresh grant's token served both of them.
        Map<String, Integer> codes = sendProfileRequests("first", "second");

        assertEquals(Integer.valueOf(200), codes.get("first"));
        assertEquals(Integer.valueOf(200), codes.get("second"));
        AuthenticationToken renewed = UserManager.getInstance().getAuthenticationToken();
        assertFalse(renewed.isExpired());
        // A different refresh token shows the stored token came from a new grant, not the old one
        // kept.
        assertNotEquals(refreshToken, renewed.getRefreshToken());
    }

    @Test
    public void refusedRefreshFallsBackToPasswordGrant() throws Exception {
        // The backend does not know this refresh token, so the refresh is refused and only the
        // correct stored password can bring the 200.
        storeExpiredToken("unknown-refresh-token");

        Map<String, Integer> codes = sendProfileRequests("only");

        assertEquals(Integer.valueOf(200), codes.get("only"));
        assertFalse(UserManager.getInstance().getAuthenticationToken().isExpired());
    }

    @Test
    public void refusedPasswordGrantFailsQueuedRequestsAndLogsOut() throws Exception {
        storeExpiredToken("unknown-refresh-token");
        UserManager.getInstance().setLoggedInUserPass("wrong");
        // A final holder that the receiver can set and the wait below can read.
        AtomicBoolean notAuthorised = new AtomicBoolean();
        // Registered before the requests are sent, so a broadcast sent while the renewal fails is
        // not missed.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notAuthorised.set(true);
            }
        }, new IntentFilter(GetAuthenticationTokenCallback.ACTION_NOT_AUTHORISED));

        Map<String, Integer> codes = sendProfileRequests("first", "second");

        // Both waiting requests fail with the password grant's 400, rather than -1 or no answer at
        // all.
        assertEquals(Integer.valueOf(400), codes.get("first"));
        assertEquals(Integer.valueOf(400), codes.get("second"));
        // The broadcast can arrive after the request callbacks, so it is waited for rather than
        // checked at once.
        assertTrue(waitUntil(notAuthorised::get));
    }

    private JSONObject passwordGrant() throws Exception {
        // One slot the anonymous callback can fill; the wait below ends once it is set.
        String[] body = new String[1];
        new GetAuthenticationTokenRequest(USER, "Secret123", GetAuthenticationTokenRequest.createLoginConfig(),
                new IWebserviceCallback() {
                    @Override
                    public void onSuccess(String response, int status) {
                        body[0] = response;
                    }

                    @Override
                    public void onHttpError(String message, int code) {
                        // Any failure becomes "{}", so the wait ends, and the
                        // getString("refresh_token") call at the caller then throws JSONException
                        // and fails the test.
                        body[0] = "{}";
                    }

                    @Override
                    public void onException(Exception exception) {
                        body[0] = "{}";
                    }
                }, mContext).execute();
        assertTrue(waitUntil(() -> body[0] != null));
        return new JSONObject(body[0]);
    }

    /** A user token whose lifetime is over, stored through the app's own token parsing. */
    private static void storeExpiredToken(String refreshToken) throws Exception {
        // An expires_in of 0 makes the token expired as soon as it is parsed. Going through
        // parseResponse stores it exactly where a real login would.
        JSONObject json = new JSONObject().put("access_token", "expired").put("token_type", "Bearer")
                .put("expires_in", 0).put("refresh_token", refreshToken);
        GetAuthenticationTokenCallback.parseResponse(json.toString());
        assertTrue(UserManager.getInstance().getAuthenticationToken().isExpired());
    }

    /** Sends one profile request per name at once and waits for each one's HTTP status (-1 on an exception). */
    private Map<String, Integer> sendProfileRequests(String... names) {
        // Concurrent map, because callbacks write from worker threads while the test thread reads
        // its size.
        Map<String, Integer> codes = new ConcurrentHashMap<>();
        // Every request is started before any waiting, so they all meet the expired token
        // together.
        for (String name : names) {
            new GetConsumerProfileRequest(new IWebserviceCallback() {
                @Override
                public void onSuccess(String response, int status) {
                    codes.put(name, status);
                }

                @Override
                public void onHttpError(String message, int code) {
                    codes.put(name, code);
                }

                @Override
                public void onException(Exception exception) {
                    codes.put(name, -1);
                }
            }, mContext).execute();
        }
        // Completion is counted by distinct names. Passing "a" and "a" gives one key, so the size
        // never reaches 2 and the wait fails after 20 s.
        assertTrue("requests unanswered: " + codes, waitUntil(() -> codes.size() == names.length));
        return codes;
    }

    /**
     * Unlike a latch wait, these conditions depend only on other threads, so each pass sleeps 10
     * ms after running the main looper.
     */
    private static boolean waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }
}
