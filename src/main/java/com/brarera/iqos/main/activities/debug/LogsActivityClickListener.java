package com.brarera.iqos.main.activities.debug;

import android.view.View;

/**
 * Click listener that forwards the activity and the clicked view to the static
 * LogsActivity.sendLogs helper.
 */
final class LogsActivityClickListener implements View.OnClickListener {
    private final LogsActivity activity;

    private LogsActivityClickListener(LogsActivity activity) {
        this.activity = activity;
    }

    /**
     * Only way to build one, since the constructor is private.
     */
    public static View.OnClickListener create(LogsActivity activity) {
        return new LogsActivityClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        LogsActivity.sendLogs(this.activity, view);
    }
}
