/*
 * Drives the landing page's carousel and the store locator screens against BackendServer and
 * checks what they show. openMoreAbout starts the app past the age check and opens the carousel,
 * and openStoreLocator pages it to the map and taps "Find a store". The helpers texts, find, list
 * and listedStores read the resulting view tree. Every test first sets the platform location
 * providers; permissions are granted before each test and the app is closed after it. Fixed
 * AppDriver.idle waits let the app's loading and backend calls finish before each check.
 */
package com.brarera.iqos.jobs.stores;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarera.iqos.AppDriver;
import com.brarera.iqos.R;
import com.brarera.iqos.backend.BackendServer;
import com.brarera.iqos.main.fragments.landing_page.LandingPageFragment;
import com.brarera.iqos.main.fragments.store_locator.StoreLocatorFragment;
import com.brarera.iqos.main.fragments.store_locator_detail.StoreLocatorDetailFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Find a store from the landing page's "More about" carousel: its text pages, its map page and the store locator's
 * list and detail, against the backend's stores. Location permission is granted; Play services give no fix here,
 * so the screens search around the configured default point when the platform location is switched off.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreLocatorJobTest {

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

    @Before
    public void grantLocation() {
        // Grants both location permissions to the application through its Robolectric shadow
        // before every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void moreAboutCarouselPagesToMapWithNearestStores() {
        setLocationEnabled(false);
        Activity activity = openMoreAbout();
        // opened, paged to the map and closed twice
        for (int visit = 0; visit < 2; visit++) {
            ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
            assertTrue(texts(pager).contains("Discover a new way"));
            // ViewPager keeps only one page on each side by default, so the map on the third page
            // is not built while the first page is current.
            assertEquals(null, activity.findViewById(R.id.Map));

            pager.setCurrentItem(1);
            AppDriver.idle(Duration.ofSeconds(2));
            assertTrue(texts(pager).contains("Made for you"));

            pager.setCurrentItem(2);
            AppDriver.idle(Duration.ofSeconds(4));
            // The user's pin and the two backend stores within the map's 20 km radius; the far one is left out.
            assertEquals(3, ((ViewGroup) activity.findViewById(R.id.Map)).getChildCount());

            // findViewById searches only a view and its descendants, so this climbs from the map
            // through its parents until one of them holds the page's close button.
            View mapPage = activity.findViewById(R.id.Map);
            while (mapPage.findViewById(R.id.close_button) == null) {
                mapPage = (View) mapPage.getParent();
            }
            mapPage.findViewById(R.id.close_button).performClick();
            AppDriver.idle(Duration.ofSeconds(2));
            assertTrue(AppDriver.front(activity) instanceof LandingPageFragment);
            // Reopens the carousel for the next pass.
            activity.findViewById(R.id.bottomButton).performClick();
            AppDriver.idle(Duration.ofSeconds(3));
        }
    }

    @Test
    public void storeLocatorListsNearestStoresAndOpensDetail() {
        setLocationEnabled(false);
        Activity activity = openStoreLocator();
        // BackendServer sorts search results by distance, nearest first, so the list order follows
        // distance from the search point.
        assertEquals(Arrays.asList("Central Store", "Station Kiosk"), listedStores(activity));

        list(activity).getChildAt(0).performClick();
        AppDriver.idle(Duration.ofSeconds(3));
        assertTrue(AppDriver.front(activity) instanceof StoreLocatorDetailFragment);
        // texts walks the detail depth first in layout order and keeps only visible text, so the
        // indexes below follow the layout.
        List<String> detail = texts(AppDriver.front(activity).getView());
        // The backend's store by its guid: tags, name, hours, address, distance from the search point, phone.
        assertEquals("Devices · Sticks · Accessories", detail.get(0));
        assertEquals("Central Store", detail.get(1));
        assertEquals("Mon-Sat 09:00-20:00", detail.get(2).replace('\u00a0', ' '));
        assertEquals("1 Example Square, 1000 Sampleton, XX", detail.get(3));
        // The distance comes from BackendServer's great-circle distance in metres between the
        // search point and the store.
        assertEquals("512m away", detail.get(4));
        assertEquals("+10000000101", detail.get(5));
    }

    @Test
    public void devicesTabKeepsOnlyStoresSellingDevices() {
        setLocationEnabled(false);
        Activity activity = openStoreLocator();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        // Selecting the second tab leaves Central Store alone and drops Station Kiosk.
        tabs.getTabAt(1).select();
        AppDriver.idle(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("Central Store"), listedStores(activity));
    }

    @Test
    public void switchedOnLocationWithoutFixSearchesNothing() {
        // Both providers are switched on but give no position, so the app has no point to search
        // around and the list stays empty.
        setLocationEnabled(true);
        Activity activity = openStoreLocator();
        assertEquals(new ArrayList<String>(), listedStores(activity));
    }

    private static void setLocationEnabled(boolean enabled) {
        // GPS and network providers are set alike, so a screen that checks either one sees the
        // same state.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
    }

    private static Activity openMoreAbout() {
        Activity activity = AppDriver.startAppPastAgeCheck();
        activity.findViewById(R.id.bottomButton).performClick();
        AppDriver.idle(Duration.ofSeconds(3));
        return activity;
    }

    /** Pages the carousel to its map and taps the map page's "Find a store" button. */
    private static Activity openStoreLocator() {
        Activity activity = openMoreAbout();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        AppDriver.idle(Duration.ofSeconds(3));
        // The button is found by its text, searched depth first through the whole pager.
        View button = find(activity.findViewById(R.id.view_pager), "Find a store");
        button.performClick();
        AppDriver.idle(Duration.ofSeconds(5));
        assertTrue(AppDriver.front(activity) instanceof StoreLocatorFragment);
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = (RecyclerView) AppDriver.front(activity).getView().findViewById(R.id.list);
        // RecyclerView creates its row views only during layout, so measuring and laying it out at
        // 1080 × 1920 here builds the rows that listedStores reads; rows below that height are not
        // counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Collects the name_text of each laid-out row, top to bottom.
     */
    private static List<String> listedStores(Activity activity) {
        RecyclerView list = list(activity);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name_text)).getText().toString());
        }
        return names;
    }

    private static View find(View view, String text) {
        // contentEquals compares characters with any CharSequence, so styled or spanned text
        // matches as well.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Searches depth first with children in order, so the first match wins; null means no view
        // has that text.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // An invisible or gone view drops its whole subtree, even children that are themselves
        // visible.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }
}
