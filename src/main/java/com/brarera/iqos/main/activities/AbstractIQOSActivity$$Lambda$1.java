package com.brarera.iqos.main.activities;

/**
 * Runnable that recreates the given activity when run.
 */
final class AbstractIQOSActivity$$Lambda$1 implements Runnable {
    private final AbstractIQOSActivity activity;

    private AbstractIQOSActivity$$Lambda$1(AbstractIQOSActivity abstractIQOSActivity) {
        this.activity = abstractIQOSActivity;
    }

    public static Runnable lambdaFactory$( AbstractIQOSActivity abstractIQOSActivity) {
        return new AbstractIQOSActivity$$Lambda$1(abstractIQOSActivity);
    }

    @Override
    public void run() {
        // Recreation tears down and rebuilds the activity, so state not saved in
        // onSaveInstanceState is lost.
        this.activity.recreate();
    }
}
