/*
 * Checks that the consumer survey in the backend's default data shows as a tile in the Home feed,
 * and that choosing the second answer and submitting it sends only that answer. The tile is found
 * through the adapter's data, scrolled into place, and then driven through its own views. A fresh
 * backend is started before the test and stopped after it.
 */
package com.brarera.iqos.jobs.overlays;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarera.iqos.AppDriver;
import com.brarera.iqos.R;
import com.brarera.iqos.backend.BackendServer;
import com.brarera.iqos.main.fragments.home.HomeFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Survey: the backend's consumer survey shows as a tile in the home feed; choosing an answer and submitting it
 * sends the answer to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyJobTest {

    @Before
    public void startBackend() throws IOException {
        BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void answeringSurveyTileReachesBackend() {
        Activity activity = AppDriver.logIn(AppDriver.USER, AppDriver.PASSWORD);
        AppDriver.idle(Duration.ofSeconds(3));
        RecyclerView list = (RecyclerView) AppDriver.front(activity).getView().findViewById(R.id.list);
        List<Map<String, String>> data = ((HomeFragment.ContentTileAdapter) list.getAdapter()).getDataList();
        // A value of -1 means no tile was found. The loop keeps overwriting position, so if there
        // are several survey tiles the last one is used.
        int position = -1;
        for (int i = 0; i < data.size(); i++) {
            if ("SURVEY_MULTIPLE".equals(data.get(i).get("CONTENT_TYPE"))) {
                position = i;
            }
        }
        assertTrue("no survey tile in " + data, position >= 0);
        // RecyclerView binds only the rows it shows, so the tile must be scrolled in and laid out
        // before findViewHolderForAdapterPosition can return its holder.
        list.scrollToPosition(position);
        AppDriver.idle(Duration.ofSeconds(1));
        View tile = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals("When do you use your device?", ((TextView) tile.findViewById(R.id.title)).getText().toString());

        ListView answers = (ListView) tile.findViewById(R.id.question_content);
        // Child 1 is the second answer row, which the next assertion shows is the evening answer.
        View evening = answers.getChildAt(1);
        assertEquals("In the evening", ((TextView) evening.findViewById(R.id.question_text)).getText().toString());
        // Both the position and the id passed are 1, which matches the evening row picked above.
        answers.performItemClick(evening, 1, 1);
        View submit = tile.findViewById(R.id.submit_button);
        // Submit must already be enabled once an answer is chosen.
        assertTrue(submit.isEnabled());
        submit.performClick();
        AppDriver.idle(Duration.ofSeconds(3));

        List<JsonObject> kept = BackendServer.kept(AppDriver.USER, true);
        assertEquals(1, kept.size());
        assertEquals("2001", kept.get(0).get("SurveyGuid").getAsString());
        JsonObject question = kept.get(0).getAsJsonArray("ConsumerSurveyQuestionAnswers").get(0).getAsJsonObject();
        assertEquals("3001", question.get("QuestionGuid").getAsString());
        // Only the chosen answer is sent: one answer, 4002, for question 3001 of survey 2001.
        assertEquals(1, question.getAsJsonArray("Answers").size());
        assertEquals("4002", question.getAsJsonArray("Answers").get(0).getAsJsonObject().get("AnswerGuid").getAsString());
        // After a successful submit the tile itself switches to its thank-you text.
        assertEquals(View.VISIBLE, tile.findViewById(R.id.thank_you_text).getVisibility());
    }
}
