/*
 * One Robolectric run that starts the backend server and the charger helper, builds the splash
 * activity, waits for the activity it starts, builds that one and lets it run. It then prints the
 * activity class, the last visible fragment and each shown non-empty text in layout order, settles
 * view animations and renders the decor view into a PNG. The screen qualifier fixes the size at
 * 360×640 dp, and native graphics mode draws real pixels into the picture.
 */
package com.brarera.iqos;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarera.iqos.backend.BackendServer;
import com.brarera.iqos.main.activities.SplashScreenActivity;
import com.brarera.iqos.stubs.device.ChargerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way its host does; not a test (README's start command runs it): the backend and device
 * stand-ins, then the manifest's launcher activity through the real application, the main looper until the first
 * screen shows; prints the activity, the fragment in front and the texts on screen, and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before the splash activity is built, so it is already up when the app's code
        // runs.
        BackendServer.start(BackendServer.DEFAULT_PORT);
        Application app = RuntimeEnvironment.getApplication();
        ChargerStandIn.install(app).advertise();
        Activity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = null;
        // Up to 300 rounds of 100 ms of looper time plus 50 ms of real sleep: about 30 s of app
        // clock and at least 15 s of wall time.
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            // The shadow records activities the app starts without launching them; the next one is
            // built by hand below.
            next = shadowOf(app).getNextStartedActivity();
        }
        // With no started activity, the splash itself is reported and drawn.
        if (next != null) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, next).setup().get();
            // past the first screen's intro animation
            for (int i = 0; i < 50; i++) {
                // 50 rounds of 100 ms give 5 s of looper time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        }
        System.out.println("Activity: " + activity.getClass().getName());
        Fragment front = null;
        // The last visible fragment in the manager's list wins, so with several visible ones the
        // later one is reported.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f.isVisible()) {
                front = f;
            }
        }
        System.out.println("Fragment in front: " + (front == null ? "none" : front.getClass().getName()));
        View root = activity.getWindow().getDecorView();
        clearAnimations(root);
        printTexts(root);
        // A view not yet laid out has zero size, so each side is at least 1 pixel; createBitmap
        // rejects zero.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory; the target folder must exist
        // or the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
        BackendServer.stop();
    }

    /** Settles each view at its animation's end, so that the picture shows the screen at rest. */
    private static void clearAnimations(View view) {
        // clearAnimation drops only the view's Animation; property animators are left running.
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clearAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void printTexts(View view) {
        // Skipping a hidden view skips its children too, and isShown is false under any hidden
        // ancestor anyway.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
