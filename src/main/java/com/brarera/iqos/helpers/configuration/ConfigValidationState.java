/*
 * Holds the error and warning messages produced by configuration validation as one process-wide
 * instance that is persisted through DeviceManager. getInstance restores the saved copy, or
 * creates an empty one, the first time it is called. Each add or clearWarnings call saves the
 * whole object again, and clear() discards both the saved and the cached copy. Each list stays
 * null until its first message, which is how hasErrors and hasWarnings detect content.
 */
package com.brarera.iqos.helpers.configuration;

import com.brarera.iqos.helpers.devicemanager.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class ConfigValidationState {
    
    private static ConfigValidationState instance;
    private List<String> errorMessageList;
    private List<String> warningMessageList;
    
    public synchronized static ConfigValidationState getInstance() {
        if (instance == null) {
            // The persisted copy takes precedence over a fresh instance, so messages survive a
            // process restart until clear() is called.
            instance = DeviceManager.getInstance().getConfigValidationState();
            if (instance == null) {
                instance = new ConfigValidationState();
            }
        }

        return instance;
    }
    
    public synchronized static void clear() {
        DeviceManager.getInstance().saveConfigValidationState(null);
        instance = null;
    }
    
    private ConfigValidationState() {
        
    }

    private void save() {
        DeviceManager.getInstance().saveConfigValidationState(this);
    }

    /**
     * Becomes true after the first addErrorMessage. Only the static clear() resets it, because no
     * method nulls the error list on its own.
     */
    public boolean hasErrors() {
        return errorMessageList != null;
    }

    public boolean hasWarnings() {
        return warningMessageList != null;
    }

    public void clearWarnings() {
        if (hasWarnings()) {
            // Setting the list to null rather than emptying it is what makes hasWarnings return
            // false afterwards.
            warningMessageList = null;
            save();
        }
    }

    public List<String> getErrorMessageList() {
        return errorMessageList;
    }

    public List<String> getWarningMessageList() {
        return warningMessageList;
    }

    /**
     * Package-private, so only validation code in this package can add messages. Each call
     * persists immediately.
     */
    synchronized void addErrorMessage(String errorMessage) {
        if (errorMessageList == null) {
            errorMessageList = new ArrayList<>();
        }

        errorMessageList.add(errorMessage);
        save();
    }

    synchronized void addWarningMessage(String errorMessage) {
        if (warningMessageList == null) {
            warningMessageList = new ArrayList<>();
        }

        warningMessageList.add(errorMessage);
        save();
    }
}
