/*
 * Tests screens that are reached only through configured links. The backend runs once for the
 * class, and the app is closed after every test. Tests compare the ConfigurableFragment in front,
 * or in the overlay holder, with the expected section, class or texts. Several steps replace or
 * finish the hosting activity: host is reassigned when a new main screen takes over, and back
 * presses Back until home is in front with no overlay left. The private helpers re-read views from
 * the screen in front on each call, because that screen changes after every click.
 */
package com.brarera.iqos.jobs.links;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.brarera.iqos.AppDriver;
import com.brarera.iqos.R;
import com.brarera.iqos.backend.BackendServer;
import com.brarera.iqos.main.activities.GalleryActivity;
import com.brarera.iqos.main.activities.ImageActivity;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.brarera.iqos.main.fragments.discover.DiscoverFragment;
import com.brarera.iqos.main.fragments.dgt_container.DgtContainerFragment;
import com.brarera.iqos.main.fragments.forgot_password.ForgotPassword;
import com.brarera.iqos.main.fragments.home.HomeFragment;
import com.brarera.iqos.main.fragments.login.LoginFragment;
import com.brarera.iqos.main.fragments.profile.ProfileFragment;
import com.brarera.iqos.main.fragments.profile_development.interests.InterestsFragment;
import com.brarera.iqos.main.fragments.profile_development.smokes_per_day.SmokesPerDayFragment;
import com.brarera.iqos.main.fragments.support_home.SupportHomeFragment;
import com.brarera.iqos.main.fragments.triggered_coachmarks.TriggeredCoachmarkFragment;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.brarera.iqos.AppDriver.clickItem;
import static com.brarera.iqos.AppDriver.front;
import static com.brarera.iqos.AppDriver.idle;
import static com.brarera.iqos.AppDriver.sleep;
import static com.brarera.iqos.AppDriver.swipe;
import static com.brarera.iqos.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens reached only through their configured links: the support list's pages, guides and questions, the profile's
 * steps, intro, password and test screens, discover's tiles, the menu tour, the native registration from log in, the
 * gallery and the single-choice survey tile; each shows its configured texts and its buttons lead where the code sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkedScreensJobTest {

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
    public void supportListOpensPagesGuideAndQuestions() {
        Activity host = AppDriver.logIn(AppDriver.USER, AppDriver.PASSWORD);
        // Each row holds the list item's text key, the section link it should open, and the page's
        // two expected texts in order.
        String[][] pages = {
                {"RRP_SUPPORT_TITLE", "RRP_SUPPORT", "Support", "Find answers to common questions or contact our care team."},
                {"RRP_TROUBLESHOOTING_TITLE", "RRP_TROUBLESHOOTING", "Troubleshooting", "If the holder does not heat, charge it fully and clean the heating blade."},
                {"RRP_USER_MANUAL_TITLE", "RRP_USER_MANUAL", "User manual", "Read the manual before the first use and keep it for later."},
                {"RRP_DEVICE_MANAGEMENT_TITLE", "RRP_DEVICE_MANAGEMENT", "Your devices", "Register, rename or remove your devices in your profile."},
                {"RRP_PROFILE_MANAGEMENT_TITLE", "RRP_PROFILE_MANAGEMENT", "Your profile", "Change your details and settings in your profile."},
                {"RRP_SUPPORT_CONTACT_OPTIONS_TITLE", "RRP_SUPPORT_CONTACT_OPTIONS", "Contact options", "Call us, write to us or visit a store."},
                {"RRP_CONTACT_TITLE", "RRP_CONTACT", "Contact", "Our care team answers every day from 8:00 to 20:00."},
                {"RRP_LEGAL_TITLE", "RRP_LEGAL", "Legal notice", "This app is for adult users of tobacco or nicotine products only. All rights reserved."},
                {"RRP_ABOUT_TITLE", "RRP_ABOUT", "About the app", "This app keeps your device, your progress and your support in one place."}};
        openFromProfile(host, "PROFILE_GENERAL_SUPPORT");
        for (String[] page : pages) {
            clickItem(supportList(host), page[0]);
            assertEquals(page[1], ((ConfigurableFragment) front(host)).getSectionLink());
            // The whole text list is compared, so the page must show exactly its title and body.
            assertEquals(Arrays.asList(page[2], page[3]), texts(front(host).getView()));
            // Back returns to the support list, which supportList looks up again on the next pass.
            host.onBackPressed();
            idle(Duration.ofSeconds(1));
        }

        // the onboarding pager: next turns the page, next on the last page ends it like skip
        clickItem(supportList(host), "ONBOARDING_LINK");
        ViewPager pager = (ViewPager) front(host).getView().findViewById(R.id.onboarding_view_pager);
        // The first page shows only Skip; after the first next it also shows "Watch how it works".
        assertEquals("[Skip]", texts(page(pager).getView()).toString());
        page(pager).getView().findViewById(R.id.next_button).performClick();
        idle(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("[Watch how it works, Skip]", texts(page(pager).getView()).toString());
        // On page 1, the last page, next closes the pager and support is in front again.
        page(pager).getView().findViewById(R.id.next_button).performClick();
        idle(Duration.ofSeconds(2));
        assertTrue(String.valueOf(front(host)), front(host) instanceof SupportHomeFragment);

        // an answer to the single-choice question, after a second, opens a new main screen
        clickItem(supportList(host), "QUESTION_SINGLE_LINK");
        assertTrue(texts(front(host).getView()).containsAll(Arrays.asList("LET US KNOW", "CAN'T CLEAN THE DEVICE")));
        // Item 1 of the question's list is chosen.
        shadowOf((ListView) front(host).getView().findViewById(R.id.question_content)).performItemClick(1);
        // The test sleeps 1.5 s of wall time and then idles, which covers the one-second delay
        // before the host is checked.
        sleep(1500);
        idle(Duration.ofSeconds(1));
        assertTrue(host.isFinishing());
        // host now refers to the activity AppDriver.next returns, so later steps act on the new
        // main screen rather than the finishing one.
        host = AppDriver.next(host, 5000);

        openFromProfile(host, "PROFILE_GENERAL_SUPPORT");
        clickItem(supportList(host), "QUESTION_MULTIPLE_LINK");
        View question = front(host).getView();
        assertTrue(texts(question).containsAll(Arrays.asList("LET US KNOW", "LONGER BATTERY LIFE", "Submit")));
        // Choosing item 0 and then pressing submit finishes the host and starts GlobalActivity.
        shadowOf((ListView) question.findViewById(R.id.question_content)).performItemClick(0);
        question.findViewById(R.id.submit).performClick();
        idle(Duration.ofSeconds(1));
        assertTrue(host.isFinishing());
        assertEquals(GlobalActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileLinksOpenStepsIntroPasswordAndTestScreens() {
        Activity host = AppDriver.logIn(AppDriver.USER, AppDriver.PASSWORD);
        // the profile steps: interests and the smokes-per-day question open over the tiles
        openFromProfile(host, "PROFILE_DEVELOPMENT_LINK");
        assertEquals("PROFILE_DEVELOPMENT", ((ConfigurableFragment) front(host)).getSectionLink());
        // The second tile opens interests in the overlay holder, not as the front fragment, so
        // overlay is what gets checked.
        front(host).getView().findViewById(R.id.tile_image_2).performClick();
        idle(Duration.ofSeconds(2));
        assertTrue(overlay(host) instanceof InterestsFragment);
        assertTrue(texts(overlay(host).getView()).containsAll(Arrays.asList("What are you into?", "Choose up to three.", "Travel", "Next")));
        // Back closes the overlay, and the development tiles are used again.
        host.onBackPressed();
        idle(Duration.ofSeconds(1));
        front(host).getView().findViewById(R.id.tile_image_1).performClick();
        idle(Duration.ofSeconds(2));
        assertTrue(String.valueOf(overlay(host)), overlay(host) instanceof SmokesPerDayFragment);
        // back presses up to five times until home is in front with no overlay, so the next
        // openFromProfile starts from home.
        back(host);

        // the intro's button goes on to the first open step
        openFromProfile(host, "INTRO_LINK");
        assertEquals("[Welcome! Tell us a little about you to get started., Start]", texts(front(host).getView()).toString());
        // The intro button is found through the activity, not the fragment's view.
        host.findViewById(R.id.intro_button).performClick();
        idle(Duration.ofSeconds(2));
        assertTrue(String.valueOf(overlay(host)), overlay(host) instanceof SmokesPerDayFragment);
        assertTrue(texts(overlay(host).getView()).contains("How many cigarettes do you smoke per day?"));
        back(host);

        openFromProfile(host, "RESET_PASSWORD_LINK");
        assertEquals("[Change your password, We send you a link to set a new password., Send me the link]", texts(front(host).getView()).toString());
        // The bottom button leads to the forgot-password screen.
        front(host).getView().findViewById(R.id.bottom_button).performClick();
        idle(Duration.ofSeconds(2));
        assertTrue(String.valueOf(front(host)), front(host) instanceof ForgotPassword);
        back(host);

        // the test screens from the app's info: a media image, and a video opened in the app
        openFromProfile(host, "PROFILE_GENERAL_ABOUT");
        assertTrue(texts(front(host).getView()).containsAll(Arrays.asList("Media loader test", "Video test")));
        host.findViewById(R.id.media_loader_test_link).performClick();
        idle(Duration.ofSeconds(3));
        assertEquals("MEDIA_LOADER_TEST_SCREEN", ((ConfigurableFragment) front(host)).getSectionLink());
        // A non-null drawable shows that the media loader filled the image view.
        assertNotNull(((ImageView) host.findViewById(R.id.media_loader_test)).getDrawable());
        host.onBackPressed();
        idle(Duration.ofSeconds(1));
        host.findViewById(R.id.video_test_link).performClick();
        idle(Duration.ofSeconds(2));
        assertEquals("[Play video]", texts(front(host).getView()).toString());
        host.findViewById(R.id.test_button).performClick();
        idle(Duration.ofSeconds(2));
        // The video opens in ImageActivity, which is only recorded as a started activity.
        assertEquals(ImageActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        back(host);

        openFromProfile(host, "TUMBLER_LINK");
        List<String> tumbler = texts(front(host).getView());
        // The texts include the tumbler's range ends, 0 and 40, alongside the question and Submit.
        assertTrue(tumbler.toString(), tumbler.containsAll(Arrays.asList("How many sticks do you use a day?", "0", "40", "Submit")));
        host.findViewById(R.id.submit).performClick();
        idle(Duration.ofSeconds(1));
        // Submit finishes the host and starts GlobalActivity again, just as the multiple-choice
        // question does.
        assertTrue(host.isFinishing());
        assertEquals(GlobalActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void discoverTilesOpenPagesAndMenuTourPasses() throws IOException {
        GlobalActivity host = (GlobalActivity) AppDriver.logIn(AppDriver.USER, AppDriver.PASSWORD);
        // Each row holds the tile's config section, followed by the texts it should show. Rows
        // differ in length: the marketing row has one text and the lifestyle row three. subList(1,
        // length) takes all of them.
        String[][] tiles = {
                {"RRP_CATALOG", "Catalogue", "The holder, the charger, caps and cleaning tools."},
                {"RRP_EVENTS", "Events", "Meet us at our stores and events near you."},
                {"RRP_STORE", "Store", "Buy devices and accessories in our stores."},
                {"RRP_FIND_STORE", "Find a store", "Use the store locator to find a store near you."},
                {"RRP_MAP", "Map", "See the stores on the map."},
                {"RRP_GENERAL", "Good to know", "Short answers about heating, charging and care."},
                {"RRP_PRODUCT_MARKETING", "The new holder, in three colours"},
                {"TESTIMONIALS", "What users say", "\"Charging is quick and the holder is easy to clean.\" Anna, 34"},
                {"RRP_LIFESTYLE", "Evening with friends", "Lena, 29", "One charge lasts the whole evening."}};
        // Position 2 is Discover, because position 0 of the menu list is header space and Home is
        // 1.
        clickMenu(host, 2);
        assertTrue(front(host) instanceof DiscoverFragment);
        // the new tiles follow the six that discover had
        int position = 6;
        for (String[] tile : tiles) {
            // Positions 6 to 14 take the nine rows in order; after the loop, position is 15.
            clickTile(host, position++);
            // Tiles are matched by getConfigSection here, not by the section link used elsewhere.
            assertEquals(tile[0], ((ConfigurableFragment) front(host)).getConfigSection());
            assertEquals(Arrays.asList(tile).subList(1, tile.length), texts(front(host).getView()));
            host.onBackPressed();
            idle(Duration.ofSeconds(1));
        }

        // the guide page loads its copy of the shipped page, which shows the locale's copytext (the host's asset
        // listing names nested files, so the copy here leaves out the localization folder; README)
        clickTile(host, position++);
        assertTrue(front(host) instanceof DgtContainerFragment);
        String url = shadowOf((WebView) front(host).getView().findViewById(R.id.web_container)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/index.html?locale=en"));
        File page = new File(url.substring("file://".length(), url.indexOf('?')));
        assertTrue(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("localization/copytext_"));
        // The copytext is read straight from the app's assets to show that it holds the expected
        // title.
        String copytext = IOUtils.toString(host.getAssets().open("dgt_content/localization/copytext_en.js"), StandardCharsets.UTF_8);
        assertTrue(copytext, copytext.contains("\"TITLE\": \"Step-by-step guide\""));
        host.onBackPressed();
        idle(Duration.ofSeconds(1));

        // the video page on its own: next ends it like skip
        clickTile(host, position);
        assertEquals("[Watch how it works, Skip]", texts(front(host).getView()).toString());
        front(host).getView().findViewById(R.id.next_button).performClick();
        idle(Duration.ofSeconds(2));
        assertTrue(String.valueOf(front(host)), front(host) instanceof DiscoverFragment);
        back(host);

        // the menu tour over home ends once both menus were opened and closed
        clickMenu(host, 6);
        assertTrue(overlay(host) instanceof TriggeredCoachmarkFragment);
        assertEquals("[Swipe from either side, Your devices are on the left, the menu is on the right.]", texts(overlay(host).getView()).toString());
        // Each opened menu changes the overlay's texts. Closing with showContent and then opening
        // the other side moves the tour on.
        swipe(host.getSlidingMenu(), 300);
        assertEquals("[Your devices, Close it, then open the other side.]", texts(overlay(host).getView()).toString());
        host.getSlidingMenu().showContent();
        idle(Duration.ofSeconds(1));
        swipe(host.getSlidingMenu(), -300);
        assertEquals("[The menu, Close it, then open the other side.]", texts(overlay(host).getView()).toString());
        host.getSlidingMenu().showContent();
        idle(Duration.ofSeconds(1));
        // Once both sides have been opened and closed, the overlay is gone and home is in front.
        assertNull(overlay(host));
        assertTrue(front(host) instanceof HomeFragment);
    }

    @Test
    public void nativeRegistrationFromLogInEndsWithAgeCheck() {
        // Camera permission is granted up front so that the photo step at the end is not stopped
        // for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity host = AppDriver.startAppPastAgeCheck();
        // left_button on the first screen leads to log in, where the registration link is.
        host.findViewById(R.id.left_button).performClick();
        idle(Duration.ofSeconds(2));
        host.findViewById(R.id.registrationLink).performClick();
        idle(Duration.ofSeconds(2));
        assertEquals("REGISTRATION", ((ConfigurableFragment) front(host)).getSectionLink());
        // The form's children are EditTexts in field order: the first name at index 0 and the
        // e-mail at index 1.
        ViewGroup form = (ViewGroup) host.findViewById(R.id.dynamic_content);
        assertEquals("First name", ((EditText) form.getChildAt(0)).getHint().toString());
        assertEquals("E-mail", ((EditText) form.getChildAt(1)).getHint().toString());
        ((EditText) form.getChildAt(0)).setText("Kim");
        ((EditText) form.getChildAt(1)).setText("kim@example.com");
        host.findViewById(R.id.apply_button).performClick();
        idle(Duration.ofSeconds(2));
        assertEquals("VERIFY_AGE", ((ConfigurableFragment) front(host)).getSectionLink());
        assertEquals("[Take a photo of your ID]", texts(front(host).getView()).toString());
        host.findViewById(R.id.take_photo).performClick();
        idle(Duration.ofSeconds(2));
        // Taking the photo ends registration back on the log in screen.
        assertTrue(String.valueOf(front(host)), front(host) instanceof LoginFragment);
    }

    @Test
    public void galleryShowsItsImagesAndHomeShowsSingleChoiceSurvey() {
        Activity host = AppDriver.logIn(AppDriver.USER, AppDriver.PASSWORD);
        idle(Duration.ofSeconds(3));
        RecyclerView list = (RecyclerView) front(host).getView().findViewById(R.id.list);
        List<Map<String, String>> data = ((HomeFragment.ContentTileAdapter) list.getAdapter()).getDataList();
        // The loop keeps the last SURVEY_SINGLE index because it does not break; -1 means none was
        // found.
        int position = -1;
        for (int i = 0; i < data.size(); i++) {
            if ("SURVEY_SINGLE".equals(data.get(i).get("CONTENT_TYPE"))) {
                position = i;
            }
        }
        assertTrue("no single-choice survey in " + data, position >= 0);
        list.scrollToPosition(position);
        idle(Duration.ofSeconds(1));
        View tile = list.findViewHolderForAdapterPosition(position).itemView;
        // The whole tile's text is compared, so the survey's title, prompt and both choices must
        // appear in that order.
        assertEquals("[Which moment do you like best?, Choose one., With a coffee, On a walk]", texts(tile).toString());

        for (int number = 0; number < 2; number++) {
            // The gallery is opened directly with the extras "list" = WELCOME and "number" = 0,
            // then 1. A drawable must be set for both.
            Intent intent = new Intent(host, GalleryActivity.class).putExtra("list", "WELCOME").putExtra("number", number);
            Activity gallery = AppDriver.open(GalleryActivity.class, intent);
            idle(Duration.ofSeconds(2));
            assertNotNull(((ImageView) gallery.findViewById(R.id.image_gallery)).getDrawable());
        }
    }

    /** Opens the profile from the left menu and taps the general list's item with the given text key. */
    private static void openFromProfile(Activity host, String itemText) {
        // The profile link is found through the activity, so it is clicked without opening the
        // left menu.
        host.findViewById(R.id.view_profile_link).performClick();
        idle(Duration.ofSeconds(2));
        assertTrue(String.valueOf(front(host)), front(host) instanceof ProfileFragment);
        // The profile's general list sits inside its viewPager, and the item is picked by its text
        // key.
        clickItem((ListView) front(host).getView().findViewById(R.id.viewPager).findViewById(R.id.list), itemText);
    }

    private static ListView supportList(Activity host) {
        // This is looked up on every call, because the screen in front changes after each click.
        return (ListView) front(host).getView().findViewById(R.id.list_view);
    }

    /** Taps an entry of the right navigation menu (its first row is the list's header space). */
    private static void clickMenu(Activity host, int position) {
        // The shadow clicks the position directly, without swiping the menu open.
        shadowOf((ListView) host.getFragmentManager().findFragmentById(R.id.right_drawer).getView().findViewById(R.id.list)).performItemClick(position);
        idle(Duration.ofSeconds(2));
    }

    private static void clickTile(Activity host, int position) {
        RecyclerView list = (RecyclerView) front(host).getView().findViewById(R.id.recycler_view);
        list.scrollToPosition(position);
        idle(Duration.ofMillis(500));
        // No null check is made, so the row must be laid out after the scroll and the idle.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.button).performClick();
        idle(Duration.ofSeconds(2));
    }

    /** Presses Back until home is in front again. */
    private static void back(Activity host) {
        // At most five presses are made. The loop stops as soon as home is in front with no
        // overlay; otherwise it returns quietly after the fifth press.
        for (int i = 0; i < 5 && !(front(host) instanceof HomeFragment && overlay(host) == null); i++) {
            host.onBackPressed();
            idle(Duration.ofSeconds(1));
        }
    }

    private static Fragment overlay(Activity host) {
        // The result is null when nothing is shown in the overlay holder.
        return host.getFragmentManager().findFragmentById(R.id.overlay_holder);
    }

    private static Fragment page(ViewPager pager) {
        // The adapter is asked for the item at the current index, so each call follows the page
        // the pager now shows.
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }
}
