/*
 * Runs the app's token and profile requests against a local backend server that is started once
 * for the class. Each request gets a callback that records its status, body or exception into an
 * Outcome. `send` then blocks by running the Robolectric main looper until one callback has fired.
 * In the successful login, parsing the token response puts the token into UserManager, where the
 * test reads it back. The profile request follows in the same test, so it runs with that token
 * stored.
 */
package com.brarera.iqos.helpers.webservices;

import android.content.Context;
import android.os.Looper;

import com.brarera.iqos.backend.BackendServer;
import com.brarera.iqos.data.consumer.ConsumerProfile;
import com.brarera.iqos.helpers.datamanager.PackageStatusObservable;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.helpers.webservices.authentication.GetAuthenticationTokenCallback;
import com.brarera.iqos.helpers.webservices.authentication.GetAuthenticationTokenRequest;
import com.brarera.iqos.helpers.webservices.consumer.GetConsumerProfileRequest;
import com.obdefen.support.webservices.IWebserviceCallback;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signs in against the backend stand-in through the app's own token and profile requests.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started in @BeforeClass, so both tests share one server on the default port until the
        // stop below.
        BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void loginThenReadProfile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The app's own start-up package check stores an anonymous token; let it end first.
        assertTrue(waitUntil(() -> PackageStatusObservable.getInstance().isIdle()));
        Outcome token = send(callback -> new GetAuthenticationTokenRequest("user@example.com", "Secret123",
                GetAuthenticationTokenRequest.createLoginConfig(), callback, context).execute());
        // A 200 only shows that the server accepted the grant. parseResponse is what stores the
        // token, and the isExpired check reads it back from UserManager.
        assertEquals(200, token.code);
        GetAuthenticationTokenCallback.parseResponse(token.body);
        assertFalse(UserManager.getInstance().getAuthenticationToken().isExpired());

        Outcome profile = send(callback -> new GetConsumerProfileRequest(callback, context).execute());
        assertEquals(200, profile.code);
        ConsumerProfile consumerProfile = ConsumerProfile.fromJson(profile.body);
        // The consumer id is compared with the exact value the backend holds for this account.
        assertEquals("c0a80001-0000-4000-8000-000000000001", consumerProfile.getConsumerId());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Outcome token = send(callback -> new GetAuthenticationTokenRequest("user@example.com", "wrong",
                GetAuthenticationTokenRequest.createLoginConfig(), callback, context).execute());
        // A refused password grant arrives through onHttpError, so the code is 400 and the body
        // holds the server's error message.
        assertEquals(400, token.code);
        assertNotNull(token.body);
    }

    private interface Sender {
        void send(IWebserviceCallback callback);
    }

    /**
     * Filled by whichever callback fires, on a worker thread. The latch's countDown and await make
     * these writes visible to the waiting test thread.
     */
    private static final class Outcome {
        int code;
        String body;
        Exception exception;
    }

    /**
     * Sends one request and waits for its single outcome; the callbacks come on a worker thread.
     */
    private static Outcome send(Sender sender) throws InterruptedException {
        Outcome outcome = new Outcome();
        // A count of one opens on the first callback. Any later callback counts down without
        // effect but still overwrites fields.
        CountDownLatch done = new CountDownLatch(1);
        sender.send(new IWebserviceCallback() {
            @Override
            public void onSuccess(String response, int status) {
                outcome.code = status;
                outcome.body = response;
                done.countDown();
            }

            @Override
            public void onHttpError(String message, int code) {
                outcome.code = code;
                outcome.body = message;
                done.countDown();
            }

            @Override
            public void onException(Exception exception) {
                outcome.exception = exception;
                done.countDown();
            }
        });
        // Each check waits at most 20 ms on the latch, and waitUntil runs the main looper between
        // checks. The result of waitUntil is ignored: after 20 s, send returns an Outcome with
        // code 0 and a null body, and the test's status assertion then fails.
        waitUntil(() -> {
            try {
                return done.await(20, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // BooleanSupplier cannot throw a checked exception, so the interruption is wrapped
                // in an unchecked one.
                throw new IllegalStateException(e);
            }
        });
        // An exception is rethrown with the real cause attached, instead of letting the test fail
        // later on a status of 0.
        if (outcome.exception != null) {
            throw new AssertionError("request failed", outcome.exception);
        }
        return outcome;
    }

    /**
     * Returns true as soon as the condition holds, or false once 20 s have passed, running the
     * main looper's pending tasks between checks. There is no sleep, so the pace comes from the
     * condition itself, such as the 20 ms latch wait in send.
     */
    private static boolean waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }
}
