/*
 * Checks the home feed after logging in. The backend starts before each test and stops after it.
 * The test reads the feed adapter's data to compare the order of its tiles with a fixed list. It
 * then opens an article, the event and the video from their tiles, pressing Back between them so
 * the same RecyclerView is reused. The tile helper scrolls a row to the top before its view is
 * used.
 */
package com.brarera.iqos.jobs.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import com.brarera.iqos.AppDriver;
import com.brarera.iqos.R;
import com.brarera.iqos.backend.BackendServer;
import com.brarera.iqos.main.activities.ImageActivity;
import com.brarera.iqos.main.fragments.event.EventFragment;
import com.brarera.iqos.main.fragments.home.HomeFragment;
import com.brarera.iqos.main.fragments.rrp_detail.DetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home feed: after logging in, the feed shows the backend's content as tiles, newest day first, and a tile opens
 * its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedJobTest {

    /** Positions of the event and video tiles in the feed. */
    private static final int EVENT_TILE = 7;
    /**
     * The indices count the DATE header rows too: in the expected list below, entry 7 is the EVENT
     * and entry 11 the VIDEO.
     */
    private static final int VIDEO_TILE = 11;

    /**
     * Unlike the discover tests, the server here is started and stopped around each test rather
     * than once for the class.
     */
    @Before
    public void startBackend() throws IOException {
        BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void feedShowsBackendContentAndTileOpensDetail() {
        Activity activity = AppDriver.logIn(AppDriver.USER, AppDriver.PASSWORD);
        AppDriver.idle(Duration.ofSeconds(3));
        assertTrue(AppDriver.front(activity) instanceof HomeFragment);
        RecyclerView list = (RecyclerView) AppDriver.front(activity).getView().findViewById(R.id.list);
        List<String> titles = new ArrayList<>();
        // The adapter's data maps are turned into "type:title" strings, and date rows have no
        // title_text, so they print as "DATE:null". Comparing the whole list checks both the
        // content and its order by day.
        for (Map<String, String> item : ((HomeFragment.ContentTileAdapter) list.getAdapter()).getDataList()) {
            titles.add(item.get("CONTENT_TYPE") + ":" + item.get("title_text"));
        }
        assertEquals("[DATE:null, ARTICLE:Welcome to your new device, DATE:null, ARTICLE:Cleaning tips, "
                + "SURVEY_MULTIPLE:When do you use your device?, SURVEY_SINGLE:Which moment do you like best?, DATE:null, "
                + "EVENT:Meet us at the city fair, DATE:null, CARD:Find a store near you, DATE:null, VIDEO:How to insert a stick]",
                titles.toString());
        assertTrue(AppDriver.texts(activity.getWindow().getDecorView()).contains("Welcome to your new device"));

        // Position 1 is the first article, right after the opening date header.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppDriver.idle(Duration.ofSeconds(2));
        assertTrue(AppDriver.front(activity) instanceof DetailFragment);
        assertTrue(AppDriver.texts(AppDriver.front(activity).getView()).contains("Welcome to your new device"));

        activity.onBackPressed();
        AppDriver.idle(Duration.ofSeconds(2));
        assertTrue(AppDriver.front(activity) instanceof HomeFragment);
        // The event is opened with its learn_more_button, not by clicking the row.
        tile(list, EVENT_TILE).findViewById(R.id.learn_more_button).performClick();
        AppDriver.idle(Duration.ofSeconds(2));
        assertTrue(AppDriver.front(activity) instanceof EventFragment);
        assertTrue(AppDriver.texts(AppDriver.front(activity).getView()).containsAll(
                Arrays.asList("Meet us at the city fair", "Main Square 1", "Our team shows the newest device and answers your questions.")));
        activity.onBackPressed();
        AppDriver.idle(Duration.ofSeconds(2));
        assertTrue(AppDriver.front(activity) instanceof HomeFragment);

        tile(list, VIDEO_TILE).findViewById(R.id.play_button).performClick();
        // The player activity is only recorded, so its intent is taken and opened by hand to
        // inspect the VideoView.
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), player.getComponent().getClassName());
        Activity imageActivity = AppDriver.open(ImageActivity.class, player);
        AppDriver.idle(Duration.ofSeconds(3));
        assertEquals("http://127.0.0.1:18080/media/files/9a7b3c2e-5f1d-4e8a-b6c4-0d2e1f3a4b5c.png",
                shadowOf((VideoView) imageActivity.findViewById(R.id.video_view)).getVideoURIString());
    }

    /** Scrolls the list until the tile stands at its top, as a user brings it on screen. */
    private static View tile(RecyclerView list, int position) {
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // Offset 0 aligns the row's top with the list's top. The cast requires a
        // LinearLayoutManager.
        AppDriver.idle(Duration.ofMillis(500));
        // If the row is still not laid out after the idle, the holder is null and this line
        // throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
