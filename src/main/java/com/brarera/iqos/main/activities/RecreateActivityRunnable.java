/*
 * Wraps an activity so that recreating it can be scheduled as a Runnable. Outside this class,
 * instances come only from the static create factory, since the constructor is private.
 */
package com.brarera.iqos.main.activities;

final class RecreateActivityRunnable implements Runnable {
    private final AbstractIQOSActivity activity;

    private RecreateActivityRunnable(AbstractIQOSActivity abstractIQOSActivity) {
        this.activity = abstractIQOSActivity;
    }

    public static Runnable create( AbstractIQOSActivity abstractIQOSActivity) {
        return new RecreateActivityRunnable(abstractIQOSActivity);
    }

    @Override
    public void run() {
        this.activity.recreate();
    }
}
