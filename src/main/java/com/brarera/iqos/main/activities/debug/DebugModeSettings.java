/*
 * Holds the debug screen's choices as one object stored through DeviceManager: load() returns the
 * stored copy or null, and save() hands this whole object back, so setter changes last only once
 * save() is called. The user list is created on the first addUser, so a null list means no custom
 * users, and each list method checks for null. Entries are plain strings in the form login,
 * newline, password.
 */
package com.brarera.iqos.main.activities.debug;

import android.support.annotation.Nullable;

import com.brarera.iqos.helpers.devicemanager.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class DebugModeSettings {

    private String environment;
    private String selectedUser;
    private List<String> userList;
    private String configurationName;
    private boolean useEmbeddedConfiguration;

    /**
     * Returns null when nothing has been saved yet; callers must build their own defaults.
     */
    @Nullable
    public static DebugModeSettings load() {
        return DeviceManager.getInstance().getDebugModeSettings();
    }

    public void save() {
        DeviceManager.getInstance().setDebugModeSettings(this);
    }

    public String getEnvironment() {
        return environment;
    }

    void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getConfigurationName() {
        return configurationName;
    }

    public boolean isUseEmbeddedConfiguration() {
        return useEmbeddedConfiguration;
    }

    void setUseEmbeddedConfiguration(boolean useEmbeddedConfiguration) {
        this.useEmbeddedConfiguration = useEmbeddedConfiguration;
    }

    void setConfigurationName(String configurationName) {
        this.configurationName = configurationName;
    }

    public String getSelectedUser() {
        return selectedUser;
    }

    void setSelectedUser(String selectedUser) {
        this.selectedUser = selectedUser;
    }

    @Nullable
    List<String> getUserList() {
        return userList;
    }

    /**
     * The empty spinner entry counts as no selection, the same as null.
     */
    public boolean hasUserSelected() {
        return selectedUser != null && !selectedUser.isEmpty();
    }

    void addUser(String user) {
        if (userList == null) {
            userList = new ArrayList<>();
        }

        // There is no duplicate check, so the same entry can appear twice, and removeUser takes
        // out only the first copy.
        userList.add(user);
    }

    void removeUser(String user) {
        if (userList != null) {
            userList.remove(user);
        }
    }

    /**
     * Returns false when no custom user has ever been added.
     */
    boolean containsUser(String user) {
        return userList != null && userList.contains(user);
    }
}
