/*
 * Drives the profile area after a real login: saving an edited first name, refusing an empty last
 * name, keeping the notification switch, showing the app version, saving an interest, showing an
 * FAQ answer and building the contact form's e-mail. The backend is started once for the whole
 * class and is not reset by this class between tests, while each test logs in again and closes the
 * app afterwards. Every screen is reached through openFromProfile, and find locates views by their
 * shown text or hint where the test uses no id.
 */
package com.brarera.iqos.jobs.profile;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.brarera.iqos.AppDriver;
import com.brarera.iqos.R;
import com.brarera.iqos.backend.BackendServer;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.main.fragments.profile.ProfileFragment;
import com.brarera.iqos.main.fragments.profile.general_detail.ProfileGeneralDetailFragment;
import com.brarera.iqos.main.fragments.profile_settings.ProfileSettingsFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.brarera.iqos.AppDriver.clickItem;
import static com.brarera.iqos.AppDriver.front;
import static com.brarera.iqos.AppDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile and support: from the left menu's "view profile" link through the profile's general
 * list to each screen, with the backend stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    /**
     * Holds the activity returned by login. It is set again before each test.
     */
    private Activity mHost;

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
    public void logIn() {
        mHost = AppDriver.logIn(AppDriver.USER, AppDriver.PASSWORD);
    }

    @Test
    public void editedDetailIsSavedToBackend() {
        ProfileGeneralDetailFragment detail = (ProfileGeneralDetailFragment) openFromProfile("PROFILE_GENERAL_DETAILS");
        EditText firstName = detail.getContainerLinearLayout().findEditTextByKey("Firstname");
        assertEquals("Sam", firstName.getText().toString());

        firstName.setText("Samuel");
        detail.getSaveButton().performClick();
        idle(Duration.ofSeconds(3));

        // Both names are read back from the backend's stored record: the edited first name and the
        // untouched last name, Sample.
        assertEquals("Samuel", externalProfile().get("Firstname").getAsString());
        assertEquals("Sample", externalProfile().get("Lastname").getAsString());
        Fragment profile = front(mHost);
        assertTrue(String.valueOf(profile), profile instanceof ProfileFragment);
        // The profile header shows both names upper-cased and joined by a space, so Samuel and
        // Sample give SAMUEL SAMPLE.
        assertEquals("SAMUEL SAMPLE", ((TextView) profile.getView().findViewById(R.id.profile_name)).getText().toString());
    }

    @Test
    public void emptyMandatoryDetailIsNotSaved() {
        ProfileGeneralDetailFragment detail = (ProfileGeneralDetailFragment) openFromProfile("PROFILE_GENERAL_DETAILS");
        detail.getContainerLinearLayout().findEditTextByKey("Firstname").setText("Nobody");
        detail.getContainerLinearLayout().findEditTextByKey("Lastname").setText("");

        assertFalse(detail.getSaveButton().isEnabled());
        // View.performClick calls the click listener even when the view is disabled, so this also
        // checks that the screen itself refuses to save.
        detail.getSaveButton().performClick();
        idle(Duration.ofSeconds(2));

        // The stored first name is checked as not being Nobody rather than equal to a fixed value,
        // because an earlier test in this class may have changed it.
        assertFalse("Nobody".equals(externalProfile().get("Firstname").getAsString()));
        assertTrue(front(mHost) instanceof ProfileGeneralDetailFragment);
    }

    @Test
    public void notificationSwitchIsKept() {
        // The starting state is read instead of assumed, because earlier tests share the same
        // login and backend.
        boolean before = UserManager.getInstance().isNotificationEnabled();
        Switch toggle = (Switch) openFromProfile("PROFILE_GENERAL_SETTINGS").getView().findViewById(R.id.switch_element);
        assertEquals(before, toggle.isChecked());

        toggle.performClick();
        // Back leaves settings, and reopening builds a new screen, so the checked state below must
        // come from what was kept and not from the old view.
        mHost.onBackPressed();
        idle(Duration.ofSeconds(1));
        Fragment settings = openFromProfile("PROFILE_GENERAL_SETTINGS");

        assertTrue(settings instanceof ProfileSettingsFragment);
        assertEquals(!before, ((Switch) settings.getView().findViewById(R.id.switch_element)).isChecked());
        assertEquals(!before, UserManager.getInstance().isNotificationEnabled());
    }

    @Test
    public void aboutShowsAppVersion() {
        View about = openFromProfile("PROFILE_GENERAL_ABOUT").getView();

        assertEquals("App Version: 1.78.3 (6)", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void chosenInterestIsSavedToBackend() {
        View interests = openFromProfile("PROFILE_GENERAL_INTERESTS").getView();
        // Music is found by its shown text, and next_button saves the selection.
        find(interests, "Music").performClick();
        interests.findViewById(R.id.next_button).performClick();
        idle(Duration.ofSeconds(3));

        List<Integer> ids = new ArrayList<>();
        BackendServer.userRecord(AppDriver.USER).getAsJsonArray("Interests").forEach(e -> ids.add(e.getAsJsonObject().get("InterestId").getAsInt()));
        // The saved list must hold interest ids 1, 2 and 3. The contains checks ignore their
        // order.
        assertTrue(ids.toString(), ids.contains(2) && ids.contains(1) && ids.contains(3));
    }

    @Test
    public void faqAnswerIsShown() {
        View home = openFromProfile("PROFILE_GENERAL_SUPPORT").getView();
        // clickItem picks list rows by their text key: first the device category, then the
        // cleaning question on the screen that opens.
        clickItem((ListView) home.findViewById(R.id.list_view), "SUPPORT_CATEGORY_DEVICE");
        clickItem((ListView) front(mHost).getView().findViewById(R.id.list_view), "FAQ_CLEAN_QUESTION");

        assertNotNull(find(front(mHost).getView(), "Use the cleaning tool after every pack."));
    }

    @Test
    public void contactFormSendsMail() {
        openFromProfile("PROFILE_GENERAL_SUPPORT").getView().findViewById(R.id.contact_button).performClick();
        idle(Duration.ofSeconds(2));
        View contact = front(mHost).getView();
        ((EditText) find(contact, "Subject")).setText("Charger");
        ((EditText) find(contact, "Your message")).setText("The light stays red.");
        contact.findViewById(R.id.submit_button).performClick();

        Intent mail = null;
        // Drains every activity the host started and keeps the last chooser. The chooser's
        // EXTRA_INTENT holds the mail intent itself.
        for (Intent next = shadowOf(mHost).getNextStartedActivity(); next != null; next = shadowOf(mHost).getNextStartedActivity()) {
            if (Intent.ACTION_CHOOSER.equals(next.getAction())) {
                mail = next.getParcelableExtra(Intent.EXTRA_INTENT);
            }
        }
        assertNotNull("no e-mail chooser", mail);
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The mail body must carry both the typed message and the subject.
        assertTrue(text, text.contains("The light stays red.") && text.contains("Charger"));
    }

    /** Opens the profile from the left menu, taps the general list's item with the given text key and returns the screen it opens. */
    private Fragment openFromProfile(String itemText) {
        mHost.findViewById(R.id.view_profile_link).performClick();
        idle(Duration.ofSeconds(2));
        Fragment profile = front(mHost);
        assertTrue(String.valueOf(profile), profile instanceof ProfileFragment);
        // The general list is looked up inside the viewPager.
        clickItem((ListView) profile.getView().findViewById(R.id.viewPager).findViewById(R.id.list), itemText);
        // Returns whatever is on top after the click, so each caller casts to the screen it
        // expects.
        return front(mHost);
    }

    /** The first view under root that shows the given text or hint. */
    private static TextView find(View root, String text) {
        // A view matches on its exact shown text or, failing that, its hint, so empty fields such
        // as the contact form's Subject are found by their hint.
        if (root instanceof TextView && (text.equals(((TextView) root).getText().toString())
                || ((TextView) root).getHint() != null && text.equals(((TextView) root).getHint().toString()))) {
            return (TextView) root;
        }
        // Search is depth-first in child order and stops at the first match. It returns null when
        // nothing under root matches.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static JsonObject externalProfile() {
        return BackendServer.userRecord(AppDriver.USER).getAsJsonObject("ExternalConsumerProfile");
    }
}
