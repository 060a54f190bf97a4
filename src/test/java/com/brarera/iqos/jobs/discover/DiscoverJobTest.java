/*
 * End-to-end tests of the Discover screen and of what its tiles open. BackendServer starts once
 * for the whole class and stops after the last test, and closeApp runs after every test. Each test
 * calls openDiscover first, because list reads the fragment AppDriver.front reports. Tiles are
 * then pressed with clickTile by adapter position, and the tests check the front fragment's type
 * or the views it contains. findText is the shared search for a visible label in a view tree.
 */
package com.brarera.iqos.jobs.discover;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.brarera.iqos.AppDriver;
import com.brarera.iqos.R;
import com.brarera.iqos.backend.BackendServer;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.main.activities.ImageActivity;
import com.brarera.iqos.main.fragments.SupportRRPAboutFragment14;
import com.brarera.iqos.main.fragments.discover.DiscoverFragment;
import com.brarera.iqos.main.fragments.discover.news_event.NewsAndEventFragment;
import com.brarera.iqos.main.fragments.event.EventFragment;
import com.brarera.iqos.main.fragments.rrp_detail.DetailFragment;
import com.brarera.iqos.main.fragments.discover.product.customizer.DiscoverProductCustomizerFragment;
import com.brarera.iqos.main.fragments.discover.product.detail.DiscoverProductDetailFragment;
import com.brarera.iqos.main.fragments.onboarding.video_text.OnboardingVideoTextFragment;
import com.brarera.iqos.main.fragments.web_view_browser.WebViewBrowserFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Discover, its product pages and the content that its tiles open, reached from home's DISCOVER
 * button with the backend stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverJobTest {

    /** Tile positions in DISCOVER_PRODUCTS' ITEMS_DATA. */
    private static final int DEVICE_TILE = 0;
    private static final int NEWS_TILE = 1;
    private static final int LIFESTYLE_TILE = 2;
    private static final int VIDEO_TILE = 3;
    private static final int HOW_TO_TILE = 4;
    private static final int WEB_TILE = 5;
    /**
     * Position 16 lies well past the first screenful, so clickTile scrolls to it first;
     * RecyclerView only has a view holder for rows it has laid out.
     */
    private static final int VIDEO_TEXT_TILE = 16;

    /**
     * The server is shared by every test in the class; if the port cannot be bound, the
     * IOException fails the whole class before any test runs.
     */
    @BeforeClass
    public static void startBackend() throws IOException {
        BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    /**
     * JUnit runs this after every test, failing ones included, so the next test's logIn does not
     * meet an app left open.
     */
    @After
    public void closeApp() {
        AppDriver.closeApp();
    }

    @Test
    public void productDetailOpensCustomizerAndColourChoiceChangesDevice() {
        Activity activity = openDiscover();
        clickTile(list(activity), DEVICE_TILE);
        assertTrue(AppDriver.front(activity) instanceof DiscoverProductDetailFragment);

        // This is position 0 of the product detail page's own list, not Discover's; list picks
        // that page's list because the detail page is now in front.
        clickTile(list(activity), 0);
        Fragment customizer = AppDriver.front(activity);
        assertTrue(customizer instanceof DiscoverProductCustomizerFragment);
        // The initial colour name is read before any ring is touched, so the first assertion
        // checks the default choice.
        TextView colourName = (TextView) customizer.getView().findViewById(R.id.device_color_name);
        assertEquals("Warm white", colourName.getText().toString());

        ViewGroup rings = (ViewGroup) customizer.getView().findViewById(R.id.color_chooser_container);
        // The second ring is clicked, then the test idles before reading the name so that work the
        // click posts has run.
        rings.getChildAt(1).performClick();
        AppDriver.idle(Duration.ofMillis(500));
        assertEquals("Navy", colourName.getText().toString());
        // Both selection states are checked, so the selection has to move from ring 0 to ring 1
        // rather than be added to it.
        assertTrue(rings.getChildAt(1).isSelected());
        assertFalse(rings.getChildAt(0).isSelected());
    }

    @Test
    public void newsAndEventsShowBackendContentOfTheSectionsTags() {
        Activity activity = openDiscover();
        clickTile(list(activity), NEWS_TILE);
        assertTrue(AppDriver.front(activity) instanceof NewsAndEventFragment);
        // The three-second idle gives the section's backend content time to arrive before its
        // texts are collected.
        AppDriver.idle(Duration.ofSeconds(3));

        List<String> texts = AppDriver.texts(AppDriver.front(activity).getView());
        assertTrue(texts.toString(), texts.contains("Welcome to your new device"));
        assertTrue(texts.toString(), texts.contains("Meet us at the city fair"));
        // Tagged "tips" only, so not news.
        assertFalse(texts.toString(), texts.contains("Cleaning tips"));

        // The event's row is found by its title rather than by a fixed index. Each position is
        // scrolled into view first, because rows off screen have no holder. The loop stops after
        // the first match so the button is pressed once. If no row matches, nothing is clicked and
        // the EventFragment assertion below fails.
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppDriver.idle(Duration.ofMillis(300));
            View tile = list.findViewHolderForAdapterPosition(i).itemView;
            if (findText(tile, "Meet us at the city fair") != null) {
                tile.findViewById(R.id.learn_more_button).performClick();
                break;
            }
        }
        AppDriver.idle(Duration.ofSeconds(2));
        // Both the title and the place must appear on the event page, which ties the page to the
        // tile that was clicked.
        assertTrue(AppDriver.front(activity) instanceof EventFragment);
        texts = AppDriver.texts(AppDriver.front(activity).getView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Meet us at the city fair", "Main Square 1")));
    }

    /**
     * Stories at positions 0 and 1 are opened in turn. The list is looked up again on every pass
     * because Back returns to the lifestyle screen, whose view is the one AppDriver.front reports
     * at that point.
     */
    @Test
    public void lifestyleStoriesOpenTheirDetailFromTheTopOfTheList() {
        Activity activity = openDiscover();
        clickTile(list(activity), LIFESTYLE_TILE);
        String[] stories = {"A morning in the city", "Weekend at the lake"};
        for (int position = 0; position < stories.length; position++) {
            RecyclerView list = list(activity);
            list.scrollToPosition(position);
            AppDriver.idle(Duration.ofMillis(500));
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
            AppDriver.idle(Duration.ofSeconds(2));
            assertTrue(AppDriver.front(activity) instanceof DetailFragment);
            assertTrue(AppDriver.texts(AppDriver.front(activity).getView()).contains(stories[position]));
            // Back has to return to the lifestyle list, or the next pass reads a different
            // screen's list.
            activity.onBackPressed();
            AppDriver.idle(Duration.ofSeconds(2));
        }
    }

    @Test
    public void howToTileOpensTheStaticPageWithItsTexts() {
        Activity activity = openDiscover();
        clickTile(list(activity), HOW_TO_TILE);

        Fragment page = AppDriver.front(activity);
        assertTrue(page instanceof SupportRRPAboutFragment14);
        List<String> texts = AppDriver.texts(page.getView());
        assertTrue(texts.toString(), texts.contains("How to use it"));
        // The body text is compared with the configured RRP_HOW_TO_TEXT rather than a literal, so
        // the test follows whatever the configuration holds.
        assertTrue(texts.toString(), texts.contains(ConfigurationManager.getInstance().getText("RRP_HOW_TO_TEXT")));
    }

    @Test
    public void webTileOpensTheBackendPageInTheInAppBrowser() {
        Activity activity = openDiscover();
        clickTile(list(activity), WEB_TILE);

        Fragment browser = AppDriver.front(activity);
        assertTrue(browser instanceof WebViewBrowserFragment);
        // Robolectric does not render pages; its shadow WebView records the last URL passed to it,
        // and that is what is compared.
        WebView webView = (WebView) browser.getView().findViewById(R.id.web_view_browser);
        assertEquals("http://127.0.0.1:18080/media/files/7d444840-9dc0-11d1-b245-5ffdce74fad2.png",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void videoTileOpensTheBackendsMediaFullScreen() {
        Activity activity = openDiscover();
        clickTile(list(activity), VIDEO_TILE);

        // Under Robolectric a started activity is only recorded, not launched.
        // getNextStartedActivity takes the intent, and AppDriver.open builds ImageActivity from it
        // so that its VideoView can be checked.
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertNotNull(player);
        assertEquals(ImageActivity.class.getName(), player.getComponent().getClassName());
        Activity imageActivity = AppDriver.open(ImageActivity.class, player);
        AppDriver.idle(Duration.ofSeconds(3));
        VideoView video = (VideoView) imageActivity.findViewById(R.id.video_view);
        // The shadow VideoView reports the URI the activity handed to it.
        assertEquals("http://127.0.0.1:18080/media/files/9a7b3c2e-5f1d-4e8a-b6c4-0d2e1f3a4b5c.png",
                shadowOf(video).getVideoURIString());
    }

    @Test
    public void videoTextTileOpensItsPageWhoseBackButtonDoesNotCrashOutsideThePager() {
        Activity activity = openDiscover();
        clickTile(list(activity), VIDEO_TEXT_TILE);
        assertTrue(AppDriver.front(activity) instanceof OnboardingVideoTextFragment);

        // The page is reached directly from Discover rather than inside an onboarding pager. The
        // click has to return without throwing, and the same page must still be in front
        // afterwards.
        AppDriver.front(activity).getView().findViewById(R.id.back_button).performClick();
        assertTrue(AppDriver.front(activity) instanceof OnboardingVideoTextFragment);
    }

    /** Logs in and presses home's DISCOVER button. */
    static Activity openDiscover() {
        // The button label comes from the configuration key MENU_DISCOVER, so the search matches
        // the text the app actually shows.
        Activity activity = AppDriver.logIn(AppDriver.USER, AppDriver.PASSWORD);
        String label = ConfigurationManager.getInstance().getText("MENU_DISCOVER");
        View button = findText(activity.getWindow().getDecorView(), label);
        // The failure message names the label that was searched for.
        assertNotNull("no " + label + " button", button);
        button.performClick();
        AppDriver.idle(Duration.ofSeconds(2));
        // The two-second idle lets the screen change finish before the front fragment is checked.
        assertTrue(AppDriver.front(activity) instanceof DiscoverFragment);
        return activity;
    }

    /** The tile list of the screen in front. */
    static RecyclerView list(Activity activity) {
        View root = AppDriver.front(activity).getView();
        // Discover's screen has recycler_view. When the front screen lacks it, product_list is
        // used instead, as on the product detail page. If neither id exists, the method returns
        // null.
        View list = root.findViewById(R.id.recycler_view);
        return (RecyclerView) (list != null ? list : root.findViewById(R.id.product_list));
    }

    /** Scrolls a tile into view and presses its button. */
    static void clickTile(RecyclerView list, int position) {
        // Scrolling and then idling gives the list time to lay out the row, so that
        // findViewHolderForAdapterPosition can return its holder.
        list.scrollToPosition(position);
        AppDriver.idle(Duration.ofMillis(500));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A null holder means the row was never laid out; the message names the position that
        // failed.
        assertNotNull("no tile " + position, holder);
        // Only the tile's inner R.id.button is clicked, not the whole row, and the tile has to
        // contain that view.
        holder.itemView.findViewById(R.id.button).performClick();
        AppDriver.idle(Duration.ofSeconds(2));
    }

    /**
     * Depth-first, pre-order search that returns the first TextView whose text equals the given
     * string exactly and that isShown, meaning it and all its ancestors are visible. For example,
     * a hidden "Discover" label is skipped, and the next visible one found deeper in the tree is
     * returned. The result is null when nothing matches.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
