package com.brarera.iqos.main.activities.debug;

import android.widget.ScrollView;

/**
 * Runnable that hands the scroll view to the static LogsActivity.scrollToBottom helper.
 */
final class LogsActivityScrollRunnable implements Runnable {
    private final ScrollView scrollView;

    private LogsActivityScrollRunnable(ScrollView view) {
        this.scrollView = view;
    }

    /**
     * Only way to build one, since the constructor is private.
     */
    public static Runnable create(ScrollView view) {
        return new LogsActivityScrollRunnable(view);
    }

    @Override
    public void run() {
        LogsActivity.scrollToBottom(this.scrollView);
    }
}
