package com.brarera.iqos.main.fragments.discover.news_event;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

/**
 * Deprecated news and events screen; its content comes from configuration only.
 */
@Deprecated
public class NewsAndEventFragment extends ConfigurableFragment implements NewsAndEventView {

    public NewsAndEventFragment() {
        mSection = "DISCOVER_NEWS_EVENTS";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_and_event, container, false);
    }
}
