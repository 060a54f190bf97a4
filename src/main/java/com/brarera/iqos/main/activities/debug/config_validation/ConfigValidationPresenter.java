/*
 * Fills the config-validation debug screen when onCreate runs, writing the error and warning
 * messages from the shared ConfigValidationState as dash-prefixed lines into the activity's two
 * text views.
 */
package com.brarera.iqos.main.activities.debug.config_validation;

import com.brarera.iqos.helpers.configuration.ConfigValidationState;

class ConfigValidationPresenter {

    private final ConfigValidationActivity activity;

    ConfigValidationPresenter(ConfigValidationActivity activity) {
        this.activity = activity;
    }

    public void onCreate() {
        ConfigValidationState configValidationState = ConfigValidationState.getInstance();
        // Without a state instance nothing is written, and both views are left untouched.
        if (configValidationState == null)
            return;

        // Each view is set only when hasErrors or hasWarnings is true.
        if (configValidationState.hasErrors()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String message : configValidationState.getErrorMessageList()) {
                stringBuilder.append("- ").append(message).append("\n");
            }
            activity.getErrorView().setText(stringBuilder.toString());
        }

        if (configValidationState.hasWarnings()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String message : configValidationState.getWarningMessageList()) {
                // Warnings get a blank line after each entry, unlike errors: warnings A and B give
                // "- A\n\n- B\n\n".
                stringBuilder.append("- ").append(message).append("\n\n");
            }
            activity.getWarningView().setText(stringBuilder.toString());
        }
    }

}
