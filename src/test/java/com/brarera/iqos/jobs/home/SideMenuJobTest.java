/*
 * Exercises both side menus after logging in. Swipes with a negative distance open the right
 * navigation menu, and positive ones open the left device menu. Screens are identified by the
 * section link of the ConfigurableFragment in front. Teardown closes the app before it stops the
 * backend.
 */
package com.brarera.iqos.jobs.home;

import android.view.View;
import android.widget.ListView;

import com.brarera.iqos.AppDriver;
import com.brarera.iqos.R;
import com.brarera.iqos.backend.BackendServer;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Side menus: an entry of the right navigation menu opens its screen and closes the menu; the left device menu
 * shows the user's devices, and its profile link opens the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class SideMenuJobTest {

    @Before
    public void startBackend() throws IOException {
        BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        AppDriver.closeApp();
        BackendServer.stop();
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        GlobalActivity activity = (GlobalActivity) AppDriver.logIn(AppDriver.USER, AppDriver.PASSWORD);
        // A -300 swipe opens the secondary (right) menu; the assertion confirms it is showing.
        AppDriver.swipe(activity.getSlidingMenu(), -300);
        assertTrue(activity.getSlidingMenu().isSecondaryMenuShowing());
        ListView list = (ListView) activity.getFragmentManager().findFragmentById(R.id.right_drawer).getView().findViewById(R.id.list);
        assertEquals("[Home, Discover, My progress, My profile, Support, Menu tour]", AppDriver.texts(list).toString());
        // the first row is the list's header space
        list.performItemClick(list.getChildAt(5), 5, 5);
        AppDriver.idle(Duration.ofSeconds(2));
        assertEquals("SUPPORT_HOME", ((ConfigurableFragment) AppDriver.front(activity)).getSectionLink());
        // Opening a screen from the menu must also close it.
        assertFalse(activity.getSlidingMenu().isSecondaryMenuShowing());
    }

    @Test
    public void menuEntryReopensItsScreenFromAScreenItOpenedAndFromItself() {
        GlobalActivity activity = (GlobalActivity) AppDriver.logIn(AppDriver.USER, AppDriver.PASSWORD);
        ListView menu = (ListView) activity.getFragmentManager().findFragmentById(R.id.right_drawer).getView().findViewById(R.id.list);
        // The shadow's performItemClick clicks position 5 (Support) without opening the menu
        // first.
        shadowOf(menu).performItemClick(5);
        AppDriver.idle(Duration.ofSeconds(2));
        // From support, the About page is opened, so the next click reopens support from a screen
        // that support itself opened.
        AppDriver.clickItem((ListView) AppDriver.front(activity).getView().findViewById(R.id.list_view), "RRP_ABOUT_TITLE");
        shadowOf(menu).performItemClick(5);
        AppDriver.idle(Duration.ofSeconds(2));
        assertEquals("SUPPORT_HOME", ((ConfigurableFragment) AppDriver.front(activity)).getSectionLink());
        // The third click comes while support is already in front; it has to leave the same
        // section in front.
        shadowOf(menu).performItemClick(5);
        AppDriver.idle(Duration.ofSeconds(2));
        assertEquals("SUPPORT_HOME", ((ConfigurableFragment) AppDriver.front(activity)).getSectionLink());
    }

    @Test
    public void deviceMenuOpensProfile() {
        GlobalActivity activity = (GlobalActivity) AppDriver.logIn(AppDriver.USER, AppDriver.PASSWORD);
        // A positive swipe opens the primary (left) device menu.
        AppDriver.swipe(activity.getSlidingMenu(), 300);
        assertTrue(activity.getSlidingMenu().isMenuShowing());
        // the seeded user owns no device yet
        assertEquals("[View profile, No devices yet, Add a device]",
                AppDriver.texts(activity.getFragmentManager().findFragmentById(R.id.left_drawer).getView()).toString());
        // The profile link is clicked inside the left drawer's view, which is looked up again from
        // its fragment.
        activity.getFragmentManager().findFragmentById(R.id.left_drawer).getView().findViewById(R.id.view_profile_link).performClick();
        AppDriver.idle(Duration.ofSeconds(2));
        assertEquals("PROFILE", ((ConfigurableFragment) AppDriver.front(activity)).getSectionLink());
    }
}
