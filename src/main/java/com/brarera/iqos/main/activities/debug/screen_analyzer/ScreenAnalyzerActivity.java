package com.brarera.iqos.main.activities.debug.screen_analyzer;

import android.os.Bundle;
import android.widget.TextView;

import com.brarera.iqos.R;
import com.brarera.iqos.main.activities.AbstractIQOSActivity;

/**
 * Debug screen listing, per screen section, the configuration keys that are missing, redundant or
 * of a wrong type.
 */
public class ScreenAnalyzerActivity extends AbstractIQOSActivity {

    private TextView mapsListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_analyzer);
        mapsListView = (TextView) findViewById(R.id.maps_list);
        // The view is looked up before the presenter starts, so getMapsListView returns it rather
        // than null.
        new ScreenAnalyzerPresenter(this).onCreate();
    }

    TextView getMapsListView() {
        return mapsListView;
    }
}
