/*
 * Wraps a campaign URL and its activity as a Runnable, so CampaignUrlCallback can post the open to
 * a main-thread Handler; run only delegates to openCampaignUrl.
 */
package com.brarera.iqos.helpers.configuration;

import android.app.Activity;

final class CampaignUrlOpenRunnable implements Runnable {

    private final String urlToGo;

    private final Activity context;

    private CampaignUrlOpenRunnable(final String urlToGo, final Activity context) {
        this.urlToGo = urlToGo;
        this.context = context;
    }

    public static Runnable create(final String urlToGo, final Activity context) {
        return new CampaignUrlOpenRunnable(urlToGo, context);
    }

    @Override
    public void run() {
        CampaignUrlCallback.openCampaignUrl(urlToGo, context);
    }

}
