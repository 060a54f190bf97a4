/*
 * Contract for a screen that can return the view holding its health warning.
 */
package com.brarera.iqos.main.activities;

import android.view.View;

public interface HealthWarningView {
    View getHealthWarningView();
}
