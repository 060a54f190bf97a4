/*
 * Text input layout whose field is a ConfigurableAutoCompleter: initTextView creates it and links
 * its validation state to markerView, and getTextView returns it. setUpLayout passes this layout
 * and the map to ConfigurationManager.setUpAutoCompletableInputLayout and ignores the type.
 */
package com.obdefen.support.configurable.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

import com.obdefen.support.configurable.interfaces.IOnValidationChangedListener;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.util.Map;

public class ConfigurableAutoCompletableInputLayout extends ConfigurableTextInputLayout {

    public ConfigurableAutoCompletableInputLayout(Context context) {
        super(context);
    }

    public ConfigurableAutoCompletableInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigurableAutoCompletableInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ConfigurableAutoCompletableInputLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public EditText getTextView() {
        // The cast relies on initTextView having stored a ConfigurableAutoCompleter in textView.
        return (ConfigurableAutoCompleter) textView;
    }

    @Override
    protected void setUpLayout(Map map, Type type) {

        ConfigurationManager.getInstance().setUpAutoCompletableInputLayout(this, map, true);
    }

    @Override
    protected void initTextView(Type type) {

        // markerView is enabled while the completer reports a valid value and disabled when it
        // reports an invalid one.
        textView = new ConfigurableAutoCompleter(this.getContext());
        ((ConfigurableAutoCompleter) textView)
                .setValidationChangeListenerParent(new IOnValidationChangedListener() {

                    @Override
                    public void validationChanged(boolean isValidationState) {
                        markerView.setEnabled(isValidationState);
                    }
                });
    }
}
