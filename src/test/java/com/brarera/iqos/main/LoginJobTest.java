package com.brarera.iqos.main;

import android.app.Activity;

import com.brarera.iqos.AppDriver;
import com.brarera.iqos.backend.BackendServer;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.main.fragments.home.HomeFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static org.junit.Assert.assertTrue;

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

    @Test
    public void seededUserLogsInAndReachesHome() {
        Activity activity = AppDriver.logIn(AppDriver.USER, AppDriver.PASSWORD);
        System.out.println("Opened " + activity + " front " + AppDriver.front(activity));
        assertTrue(activity instanceof GlobalActivity);
        assertTrue(AppDriver.front(activity) instanceof HomeFragment);
    }
}
