/*
 * Contract for analytics events: an event name plus an optional parameter Bundle.
 */
package com.brarera.iqos.main.analytics.events;

import android.os.Bundle;

public interface AnalyticsEvent {
    String getName();
    Bundle getParameters();
}
