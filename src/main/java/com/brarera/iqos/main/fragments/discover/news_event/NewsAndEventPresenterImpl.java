/*
 * Shows a list of downloaded content in the home feed's tile adapter, driven by the config section
 * the view names. onCreate returns without setting anything up when there is no activity or no
 * section. Otherwise it puts a ContentTileAdapter on the view's recycler view and chains two
 * requests. The first is given the day count, the current date and the tags. Its response goes to
 * the second request, whose JSON list of ContentInfo becomes the adapter's rows on the UI thread.
 * onResume and onPause do nothing.
 */
package com.brarera.iqos.main.fragments.discover.news_event;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;

import com.brarera.iqos.data.content.ContentInfo;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.helpers.webservices.callbacks.SilentIQOSWebserviceCallback;
import com.brarera.iqos.helpers.webservices.content_service.GetConsumerContentIdRequest;
import com.brarera.iqos.helpers.webservices.content_service.GetConsumerContentInfoRequest;
import com.brarera.iqos.main.fragments.home.HomeFragment;
import com.brarera.iqos.viewpresenter.AbstractPresenter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Loads the content tagged with the section's BACKEND_CONTENT_TAGS for its DAYS_TO_LOAD (5 when
 * unset) and shows it with the home feed's tiles.
 */
class NewsAndEventPresenterImpl extends AbstractPresenter<NewsAndEventView> implements NewsAndEventPresenter {

    /**
     * Set only by onCreate, so it stays null when onCreate returns early.
     */
    private HomeFragment.ContentTileAdapter adapter;

    NewsAndEventPresenterImpl(NewsAndEventView view) {
        super(view);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onCreate() {
        final Activity activity = getActivity();
        final String configSection = getView().getConfigSection();
        Map<String, Object> section = ConfigurationManager.getInstance().getSection(configSection);
        // Without an activity or a section, no adapter is attached and no request is sent.
        if (activity == null || section == null) {
            return;
        }
        // It starts empty and gives tiles no replace listener, because both the content list and
        // the listener are null. The view's root is passed as the container that openDetail
        // animates in.
        adapter = new HomeFragment.ContentTileAdapter(null, configSection, activity, getView().getRootView(),
                getView().getRecyclerView(), null);
        getView().getRecyclerView().setLayoutManager(new LinearLayoutManager(activity));
        getView().getRecyclerView().setAdapter(adapter);

        // A missing DAYS_TO_LOAD leaves days null and 5 days are asked for below. A value of 7.0
        // gives 7 through intValue, and 2.9 gives 2.
        Double days = JsonValidator.cast(section.get("DAYS_TO_LOAD"), Double.class);
        List<String> tags = JsonValidator.listWith(section.get("BACKEND_CONTENT_TAGS"), String.class);
        new GetConsumerContentIdRequest(new SilentIQOSWebserviceCallback() {
            @Override
            public void onSuccess(String response, int responseCode) {
                super.onSuccess(response, responseCode);
                // The body of the first response is handed unchanged to the second request as its
                // input.
                new GetConsumerContentInfoRequest(response, new SilentIQOSWebserviceCallback() {
                    @Override
                    public void onSuccess(String response, int responseCode) {
                        super.onSuccess(response, responseCode);
                        // The response is read as a JSON array of ContentInfo through a TypeToken,
                        // because a generic List type cannot be passed as a plain class.
                        List<ContentInfo> info = new Gson().fromJson(response, new TypeToken<List<ContentInfo>>() {
                        }.getType());
                        // Request callbacks are not tied to the UI thread, so the adapter's rows
                        // are rebuilt and redrawn in a block posted to it.
                        activity.runOnUiThread(() -> {
                            adapter.setContentInfo(info);
                            adapter.notifyDataSetChanged();
                        });
                    }
                }, activity).execute();
            }
        }, activity, days == null ? 5 : days.intValue(), new Date(), tags).execute();
    }
}
