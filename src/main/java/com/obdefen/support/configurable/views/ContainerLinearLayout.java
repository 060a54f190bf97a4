/*
 * Builds a form from a control map. Each entry under "ITEMS" becomes a child view through
 * FactoryView. When a ContainerDataSource is set, editable children are prefilled from it, and
 * IValidable children found in the tree are registered with one ScreenValidator, so the container
 * reports combined validity. setMap and setSource each rebuild the whole layout; with no map set,
 * the map is looked up in ConfigurationManager. Edit texts share a focus listener that hides the
 * keyboard once none of them holds focus. Edited values go out through updateSource, getValuesMap
 * or getMap.
 */
package com.obdefen.support.configurable.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.obdefen.support.configurable.interfaces.IEditable;
import com.obdefen.support.configurable.interfaces.IOnValidationChangedListener;
import com.obdefen.support.configurable.interfaces.IValidable;
import com.obdefen.support.helpers.ScreenValidator;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.main.util.FactoryView;
import com.brarera.iqos.views.TextLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContainerLinearLayout extends ConfigurableLinearLayout implements IValidable {

    private Map controlMap;
    private ContainerDataSource source;
    private ScreenValidator screenValidator;
    private IOnValidationChangedListener onValidationChangedListener;
    private List<ConfigurableEditText> configurableEditTextList;
    private List<ConfigurableEditText> secureEditList;

    public ContainerLinearLayout(Context context) {
        super(context);
    }

    public ContainerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContainerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setMap(Map controlMap) {
        this.controlMap = controlMap;
        setUpView();
    }

    public void setSource(ContainerDataSource source) {
        this.source = source;
        setUpView();
    }

    public ScreenValidator getScreenValidator() {
        return screenValidator;
    }

    @Override
    public void setUpView() {
        // FactoryView gathers secure edit texts while it creates views, so its list is emptied
        // before the rebuild and read back at the end of this method.
        FactoryView.clearSecureEditList();
        // The validator is reused, but its old registrations are dropped so that views from a
        // previous build no longer count toward validity.
        if (screenValidator == null) {
            screenValidator = new ScreenValidator();
        } else {
            screenValidator.clearValidable();
        }
        super.setUpView();
        configurableEditTextList = new ArrayList<>();
        // A map given to setMap takes precedence over the configuration lookup.
        Map map = controlMap;
        if (map == null) {
            map = ConfigurationManager.getInstance().getControlMap(this.mapAttributes());
        }
        // Without an "ITEMS" entry, the existing children, visibility and edit-text list are left
        // as they are, apart from the list being emptied above.
        if (map != null && map.containsKey("ITEMS")) {
            List<Map<String, Object>> listItem = JsonValidator.listWithMaps(map.get("ITEMS"));

            removeAllViewsInLayout();
            for (Map<String, Object> item : listItem) {

                View v = FactoryView.getView(getContext(), item);

                // A wrapped TextInputLayout is not editable itself, so its inner edit field and
                // factory button are looked up and handled one by one.
                if (source != null && v instanceof IEditable) {

                    setUpEditable(item, (IEditable) v);

                } else if (v instanceof TextInputLayout) {

                    View insideErrorContainer = v.findViewById(R.id.edit_text_field);
                    if (insideErrorContainer != null) {
                        fillViewByInterfaces(item, insideErrorContainer);
                    }

                    insideErrorContainer = v.findViewById(R.id.factory_button);
                    if (insideErrorContainer != null) {
                        fillViewByInterfaces(item, insideErrorContainer);
                    }
                }

                if (v != null) {
                    addView(v);
                }

                // Groups are searched depth-first for validables; a plain view is registered
                // directly.
                if (v instanceof ViewGroup) {
                    fillValidables((ViewGroup) v);
                } else if (v instanceof IValidable && screenValidator != null) {
                    screenValidator.addValidable((IValidable) v);
                }

                if (v instanceof ConfigurableEditText) {
                    addConfigurableEditText((ConfigurableEditText) v);
                }
            }

            setVisibility(View.VISIBLE);
            invalidate();
        }
        secureEditList = FactoryView.getSecureEditList();
    }

    private void fillViewByInterfaces(Map item, View insideErrorContainer) {
        if (source != null && insideErrorContainer instanceof IEditable) {
            setUpEditable(item, (IEditable) insideErrorContainer);
        }

        if (insideErrorContainer instanceof ConfigurableEditText) {
            addConfigurableEditText((ConfigurableEditText) insideErrorContainer);
        }

        if (insideErrorContainer instanceof IValidable && screenValidator != null) {
            screenValidator.addValidable((IValidable) insideErrorContainer);
        }
    }

    private void addConfigurableEditText(ConfigurableEditText v) {
        configurableEditTextList.add(v);
        // This replaces any focus listener the field already had. The keyboard is hidden only when
        // no listed field reports focus at that moment, so moving between fields of this form
        // keeps it open.
        v.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                if (!isAnyHasFocus()) {
                    final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
    }

    private void setUpEditable(Map item, IEditable v) {
        Object keyObject = item.get("key");
        // For example, an item {"key": "email"} gets source.getValue("email"). A missing or
        // non-string key sets the field to null, which clears it.
        v.setValue(keyObject instanceof String && source != null ? source.getValue((String) keyObject) : null);
    }

    private boolean isAnyHasFocus() {
        boolean flag = false;
        for (ConfigurableEditText input : configurableEditTextList) {
            if (input.hasFocus()) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Only the descendants of the group are registered, never the group itself.
     */
    void fillValidables(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);

            if (child instanceof ViewGroup) {
                fillValidables((ViewGroup) child);
            }

            if (child instanceof IValidable && screenValidator != null) {
                screenValidator.addValidable((IValidable) child);
            }
        }
    }

    /**
     * Every secure field must match the first non-null value seen. For example, ["abc", "abc"]
     * gives true and ["abc", "abd"] gives false. An empty list gives true.
     */
    public boolean isPasswordValid() {
        boolean isPasswordValid = true;
        String lastValue = null;
        for (ConfigurableEditText editText : secureEditList) {
            String value = editText.getValue();
            if (lastValue == null) {
                lastValue = value;
            } else if (!lastValue.equals(value)) {
                isPasswordValid = false;
                break;
            }
        }
        return isPasswordValid;
    }

    /**
     * Each value is stored with toString, keyed by getKey; if two validables share a key, the
     * later one overwrites the earlier one.
     */
    public Map<String, String> getValuesMap() {
        Map<String, String> valuesMap = new HashMap<>();
        for (IValidable validable : screenValidator.getValidableList()) {
            valuesMap.put(validable.getKey(), validable.getValue().toString());
        }
        return valuesMap;
    }

    @Override
    public boolean isValid() {
        // Before any setup there is no validator, and the container counts as valid.
        return screenValidator == null || screenValidator.isValid();
    }

    /**
     * Only direct children are scanned. A TextLayout is unwrapped to its edit field first; the
     * button lookup then runs on the view already picked, so the button is reached when no edit
     * field exists.
     */
    public void updateSource() {
        if (source != null) {
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view instanceof TextLayout) {
                    if (view.findViewById(R.id.edit_text_field) != null)
                        view = view.findViewById(R.id.edit_text_field);
                    if (view.findViewById(R.id.factory_button) != null)
                        view = view.findViewById(R.id.factory_button);
                }
                if (view instanceof IEditable) {
                    IEditable editable = (IEditable) view;
                    source.setValue(editable.getKey(), editable.getValue());
                }
            }
        }
    }

    /**
     * Unlike updateSource, this does not unwrap TextLayout children, so only editables that are
     * direct children appear.
     */
    public Map<String, Object> getMap() {
        Map<String, Object> result = new HashMap<>();
        for (int i = 0; i < getChildCount(); i++) {
            final View view = getChildAt(i);
            if (view instanceof IEditable) {
                IEditable editable = (IEditable) view;
                result.put(editable.getKey(), editable.getValue());
            }
        }
        return result;
    }

    /**
     * The container is validated, but it has no value or key of its own.
     */
    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public String getKey() {
        return null;
    }

    /**
     * Only failing fields show their message.
     */
    @Override
    public void displayMessage() {
        for (IValidable validable : screenValidator.getValidableList()) {
            if (!validable.isValid()) {
                validable.displayMessage();
            }
        }
    }

    @Override
    public void setValidationChangeListener(IOnValidationChangedListener listener) {
        // A null listener is ignored. A new listener is called once with the current validity, so
        // it starts in step with the form.
        if (listener != null) {
            onValidationChangedListener = listener;
            screenValidator.setValidationChangeListener(onValidationChangedListener);
            onValidationChangedListener.validationChanged(screenValidator.isValid());
        }
    }

    @Nullable
    public ConfigurableEditText findEditTextByKey(@NonNull String key) {
        ConfigurableEditText selectedEditText = null;
        for (ConfigurableEditText editText : configurableEditTextList) {
            if (key.equals(editText.getKey())) {
                selectedEditText = editText;
                break;
            }
        }
        return selectedEditText;
    }

    public ContainerDataSource getSource() {
        return source;
    }
}
