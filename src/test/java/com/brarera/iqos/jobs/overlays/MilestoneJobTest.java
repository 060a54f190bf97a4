/*
 * Checks that a milestone item added to the backend's content appears as an overlay over Home
 * after login, with its headline, subtitle and answer text, and that its button closes the overlay
 * and posts the milestone's ids to the backend. Before each test, setup copies the data directory
 * into a fresh temporary folder, appends MILESTONE to content.json there and points the
 * backend.data system property at that folder before starting BackendServer. Teardown stops the
 * server first and then clears the property, so later tests do not see this test's folder.
 */
package com.brarera.iqos.jobs.overlays;

import android.app.Activity;
import android.app.Fragment;
import android.widget.TextView;

import com.brarera.iqos.AppDriver;
import com.brarera.iqos.R;
import com.brarera.iqos.backend.BackendServer;
import com.brarera.iqos.main.fragments.home.HomeFragment;
import com.brarera.iqos.main.fragments.milestone.MilestoneFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Milestone: a milestone among the backend's content shows over Home after logging in, with the milestone's
 * texts; its button closes it and sends the milestone's answers to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MilestoneJobTest {

    /**
     * One content item in the backend's JSON shape: EntityId 5001 with one question 6001 and one
     * answer 7001. Its Headline, Subtitle and answer Content values are the texts the test later
     * reads from upper_text, title_text and description_text.
     */
    private static final String MILESTONE = "{\"EntityType\": \"SURVEY\", \"EntityId\": \"5001\", \"DaysAgo\": 0, "
            + "\"GlobalContent\": false, \"TypeCode\": \"Milestone\", \"Tags\": [\"news\"], "
            + "\"Attributes\": [{\"AttributeCode\": \"Headline\", \"Value\": \"Congratulations\"}, "
            + "{\"AttributeCode\": \"Subtitle\", \"Value\": \"One week with your device\"}], \"Media\": [], "
            + "\"Questions\": [{\"QuestionId\": \"6001\", \"Position\": \"1\", \"QuestionAttributes\": [], "
            + "\"Answers\": [{\"AnswerId\": \"7001\", \"Position\": \"1\", \"IsCorrect\": \"true\", "
            + "\"AnswerAttributes\": [{\"AttributeCode\": \"Content\", \"Value\": \"Seven days smoke-free.\"}]}]}]}";

    /**
     * JUnit creates a new folder before each test and deletes it afterwards, so edits to
     * content.json never touch the source data directory.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Before
    public void startBackend() throws IOException {
        // the stand-in's data plus one milestone for this user
        Path data = mFolder.getRoot().toPath();
        // The path is relative, so it resolves against the directory the tests run from.
        Path source = new File("stubs/backend/data").toPath();
        // Files.walk lists the root first and parents before their children, so each directory is
        // created in the copy before the files inside it. The root maps onto the empty temporary
        // folder itself, which REPLACE_EXISTING lets it replace. Try-with-resources closes the
        // stream.
        try (Stream<Path> files = Files.walk(source)) {
            // The method reference turns the stream into an Iterable, so Files.copy, which throws
            // IOException, can run in a plain loop instead of a lambda.
            for (Path file : (Iterable<Path>) files::iterator) {
                // Relativizing and then resolving rebuilds the same relative layout under the
                // temporary folder, so source/a/b.json becomes data/a/b.json.
                Files.copy(file, data.resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path content = data.resolve("content.json");
        // content.json is decoded as UTF-8 and must hold a top-level JSON array, because
        // getAsJsonArray throws on anything else.
        JsonArray items = new JsonParser().parse(new String(Files.readAllBytes(content), StandardCharsets.UTF_8)).getAsJsonArray();
        // The milestone is appended after the copied items, so all the existing content stays and
        // the milestone becomes one more entry.
        items.add(new JsonParser().parse(MILESTONE));
        Files.write(content, items.toString().getBytes(StandardCharsets.UTF_8));
        // The property is set before the server starts, so the server starts after the edited copy
        // is in place.
        System.setProperty("backend.data", data.toString());
        BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
        System.clearProperty("backend.data");
    }

    @Test
    public void milestoneShowsOverHomeAndItsButtonSendsAnswers() {
        Activity activity = AppDriver.logIn(AppDriver.USER, AppDriver.PASSWORD);
        AppDriver.idle(Duration.ofSeconds(3));
        // The failure message prints the activity and its fragments, which shows what is on top
        // when Home is not.
        assertTrue(activity + " " + activity.getFragmentManager().getFragments(), AppDriver.front(activity) instanceof HomeFragment);
        // The overlay sits in its own container, apart from the front fragment checked above.
        Fragment overlay = activity.getFragmentManager().findFragmentById(R.id.overlay_holder);
        assertTrue(String.valueOf(overlay), overlay instanceof MilestoneFragment);
        assertEquals("Congratulations", ((TextView) overlay.getView().findViewById(R.id.upper_text)).getText().toString());
        assertEquals("One week with your device", ((TextView) overlay.getView().findViewById(R.id.title_text)).getText().toString());
        assertEquals("Seven days smoke-free.", ((TextView) overlay.getView().findViewById(R.id.description_text)).getText().toString());

        overlay.getView().findViewById(R.id.bottom_button).performClick();
        AppDriver.idle(Duration.ofSeconds(3));

        // After the click the overlay fragment is gone from overlay_holder, not just hidden.
        assertNull(activity.getFragmentManager().findFragmentById(R.id.overlay_holder));
        List<JsonObject> kept = BackendServer.kept(AppDriver.USER, true);
        // Exactly one answer set must arrive, and its survey, question and answer ids must be
        // 5001, 6001 and 7001 from MILESTONE.
        assertEquals(1, kept.size());
        assertEquals("5001", kept.get(0).get("SurveyGuid").getAsString());
        JsonObject question = kept.get(0).getAsJsonArray("ConsumerSurveyQuestionAnswers").get(0).getAsJsonObject();
        assertEquals("6001", question.get("QuestionGuid").getAsString());
        assertEquals("7001", question.getAsJsonArray("Answers").get(0).getAsJsonObject().get("AnswerGuid").getAsString());
        // Back works again once the milestone is closed: on Home it leaves the app
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
