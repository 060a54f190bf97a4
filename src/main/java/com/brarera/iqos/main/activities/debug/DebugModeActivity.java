/*
 * Builds the debug screen: onCreate inflates the layout, keeps the spinners, name field, checkbox
 * and the two buttons the presenter must enable or disable, and routes every click to the
 * presenter made in the constructor. The presenter reads those views back through the
 * package-private getters and attaches its own selection listeners, so presenter.onCreate() has to
 * run only after every view is looked up.
 */
package com.brarera.iqos.main.activities.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.brarera.iqos.R;
import com.brarera.iqos.main.activities.AbstractIQOSActivity;

public class DebugModeActivity extends AbstractIQOSActivity {

    /**
     * Created in the constructor so it exists before onCreate; it holds this activity but touches
     * views only after onCreate has assigned the fields.
     */
    private DebugModePresenterImpl presenter;

    private Spinner environmentSpinner;
    private Spinner userSpinner;
    private EditText configurationNameEdit;
    private View configurationNameApplyButton;
    private CheckBox useEmbeddedConfigCheckbox;
    private View deleteUserButton;

    public DebugModeActivity() {
        presenter = new DebugModePresenterImpl(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_debug_mode);

        this.environmentSpinner = (Spinner) findViewById(R.id.environment_spinner);
        this.userSpinner = (Spinner) findViewById(R.id.user_spinner);
        // Buttons the presenter never reads are not kept in fields; only their clicks are
        // forwarded.
        findViewById(R.id.add_user_button).setOnClickListener(view -> presenter.onAddUserClick());
        deleteUserButton = findViewById(R.id.delete_user_button);
        deleteUserButton.setOnClickListener(view -> presenter.onDeleteUserClick());
        this.configurationNameEdit = (EditText) findViewById(R.id.configuration_name_edit);
        this.configurationNameApplyButton = findViewById(R.id.configuration_name_apply_button);
        configurationNameApplyButton.setOnClickListener(view -> presenter.onConfigurationNameApplyClick());
        findViewById(R.id.delete_configuration_button).setOnClickListener(view -> presenter.onClearConfigurationClick());
        this.useEmbeddedConfigCheckbox = (CheckBox) findViewById(R.id.use_embedded_configuration_checkbox);
        findViewById(R.id.logs_button).setOnClickListener(view -> presenter.onLogsButtonClick());
        findViewById(R.id.configuration_validation_button).setOnClickListener(view -> presenter.onConfigValidationClick());
        findViewById(R.id.screen_analyzer_button).setOnClickListener(view -> presenter.onScreenAnalyzerClick());

        // Called last because the presenter's setup reads the view fields above, which would still
        // be null if it ran earlier.
        presenter.onCreate();
    }

    @Override
    protected void setUpStartActivityAnimation() {
        super.fastFadeAnimationOverride();
    }

    /**
     * The getters are package-private, so only classes in this package, such as the presenter, can
     * reach the views.
     */
    Spinner getEnvironmentSpinner() {
        return environmentSpinner;
    }

    Spinner getUserSpinner() {
        return userSpinner;
    }

    EditText getConfigurationNameEdit() {
        return configurationNameEdit;
    }

    View getConfigurationNameApplyButton() {
        return configurationNameApplyButton;
    }

    CheckBox getUseEmbeddedConfigCheckbox() {
        return useEmbeddedConfigCheckbox;
    }

    View getDeleteUserButton() {
        return deleteUserButton;
    }
}
