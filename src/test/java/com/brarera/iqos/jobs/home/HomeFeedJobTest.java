package com.brarera.iqos.jobs.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarera.iqos.AppDriver;
import com.brarera.iqos.R;
import com.brarera.iqos.backend.BackendServer;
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
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Home feed (J9): after logging in, the feed shows the backend's content as tiles, newest day first, and a tile opens
 * its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedJobTest {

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
        for (Map<String, String> item : ((HomeFragment.ContentTileAdapter) list.getAdapter()).getDataList()) {
            titles.add(item.get("CONTENT_TYPE") + ":" + item.get("title_text"));
        }
        assertEquals("[DATE:null, ARTICLE:Welcome to your new device, DATE:null, ARTICLE:Cleaning tips, "
                + "SURVEY_MULTIPLE:When do you use your device?, SURVEY_SINGLE:Which moment do you like best?, DATE:null, "
                + "EVENT:Meet us at the city fair, DATE:null, CARD:Find a store near you, DATE:null, VIDEO:How to insert a stick]",
                titles.toString());
        assertTrue(texts(activity).contains("Welcome to your new device"));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppDriver.idle(Duration.ofSeconds(2));
        assertTrue(AppDriver.front(activity) instanceof DetailFragment);
        assertTrue(texts(AppDriver.front(activity).getView()).contains("Welcome to your new device"));
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
