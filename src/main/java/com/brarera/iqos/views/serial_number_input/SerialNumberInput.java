/*
 * A serial-number entry widget built from rows of one-character EditTexts inside a LinearLayout.
 * It reads its control id and section from XML, then loads a control map from ConfigurationManager
 * that gives the mandatory flag, validation regexp and style names. The widget is the TextWatcher
 * for every box, so each edit revalidates the joined text from getPin, moves focus forward or back
 * between boxes, and recolours all boxes. An empty box holds a single space as a placeholder, and
 * getPin skips it. Editor actions go to an OnKeyboardAction along with the current text.
 */
package com.brarera.iqos.views.serial_number_input;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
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
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.helpers.configuration.parser.Style;
import com.brarera.iqos.views.pininput.OnKeyboardAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SerialNumberInput extends LinearLayout implements TextWatcher, IConfigurable, TextView.OnEditorActionListener, IValidable {

    /**
     * Merged into the drawable state only while isValid is true, so state-aware backgrounds can
     * react to validity.
     */
    private static final int[] STATE_VALID = {R.attr.Valid};
    private String controlId;
    private String section;
    private boolean isMandatory;
    private boolean isValid;
    private String validationRegexp;
    private IOnValidationChangedListener validationListener;
    private String styleName;
    private String errorStyleName;
    /**
     * Per-control configuration from ConfigurationManager; it stays null until setUpView finds a
     * match.
     */
    private Map controlMap;
    private List<EditText> inputList = new ArrayList<>();
    private OnKeyboardAction onKeyboardAction;
    /**
     * Only stored by setReversed and returned by isReversed.
     */
    private boolean isRev = false;

    /**
     * Unlike the other constructors, this one reads no attributes and inflates nothing.
     */
    public SerialNumberInput(Context context) {
        super(context);
    }

    public SerialNumberInput(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);

        inflate();
    }

    public SerialNumberInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);

        inflate();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SerialNumberInput(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        readAttributes(context, attrs);

        inflate();
    }

    /**
     * TypedValue scales dp by the screen density, so 8dp at density 2.0 gives 16px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The case labels below are indices into this styleable array: index 0 fills controlId,
        // index 2 fills section, and other indices are ignored.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Accordion);
        int M = a.getIndexCount();
        for (int i = 0; i < M; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 0:
                    controlId = a.getString(attr);
                    break;
                case 2:
                    section = a.getString(attr);
                    break;
            }
        }
        // Returns the TypedArray to its pool, so it must come after every read.
        a.recycle();
    }

    private void inflate() {
        // Inflates the boxes into this view; setUpView needs them present before init can walk
        // them.
        inflate(getContext(), R.layout.serial_number_input, this);
        setUpView();
    }

    @Override
    public void setUpView() {

        // Looks up the configuration by the controlId and section from mapAttributes. When none is
        // found, no box gets a listener, so no validation or focus handling runs.
        controlMap = ConfigurationManager.getInstance().getControlMap(mapAttributes());
        if (controlMap != null) {
            // Only a real Boolean TRUE counts, so a string "true" leaves the control optional.
            this.isMandatory = Boolean.TRUE.equals(controlMap.get("mandatory"));
            this.validationRegexp = JsonValidator.cast(controlMap.get("validation_regexp"), String.class);
            init();
            // Runs after init, so the starting validity matches the space-filled boxes.
            validate();
        }
    }

    public void init(){
        // Expects two levels: each direct child of parent_layout is cast to LinearLayout and holds
        // the EditTexts. A child of any other type throws ClassCastException.
        LinearLayout parentLayout = (LinearLayout) this.getRootView().findViewById(R.id.parent_layout);
        Style style = null;

        styleName = (String) controlMap.get("style");
        if (styleName!=null) {
            style = ConfigurationManager.getInstance().getStyle(styleName);
        }

        errorStyleName = (String) controlMap.get("error_style");
        // Cleared so a second init, reached through setSection, does not add each box twice.
        inputList.clear();


        int parentLayoutChildCount = parentLayout.getChildCount();
        for (int i=0; i<parentLayoutChildCount; i++) {
            LinearLayout innerLinearLayout = (LinearLayout) parentLayout.getChildAt(i);

            int innerLayoutChildCount = innerLinearLayout.getChildCount();
            for (int j=0; j<innerLayoutChildCount; j++) {
                View view = innerLinearLayout.getChildAt(j);
                if (view instanceof EditText){
                    final EditText editText = ((EditText)view);
                    inputList.add(editText);

                    editText.getBackground().setColorFilter(Color.parseColor("#DBD6D6"), PorterDuff.Mode.SRC_IN);
                    editText.setHighlightColor(0);

                    if (style!=null){
                        if (style.getColor()!=null) {
                            editText.setTextColor(Color.parseColor(style.getColor()));
                        }
                        editText.setTextSize(style.getSize());
                    }

                    // A click selects the box's single character, so the next keystroke replaces
                    // it rather than appending.
                    editText.setOnClickListener(v -> editText.setSelection(0, 1));

                    // Detaching around setText(" ") keeps the placeholder from firing focus moves
                    // and validation. It also stops a repeated init from registering the listener
                    // twice.
                    editText.removeTextChangedListener(this);
                    editText.setText(" ");
                    editText.addTextChangedListener(this);
                    // The soft keyboard is hidden only when no box in inputList holds focus.
                    editText.setOnFocusChangeListener((v, hasFocus) -> {
                        if (!hasFocus) {
                            if (!isAnyHasFocus()) {
                                InputMethodManager imm = (InputMethodManager) getContext()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                        }
                    });


                    // IME_ACTION_NEXT is consumed here and never forwarded; other actions go to
                    // onEditorAction and the OnKeyboardAction.
                    editText.setOnEditorActionListener((v, actionId, event) -> {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            handled = true;
                        }
                        return handled || onEditorAction(v, actionId, event);
                    });


                }
            }
        }
    }

    public boolean isAnyHasFocus(){
        boolean flag = false;
        for(EditText e: inputList){
            if (e.hasFocus()){
                flag = true;
                break;
            }
        }

        return flag;
    }


    @Override
    public void afterTextChanged(Editable s) {
        // The focused box is the one being edited. When nothing in this view has focus, only the
        // recolouring and notification below run.
        View oldView = this.findFocus();
        View view=null;
        if (oldView!=null) {
            // A non-empty text means a character was typed, or the placeholder space was set.
            if (s.length() > 0) {
                String styleName = (String) controlMap.get("style");
                if (styleName != null) {
                    ConfigurationManager.getInstance().applyStyle(styleName, s);
                }

                // The jump from the end of the first row to the start of the second is made by id,
                // not by a directional focusSearch.
                if (oldView.getId() == R.id.last_in_first_row) {
                    view = this.getRootView().findViewById(R.id.first_in_second_row);
                } else if(oldView.getId() !=R.id.last_in_second_row && !" ".equals(s.toString())){
                    view = oldView.focusSearch(View.FOCUS_RIGHT);
                }

            } else {
                // Empty text means a deletion, so focus steps back and crosses from the second row
                // to the first by id.
                if (oldView.getId() ==  R.id.first_in_second_row) {
                    view = this.getRootView().findViewById(R.id.last_in_first_row);
                } else if(oldView.getId() !=R.id.first_in_first_row){
                    view = oldView.focusSearch(View.FOCUS_LEFT);
                }

                // Refills the emptied box with a space, which re-enters this method with " " and
                // causes no further move. The first box is refilled in onTextChanged instead.
                if(oldView.getId() !=R.id.first_in_first_row){
                    ((EditText) oldView).setText(" ");
                }

            }

            if (view != null) {
                view.requestFocus();
            }

            // The last box keeps only one character: "57" has its first character deleted and
            // becomes "7", which is then selected.
            if (oldView.getId() ==  R.id.last_in_second_row && s.length()>1){
                s.delete(0, 1);
                ((EditText) oldView).setSelection(0, s.length());
            }

        }

        // All boxes are recoloured on every edit, red with the error style when invalid and grey
        // with the normal style when valid. onTextChanged has already run validate for this edit.
        LinearLayout parentLayout = (LinearLayout) this.getRootView().findViewById(R.id.parent_layout);

        int parentLayoutChildCount = parentLayout.getChildCount();
        for (int i=0; i<parentLayoutChildCount; i++) {
            LinearLayout innerLinearLayout = (LinearLayout) parentLayout.getChildAt(i);

            int innerLayoutChildCount = innerLinearLayout.getChildCount();
            for (int j=0; j<innerLayoutChildCount; j++) {
                view = innerLinearLayout.getChildAt(j);
                if (view instanceof EditText){
                    final EditText editText = ((EditText)view);
                    if (!isValid){
                        editText.getBackground().setColorFilter(Color.parseColor("#FF0000"), PorterDuff.Mode.SRC_IN);
                        ConfigurationManager.getInstance().applyStyleToText(editText, errorStyleName, editText.getText().toString(), true);
                    }else{
                        editText.getBackground().setColorFilter(Color.parseColor("#DBD6D6"), PorterDuff.Mode.SRC_IN);
                        ConfigurationManager.getInstance().applyStyleToText(editText, styleName, editText.getText().toString(), true);
                    }
                }
            }
        }

        // Notifies on every edit, even when validity is unchanged, unlike validate.
        if(this.validationListener !=null) {
            this.validationListener.validationChanged(isValid());
        }
    }


    public String getValidationRegexp() {
        return this.validationRegexp;
    }

    public void setValidationRegexp(String regExp) {
        this.validationRegexp= regExp;
    }

    @Override
    public boolean isValid(){
        return this.isValid;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public void displayMessage(){
    }

    @Override
    public void setValidationChangeListener(IOnValidationChangedListener validationListener){
        this.validationListener = validationListener;
    }

    public boolean isMandatory() {
        return isMandatory;
    }

    public void setIsMandatory(boolean isMandatory) {
        this.isMandatory = isMandatory;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Validating here, before afterTextChanged, gives the recolouring a current isValid.
        validate();
        View oldView = this.findFocus();

        // When the first box is emptied, it gets its placeholder back, selected so the next key
        // replaces it.
        if ("".equals(s.toString()) && oldView != null && oldView.getId() == R.id.first_in_first_row){
            ((EditText) oldView).setText(" ");
            ((EditText) oldView).setSelection(0, 1);
        }
    }

    /**
     * Listeners are detached so the reset moves no focus. validate then runs once and notifies
     * only if validity changed.
     */
    public void clearFields(){
        LinearLayout parentLayout = (LinearLayout) this.getRootView().findViewById(R.id.parent_layout);

        int parentLayoutChildCount = parentLayout.getChildCount();
        for (int i=0; i<parentLayoutChildCount; i++) {
            LinearLayout innerLinearLayout = (LinearLayout) parentLayout.getChildAt(i);

            int innerLayoutChildCount = innerLinearLayout.getChildCount();
            for (int j=0; j<innerLayoutChildCount; j++) {
                View view = innerLinearLayout.getChildAt(j);
                if (view instanceof EditText){
                    ((EditText)view).removeTextChangedListener(this);
                    ((EditText)view).setText(" ");
                    ((EditText)view).addTextChangedListener(this);
                }
            }
        }
        validate();
    }

    public void focusFirst(){
        View view = this.getRootView().findViewById(R.id.first_in_first_row);
        if (view!=null) {
            view.requestFocus();
        }
    }

    /**
     * Joins the boxes' text in layout order and skips boxes holding exactly " ". For example,
     * boxes "A", " ", "B" give "AB".
     */
    public String getPin(){
        LinearLayout parentLayout = (LinearLayout) this.getRootView().findViewById(R.id.parent_layout);

        int parentLayoutChildCount = parentLayout.getChildCount();
        StringBuilder result = new StringBuilder();
        for (int i=0; i<parentLayoutChildCount; i++) {
            LinearLayout innerLinearLayout = (LinearLayout) parentLayout.getChildAt(i);

            int innerLayoutChildCount = innerLinearLayout.getChildCount();
            for (int j=0; j<innerLayoutChildCount; j++) {
                View view = innerLinearLayout.getChildAt(j);
                if (view instanceof EditText){
                    String str = ((EditText)view).getText().toString();
                    if (!" ".equals(str)) {
                        result.append(str);
                    }
                }
            }
        }

        return result.toString();
    }

    @Override
    @Nullable
    public String getSection(){
        return this.section;
    }

    @Override
    public void setSection(String section){
        // Reloads the configuration for the new section and re-runs init, which resets every box
        // to its placeholder.
        this.section = section;
        this.setUpView();
    }

    @Override
    public HashMap<String, String> mapAttributes() {
        // These two entries are the lookup key passed to ConfigurationManager.getControlMap.
        HashMap<String, String> controlAttributes = new HashMap<>();
        controlAttributes.put("controlId", this.controlId);
        controlAttributes.put("section", this.section);
        return controlAttributes;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Returns false when no handler is set; otherwise it passes the current getPin text and
        // returns the handler's result.
        return (onKeyboardAction != null) && (onKeyboardAction.onKeyboardEvent(getPin(), actionId, event));
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Add 1 extra to the length for our state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (this.isValid) {
            // If the input is valid, merge our state into the new
            // drawable states.
            mergeDrawableStates(drawableState, STATE_VALID);
        }

        return drawableState;
    }

    /**
     * A control that is not mandatory is always valid, whatever its text. A mandatory control is
     * invalid when empty. Otherwise the whole text must match the regexp, or any text passes when
     * the regexp is null. For example, with "[0-9]{4}", "123" is invalid and "1234" is valid.
     */
    private void validate() {
        boolean currentValidState = isValid;

        String field = getPin();

        if (isMandatory && field.length() > 0) {
            isValid = (validationRegexp == null) || (field.matches(validationRegexp));
        } else {
            isValid = !isMandatory;
        }

        // The listener and the drawable state are updated only on a change, not on every call.
        if (this.isValid != currentValidState) {
            if (validationListener != null) {
                validationListener.validationChanged(isValid());
            }
            refreshDrawableState();
        }
    }

    public void setOnKeyboardAction(OnKeyboardAction mOnKeyboardAction) {
        this.onKeyboardAction = mOnKeyboardAction;
    }

    @Override
    public boolean isReversed(){
        return isRev;
    }

    @Override
    public void setReversed(Boolean r){
        // A null argument leaves the previous value in place.
        if (r!= null) {
            this.isRev = r;
        }
    }

}
