/*
 * Drives the debug screen: it loads the stored DebugModeSettings or builds defaults, fills the
 * environment, user and configuration sections from them, and writes each change back at once
 * through save(). Views come from the activity's getters, while the listeners and click handlers
 * push side effects into ConfigurationManager, UserManager and DeviceManager. After a user is
 * added or deleted, setupUserSection runs again to rebuild the spinner from the current settings.
 * onCreate must run before any click handler because every handler uses debugModeSettings.
 */
package com.brarera.iqos.main.activities.debug;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.annimon.stream.Objects;
import com.google.gson.Gson;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.configuration.ConfigMigration;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.datamanager.ContentWhiteList;
import com.brarera.iqos.helpers.datamanager.IsolatedContentUpdateManager;
import com.brarera.iqos.helpers.devicemanager.DeviceManager;
import com.brarera.iqos.helpers.popupmanager.popup.ProgressPopup;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.helpers.webservices.callbacks.ModalIQOSWebserviceCallback;
import com.brarera.iqos.main.activities.debug.config_validation.ConfigValidationActivity;
import com.brarera.iqos.main.activities.debug.screen_analyzer.ScreenAnalyzerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class DebugModePresenterImpl {

    private static final String TAG = DebugModePresenterImpl.class.getSimpleName();

    private final DebugModeActivity activity;
    /**
     * Null until onCreate; every section and handler shares this one object, and the whole object
     * is saved after each change.
     */
    private DebugModeSettings debugModeSettings;

    DebugModePresenterImpl(DebugModeActivity debugModeActivity) {
        this.activity = debugModeActivity;
    }

    void onCreate() {
        debugModeSettings = DebugModeSettings.load();
        // load() returns null when nothing is stored. The defaults are environment "STORE" and the
        // current meta configuration's name, and they are not saved until a later change calls
        // save().
        if (debugModeSettings == null) {
            debugModeSettings = new DebugModeSettings();
            debugModeSettings.setEnvironment("STORE");
            debugModeSettings.setConfigurationName(ConfigurationManager.getInstance().getMetaConfiguration().getConfigurationName());
        }

        setupEnvironmentSection();
        setupUserSection();
        setupConfigurationSection();
    }

    private void setupEnvironmentSection() {
        final Spinner environmentSpinner = activity.getEnvironmentSpinner();
        final ArrayAdapter<CharSequence> environmentAdapter = ArrayAdapter.createFromResource(activity, R.array.environment_array, android.R.layout.simple_spinner_item);
        environmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        environmentSpinner.setAdapter(environmentAdapter);
        // The index is looked up in the same string array the adapter was built from, so array
        // index i is spinner position i; if the stored environment is not in the array, the
        // spinner keeps its first item.
        String[] environmentArray = activity.getResources().getStringArray(R.array.environment_array);
        for (int i = 0; i < environmentArray.length; i++) {
            if (environmentArray[i].equals(debugModeSettings.getEnvironment())) {
                environmentSpinner.setSelection(i);
                break;
            }
        }
        // The equality check turns a callback for the already stored environment into a no-op, so
        // only a real change reloads the configuration.
        environmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final String environment = (String) parent.getItemAtPosition(position);
                if (!Objects.equals(debugModeSettings.getEnvironment(), environment)) {
                    // A new environment reloads the meta configuration for it and clears the
                    // authentication token before the choice is saved.
                    ConfigurationManager.getInstance().initMetaConfiguration(new Gson(), environment, activity.getApplication());
                    UserManager.getInstance().setAuthenticationToken(null);

                    debugModeSettings.setEnvironment(environment);
                    debugModeSettings.save();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setupUserSection() {
        final Spinner userSpinner = activity.getUserSpinner();

        List<String> userList = new ArrayList<>();
        // The leading empty entry means no user; choosing it skips applyUserSelection but is still
        // saved as the selected user.
        userList.add("");

        int userArrayResource;

        // The market checks are tried in this order and the first true one picks the built-in
        // account list; the main list is the fallback.
        if (BuildHelper.isPMIMarket()) {
            userArrayResource = R.array.user_array_pmi;
        } else if (BuildHelper.isJpMarket()) {
            userArrayResource = R.array.user_array_jp;
        } else if (BuildHelper.isCHMarket()) {
            userArrayResource = R.array.user_array_ch;
        } else if (BuildHelper.isKrMarket()) {
            userArrayResource = R.array.user_array_kr;
        } else {
            userArrayResource = R.array.user_array_main;
        }

        userList.addAll(Arrays.asList(activity.getResources().getStringArray(userArrayResource)));

        // Accounts added through the dialog are appended after the built-in ones, so the spinner
        // order is: the empty entry, the market list, then the custom list.
        final List<String> customUserList = debugModeSettings.getUserList();
        if (customUserList != null) {
            userList.addAll(customUserList);
        }

        final ArrayAdapter<String> userAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, android.R.id.text1, userList);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userAdapter);

        // If the stored user is null or not in the list, setSelection is never called and the
        // spinner shows the first item, the empty entry.
        for (int i = 0; i < userAdapter.getCount(); i++) {
            if (userAdapter.getItem(i).equals(debugModeSettings.getSelectedUser())) {
                userSpinner.setSelection(i);
                break;
            }
        }

        // Delete is enabled only for entries in the custom list; built-in accounts and the empty
        // entry cannot be removed.
        activity.getDeleteUserButton().setEnabled(debugModeSettings.containsUser(debugModeSettings.getSelectedUser()));

        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String user = (String) parent.getItemAtPosition(position);
                if (!Objects.equals(debugModeSettings.getSelectedUser(), user)) {
                    if (!user.isEmpty()) {
                        // entries are stored as "login\npassword"
                        final String[] userSplit = user.split("\n");
                        // Example: "tester\npw1" splits into login "tester" and password "pw1".
                        applyUserSelection(userSplit[0], userSplit[1]);
                    }

                    // The selection is saved even for the empty entry; in that case UserManager is
                    // not changed.
                    debugModeSettings.setSelectedUser(user);
                    debugModeSettings.save();

                    activity.getDeleteUserButton().setEnabled(debugModeSettings.containsUser(user));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Each credential change also clears the authentication token, just as the environment
     * listener does.
     */
    private void applyUserSelection(String login, String password) {
        UserManager.getInstance().setLoggedInUser(login, password);
        UserManager.getInstance().setAuthenticationToken(null);
    }

    void onAddUserClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogLayout = activity.getLayoutInflater().inflate(R.layout.dialog_debug_add_user, null);
        builder.setView(dialogLayout);

        final EditText loginView = (EditText) dialogLayout.findViewById(R.id.login);
        final EditText passwordView = (EditText) dialogLayout.findViewById(R.id.password);

        builder.setPositiveButton(R.string.text_add, (dialog, which) -> {
            String login = loginView.getText().toString();
            String password = passwordView.getText().toString();

            // If the login or the password is empty, nothing is stored and the dialog simply
            // closes.
            if (!login.isEmpty() && !password.isEmpty()) {
                applyUserSelection(login, password);

                String user = login + "\n" + password;
                // addUser does not check for duplicates, so adding the same login and password
                // twice appends a second identical entry.
                debugModeSettings.addUser(user);
                debugModeSettings.setSelectedUser(user);
                debugModeSettings.save();

                // Rebuilds the spinner, and the new entry is selected because selectedUser now
                // matches it.
                setupUserSection();
            }
        });
        builder.show();
    }

    void onDeleteUserClick() {
        // Only the selected entry is removed, and the button is enabled only when that entry is a
        // custom one; List.remove takes out the first matching occurrence.
        debugModeSettings.removeUser(debugModeSettings.getSelectedUser());
        // With the selection cleared, the rebuilt spinner falls back to the empty entry; this
        // method does not reset UserManager's credentials.
        debugModeSettings.setSelectedUser(null);
        debugModeSettings.save();

        setupUserSection();
    }

    private void setupConfigurationSection() {
        final EditText nameEdit = activity.getConfigurationNameEdit();
        nameEdit.setText(debugModeSettings.getConfigurationName());

        final CheckBox embeddedCheckbox = activity.getUseEmbeddedConfigCheckbox();
        boolean isUseEmbedded = debugModeSettings.isUseEmbeddedConfiguration();
        embeddedCheckbox.setChecked(isUseEmbedded);
        // The name field and its apply button can be edited only while the embedded configuration
        // is off.
        setupConfigurationNameAndButton(isUseEmbedded);
        // The listener is attached after setChecked, so restoring the stored state does not
        // trigger a save.
        embeddedCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            debugModeSettings.setUseEmbeddedConfiguration(isChecked);
            debugModeSettings.save();
            setupConfigurationNameAndButton(isChecked);
        });
    }

    private void setupConfigurationNameAndButton(boolean isUseEmbedded) {
        activity.getConfigurationNameEdit().setEnabled(!isUseEmbedded);
        activity.getConfigurationNameApplyButton().setEnabled(!isUseEmbedded);
    }

    void onConfigurationNameApplyClick() {
        // The typed name is stored as it is, even when empty.
        debugModeSettings.setConfigurationName(activity.getConfigurationNameEdit().getText().toString());
        debugModeSettings.save();

        // Clears the stored package, then runs an isolated update of only PACKAGE content behind a
        // cancelable progress popup; the popup is dismissed on success, and other outcomes are
        // left to ModalIQOSWebserviceCallback.
        DeviceManager.getInstance().savePackage(null);
        final ProgressPopup progressPopup = ProgressPopup.newInstance("");
        progressPopup.setCancelable(true);
        progressPopup.show(activity);
        new IsolatedContentUpdateManager(activity, ContentWhiteList.WhiteListContentType.PACKAGE)
                .update(new ModalIQOSWebserviceCallback(progressPopup, null, activity) {
                    @Override
                    public void onSuccess(String response, int responseCode) {
                        progressPopup.dismissIfPossible();
                    }
                });
    }

    void onClearConfigurationClick() {
        // The configuration is deleted first and ConfigurationManager is then re-initialised; the
        // toast appears only if init succeeds, otherwise the error is only logged.
        ConfigMigration.deleteConfiguration(activity);
        try {
            ConfigurationManager.getInstance().init(activity);
            Log.i(TAG, "Configuration deleted");
            Toast.makeText(activity, "Configuration deleted", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e(TAG, "Can't init ConfigurationManager", e);
        }
    }

    void onConfigValidationClick() {
        activity.startActivity(new Intent(activity, ConfigValidationActivity.class));
    }

    void onScreenAnalyzerClick() {
        activity.startActivity(new Intent(activity, ScreenAnalyzerActivity.class));
    }

    void onLogsButtonClick() {
        activity.startActivity(new Intent(activity, LogsActivity.class));
    }
}
