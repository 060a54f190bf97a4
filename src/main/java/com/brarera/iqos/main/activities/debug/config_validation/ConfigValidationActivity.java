/*
 * Debug screen whose content comes from ConfigValidationPresenter; the activity only finds the
 * error and warning text views and hands them out through package-private getters.
 */
package com.brarera.iqos.main.activities.debug.config_validation;

import android.os.Bundle;
import android.widget.TextView;

import com.brarera.iqos.R;
import com.brarera.iqos.main.activities.AbstractIQOSActivity;

/**
 * Debug screen listing the errors and warnings found when the configuration was validated.
 */
public class ConfigValidationActivity extends AbstractIQOSActivity {

    private TextView errorView;
    private TextView warningView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_validation);
        errorView = (TextView) findViewById(R.id.error_text);
        warningView = (TextView) findViewById(R.id.warning_text);
        // The presenter is created after both views are found, so the getters return them rather
        // than null when its onCreate runs.
        new ConfigValidationPresenter(this).onCreate();
    }

    TextView getErrorView() {
        return errorView;
    }

    TextView getWarningView() {
        return warningView;
    }
}
