/*
 * Builds a horizontal row of one-character edit fields whose count and mandatory flag come from a
 * configuration map looked up by control id, section and synchronous flag, and hides itself when
 * that map is missing or not visible. Each field sends its key, text and editor events back to
 * this view, which moves focus right after a character is typed and left after one is cleared.
 * Every text change revalidates the joined PIN, tells the validation listener when the result
 * flips and toggles the Valid drawable state. The PIN listener gets the PIN after each handled
 * change, and the keyboard callback gets it on each editor action.
 */
package com.brarera.iqos.views.pininput;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdefen.support.configurable.interfaces.IConfigurable;
import com.obdefen.support.configurable.interfaces.IOnValidationChangedListener;
import com.obdefen.support.configurable.interfaces.IValidable;
import com.obdefen.support.configurable.views.ConfigurableEditText;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.util.HashMap;
import java.util.Map;

public class DynamicPinInput extends LinearLayout implements TextWatcher, View.OnKeyListener, IConfigurable, TextView.OnEditorActionListener, IValidable {
    /**
     * Extra drawable state that onCreateDrawableState adds while the PIN is valid.
     */
    private static final int[] STATE_VALID = {R.attr.Valid};
    /**
     * Default only; setUpView replaces it with "inputs_number" before createChildren uses it.
     */
    private Integer mInputFields = 10;
    private int mInputHeight;
    private int mInputWidth;
    private String mControlId;
    private String mSection;
    private String mValidationRegexp;
    private int[] mNinePatchData;
    private boolean mValid;
    private OnKeyboardAction mOnKeyboardAction;
    /**
     * The Editable and length that afterTextChanged last handled, so a repeated report of the same
     * change is skipped; onKey resets both.
     */
    private Editable lastServed;
    private int lastServedLength;
    private boolean mSynchronous;
    private OnPinEnteredListener mOnPinEnteredListener;
    private boolean mIsMandatory;
    private IOnValidationChangedListener mValidationListener;
    private boolean isRev = false;

    public DynamicPinInput(Context context) {
        super(context);
        init(null);
    }

    public DynamicPinInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DynamicPinInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }


    /**
     * Attributes must be read before the lookup because mapAttributes builds the key from them,
     * and setUpView must run before createChildren so the configured field count is used.
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            readAttributes(getContext(), attrs);
        }
        ConfigurationManager configurationManager = ConfigurationManager.getInstance();
        Map controlMap = configurationManager.getControlMap(mapAttributes());
        if (null == controlMap || !configurationManager.isVisible(controlMap)) {
            setVisibility(GONE);
        } else {
            setOrientation(HORIZONTAL);
            // Tapping the row itself toggles the soft keyboard.
            setOnClickListener(view -> {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.SHOW_FORCED);
            });
            setUpView();
            createChildren();
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynamicPinInput);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                // The cases compare styleable indices, so 0 to 5 follow the order of entries in
                // R.styleable.DynamicPinInput.
                case 0: // control id
                    mControlId = a.getString(attr);
                    break;
                case 1: // nine patch data
                    int nine_patch_id = a.getResourceId(attr, 0);
                    if (nine_patch_id != 0) {
                        mNinePatchData = getResources().getIntArray(nine_patch_id);
                    }
                    break;
                case 2: // section
                    mSection = a.getString(attr);
                    break;
                case 3: // synchronous
                    // When the attribute is absent the field stays false, and mapAttributes sends
                    // "false".
                    mSynchronous = a.getBoolean(attr, true);
                    break;
                case 4: // input width
                    // Truncated to whole pixels; an absent size stays 0, which gives zero-sized
                    // fields in generateParams.
                    mInputWidth = (int) a.getDimension(attr, 0);
                    break;
                case 5: // input height
                    mInputHeight = (int) a.getDimension(attr, 0);
                    break;
            }
        }
        a.recycle();
    }

    /**
     * Limits each field to one character.
     */
    private InputFilter[] preapreFilters() {
        InputFilter[] filters = {new InputFilter.LengthFilter(1)};
        return filters;
    }

    /**
     * For N fields this adds N edit texts and N-1 spacers, so 4 fields give 7 children; getPin and
     * clearFields skip spacers by type. mValidationRegexp is overwritten on each pass, so the last
     * field's value is kept.
     */
    private void createChildren() {
        for (int x = 0; x < mInputFields; x++) {

            ConfigurableEditText temp = new ConfigurableEditText(getContext());
            temp.setSelectAllOnFocus(true);
            temp.setGravity(Gravity.CENTER);
            temp.setImeOptions(EditorInfo.IME_ACTION_DONE);
            temp.setOnEditorActionListener(this);
            temp.setPadding(0, 0, 0, 0);
            temp.setCursorVisible(false);
            temp.setDuplicateParentStateEnabled(true);
            temp.setOnKeyListener(this);
            temp.addTextChangedListener(this);
            temp.initNinePatchData(mNinePatchData);
            temp.initWithMap(ConfigurationManager.getInstance().getControlMap(mapAttributes()));
            temp.setFilters(preapreFilters());
            mValidationRegexp = temp.getValidationRegexp();
            addView(temp, generateParams());

            if (x != mInputFields - 1) {// spacer between fields, none after the last one
                addView(new View(getContext()), generateParamsForPlaceHolder());
            }
        }

    }

    private LinearLayout.LayoutParams generateParams() {
        return new LinearLayout.LayoutParams(mInputWidth, mInputHeight);
    }

    /**
     * Zero width with weight 1 splits the leftover width evenly among spacers, spreading the
     * fixed-size fields across the row.
     */
    private LinearLayout.LayoutParams generateParamsForPlaceHolder() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, mInputHeight);
        params.weight = 1;
        return params;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only delete on an already empty field is handled here; the down event returns false, and
        // only the up event moves focus and consumes the key.
        if (((EditText) v).getText().toString().length() == 0 && keyCode == KeyEvent.KEYCODE_DEL) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                View oldFocus = v;
                // Basically old focus is now old focus's left neighbour.
                View newFocus = oldFocus.focusSearch(View.FOCUS_LEFT);
                if (newFocus != null) {
                    newFocus.requestFocus();
                }

                // Reset so the next change in the neighbour is never taken for a repeat.
                lastServed = null;
                lastServedLength = 0;
                return true;
            }
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any field's change revalidates the whole PIN.
        validate();
    }

    @Override
    public void afterTextChanged(Editable mText) {

        // Look for origin of the keyEvent (basically which View had the focus)
        View oldFocus = this.findFocus();

        // Only handle a change once, as several TextWatchers may report the same one
        if (oldFocus != null && (lastServed != mText || lastServedLength != mText.length())) {
            // Example: typing "5" into an empty field gives length 1 against the stored 0, so it
            // is handled once; a second report with the same Editable and length 1 is skipped.
            lastServed = mText;
            lastServedLength = mText.length();
            // Entered text moves focus to the right neighbour, cleared text to the left one
            View newFocus;
            if (mText.length() > 0) {
                newFocus = oldFocus.focusSearch(View.FOCUS_RIGHT);
            } else {
                newFocus = oldFocus.focusSearch(View.FOCUS_LEFT);
            }

            if (newFocus != null) {
                newFocus.requestFocus();
            }
            // Reports the joined PIN and the configured count, for example "12" and 4, so the
            // caller can tell whether every field is filled.
            if (null != mOnPinEnteredListener) {
                String pin = getPin();
                mOnPinEnteredListener.onPinEntered(pin, mInputFields);
            }
        }

    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        mOnPinEnteredListener = listener;
    }

    /**
     * By default this is the regex read from the last child field.
     */
    public String getValidationRegexp() {
        return mValidationRegexp;
    }

    public void setValidationRegexp(String validationRegexp) {
        mValidationRegexp = validationRegexp;
    }

    @Override
    public boolean isValid() {
        return mValid;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public String getKey() {
        return (String) ConfigurationManager.getInstance().getControlMap(mapAttributes()).get("key");
    }

    @Override
    public void displayMessage() {

    }

    @Override
    public void setValidationChangeListener(IOnValidationChangedListener listener) {
        mValidationListener = listener;
    }

    public boolean isMandatory() {
        return mIsMandatory;
    }

    public void setIsMandatory(boolean isMandatory) {
        mIsMandatory = isMandatory;
    }

    /**
     * Returns this for chaining; spacer views are skipped by the type check.
     */
    public DynamicPinInput clearFields() {
        for (int x = 0; x < this.getChildCount(); x++) {
            if (this.getChildAt(x) instanceof EditText) {
                ((EditText) this.getChildAt(x)).setText("");
            }
        }
        return this;
    }

    /**
     * Child 0 is the first field because createChildren adds a field before any spacer; it is null
     * when the view was hidden and built no children.
     */
    public DynamicPinInput focusFirst() {
        View v = this.getChildAt(0);
        if (v != null)
            v.requestFocus();
        return this;
    }

    /**
     * Joins fields left to right; empty fields add nothing, so fields "1", "", "3" give "13".
     */
    public String getPin() {
        StringBuilder sb = new StringBuilder();
        for (int x = 0; x < this.getChildCount(); x++) {
            if (this.getChildAt(x) instanceof EditText) {
                sb.append(((EditText) this.getChildAt(x)).getText().toString());
            }
        }
        return sb.toString();
    }

    @Override
    public void setUpView() {
        Map map = ConfigurationManager.getInstance().getControlMap(mapAttributes());
        mInputFields = Integer.parseInt((String) map.get("inputs_number"));
        if (map.containsKey("mandatory")) {
            mIsMandatory = (Boolean) map.get("mandatory");
        }
    }

    @Override
    public void setSection(String section) {
        this.mSection = section;
        setUpView();
    }

    @Nullable
    @Override
    public String getSection() {
        return mSection;
    }

    @Override
    public HashMap<String, String> mapAttributes() {
        HashMap<String, String> map = new HashMap<>();
        map.put("controlId", mControlId);
        map.put("section", mSection);
        map.put("synchronous", Boolean.toString(mSynchronous));
        return map;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The Done action passes the current PIN; without a callback it returns false so default
        // handling goes on.
        if (null != mOnKeyboardAction) {
            return mOnKeyboardAction.onKeyboardEvent(getPin(), actionId, event);
        }
        return false;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot so the Valid state can be merged in.
        final int[] s = super.onCreateDrawableState(extraSpace + 1);
        if (mValid) {
            mergeDrawableStates(s, STATE_VALID);
        }
        return s;
    }

    /**
     * An empty PIN is valid only when not mandatory; otherwise the whole string must match the
     * regex, so "\d{4}" rejects "123", and a null regex accepts anything. The listener and
     * drawable refresh run only when validity flips.
     */
    private void validate() {
        boolean previousState = mValid;

        String str = getPin();
        if (str.isEmpty()) {
            mValid = !mIsMandatory;
        } else {
            if (mValidationRegexp != null) {
                mValid = str.matches(mValidationRegexp);
            } else {
                mValid = true;
            }
        }

        if (mValid != previousState) {
            if (mValidationListener != null) {
                mValidationListener.validationChanged(mValid);
            }
            refreshDrawableState();
        }
    }

    public void setOnKeyboardAction(OnKeyboardAction onKeyboardAction) {
        this.mOnKeyboardAction = onKeyboardAction;
    }

    @Override
    public void setReversed(Boolean reversed) {
        // A null argument leaves the current flag unchanged.
        if (reversed != null)
            isRev = reversed;
    }

    @Override
    public boolean isReversed() {
        return isRev;
    }
}
