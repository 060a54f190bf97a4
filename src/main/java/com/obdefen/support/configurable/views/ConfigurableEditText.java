package com.obdefen.support.configurable.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdefen.support.configurable.interfaces.IConfigurable;
import com.obdefen.support.configurable.interfaces.IEditable;
import com.obdefen.support.configurable.interfaces.INinePatchable;
import com.obdefen.support.configurable.interfaces.IOnValidationChangedListener;
import com.obdefen.support.taskmanager.tasks.LoadBackgroundTask;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Configurable EditText.
 */
public class ConfigurableEditText extends AppCompatEditText implements IConfigurable, INinePatchable, IEditable {

    //region Constants

    /**
     * Holds the class tag for logs.
     */
    private static final String TAG =
            ConfigurableEditText.class.getSimpleName();

    /**
     * Tag for reflection for the error message.
     */
    private static final String ERROR_VIEW_FIELD =
            "mErrorView";

    /**
     * Holds the states used for validation.
     */
    private static final int[] STATE_VALID = {
            R.attr.Valid
    };

    //endregion

    //region Protected Global Variables

    /**
     * Holds the map with the current configuration.
     */
    protected Map map;

    //endregion

    //region Private Global Variables


    /**
     * Holds the 9-Patch Data to change the background.
     */
    private int[] mNinePatchData;

    /**
     *
     * Error text Map;
     *
     */
    private Map errorTextMap;

    /**
     * Parent layout used to show the error message.
     */
    private TextInputLayout textInputLayout;

    //endregion

    //region Attributes

    /**
     * Value that indicates if the edit text is valid.
     */
    private boolean mValid = true;

    /**
     * Current regex to validate the field.
     */
    private String mValidationRegexp;

    /**
     * Indicates if the field should not initialize the configuration automatically.
     */
    private boolean manual;

    /**
     * Holds the current section from the configuration.
     */
    private String mSection;

    /**
     * Holds the id of the control on the section.
     */
    private String mControlId;

    /**
     * State of the switch placement.
     */
    private boolean isRev;

    /**
     * Indicates whether the field is mandatory.
     */
    private boolean mIsMandatory;

    /**
     * Synchronous flag passed with the control attributes.
     */
    private boolean mSynchronous;

    /**
     * Validation change listener.
     */
    private IOnValidationChangedListener mValidationListener;


    /**
     * Validation change listener Parent.
     */
    private IOnValidationChangedListener parentListener;

    /**
     * Text initially set.
     */
    private String initialTextValue;

    //endregion

    //region Constructors

    public ConfigurableEditText(Context context) {
        super(context);
        this.isRev = false;
        // Will not set up the view, manual field.
    }

    public ConfigurableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.isRev = false;
        // In the layout editor neither attributes nor configuration are read.
        if (!isInEditMode()) {
            this.readAttributes(context, attrs);

            // Fields flagged manual skip setup here and are set up later through setMap or
            // initWithMap.
            if (!manual) {
                setUpView();
            }
        }
    }

    public ConfigurableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.isRev = false;
        if (!isInEditMode()) {
            this.readAttributes(context, attrs);

            if (!manual) {
                setUpView();
            }
        }
    }

    /**
     * Builds a border paint with the invalid color.
     * @param invalidColor the color string to parse
     */
    public void setInvalidColor(String invalidColor){
        int colorInt= Color.parseColor(invalidColor);
        Paint p = new Paint();
        p.setColor(colorInt);
        p.setStyle(Paint.Style.STROKE);
        final int bwidth =  getResources().getDimensionPixelSize(R.dimen.ep_border);
        p.setStrokeWidth(bwidth);
    }

    //endregion

    //region Attributes Handling

    /**
     * Reads the attributes and assigns the data to the class variables.
     *
     * @param context The context.
     * @param attrs The attributes.
     */
    private void readAttributes(Context context,
                                AttributeSet attrs){

        // Gets the values.
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.ConfigurableEditText);

        // Gets the indexes.
        int indexCount = typedArray.getIndexCount();

        // Reads the elements.
        for(int i = 0; i< indexCount; i++){

            int attr = typedArray.getIndex(i);

            switch (attr) {

                // Cases use raw styleable indexes, so they must follow the order of the
                // ConfigurableEditText attributes.
                case 0: // controlId
                    mControlId = typedArray.getString(attr);
                    break;

                case 1: // manual
                    manual = typedArray.getBoolean(attr, false);
                    break;

                case 2: // ninePatchData
                    int ninePatchDataId = typedArray.getResourceId(
                            attr,
                            0
                    );

                    if (ninePatchDataId != 0) {
                        mNinePatchData = getResources().getIntArray(ninePatchDataId);
                    }

                    break;

                case 3: // section
                    mSection = typedArray.getString(attr);
                    break;

                case 4: // synchronous
                    // Defaults to true when the attribute has no value.
                    mSynchronous = typedArray.getBoolean(attr,true);

                    break;
            }
        }

        typedArray.recycle();
    }

    //endregion

    //region Configurable Elements

    public void initWithMap(Map map){
        ConfigurationManager.getInstance().setUpEditText(this,map, true);
    }

    public void updateParent(){
        /*(EditText) -> (parent) -> (TextInputLayout)*/
        if (getParent() != null && (getParent().getParent() instanceof TextInputLayout)){
            textInputLayout = (TextInputLayout) getParent().getParent();
        }
    }

    @Override
    public void setUpView() {
        // A map given by setMap is kept; the configuration is asked only when none is held.
        if (map == null){
            map = ConfigurationManager.getInstance().getControlMap(mapAttributes());
        }

        ConfigurationManager.getInstance().setUpView(this, map, mapAttributes());

        // Each call adds another watcher, so repeated setUpView calls validate several times per
        // edit.
        this.addTextChangedListener(new Watcher());

        if (map != null && map.containsKey("mandatory")) {
            Object mapVal = map.get("mandatory");
            // A non-Boolean "mandatory" value is ignored.
            if (mapVal instanceof Boolean)
                setIsMandatory((boolean) mapVal);
        }

        /*Setting up the Error View ,to show error message*/
        /*(EditText) -> (parent) -> (TextInputLayout)*/
        if (getParent() != null && (getParent().getParent() instanceof TextInputLayout) && map != null && map.containsKey("error_text")) {
            textInputLayout = (TextInputLayout) getParent().getParent();
            textInputLayout.setErrorEnabled(true);
            Object strObj = map.get("error_text");
            if (strObj instanceof Map) {
                errorTextMap = (Map) strObj;
                setUpErrorLayout(textInputLayout,errorTextMap);
            }
        }

        // Validate before saving the initial text so listeners and drawable state match the loaded
        // content.
        validate();
        initialTextValue = getValue();

    }

    @Override
    public void setSection(String section) {
        // Drops a map looked up for the old section; a map set on a view without a section stays.
        if (mSection != null && !TextUtils.equals(mSection, section)) {
            map = null;
        }
        mSection = section;

        setUpView();
    }

    @Nullable
    @Override
    public String getSection() {
        return mSection;
    }

    @Override
    public HashMap<String, String> mapAttributes() {
        HashMap<String,String> attrsMap = new HashMap<>();
        attrsMap.put("controlId", mControlId);
        attrsMap.put("section", mSection);
        attrsMap.put("synchronous", Boolean.toString(mSynchronous));
        return attrsMap;
    }

    @Override
    protected void onTextChanged(CharSequence text,
                                 int start,
                                 int lengthBefore,
                                 int lengthAfter) {

        super.onTextChanged(text,start,lengthBefore,lengthAfter);

        validate();
    }

    //endregion

    //region Nine Patch Handling

    @Override
    public int[] getNinePatchData() {
        return mNinePatchData;
    }

    @Override
    public void initNinePatchData(int[] data) {
        mNinePatchData = data;
    }

    //endregion

    //region Validation Handling

    /**
     * Gets the validation regular expression.
     *
     * @return Regular expression used for validation.
     */
    public String getValidationRegexp() {
        return mValidationRegexp;
    }

    /**
     * Updates the validation regular expression for this edit text field.
     *
     * @param validationRegexp The regular expression for validation.
     */
    public void setValidationRegexp(String validationRegexp) {
        mValidationRegexp = validationRegexp;
    }

    /**
     * Gets the value.
     *
     * @return Value indicating if the value is mandatory.
     */
    public boolean isMandatory() {
        return mIsMandatory;
    }

    public void setIsMandatory(boolean isMandatory) {
        this.mIsMandatory = isMandatory;

        // Any text counts as valid here; the regex is only checked by the next validate call.
        this.mValid = (getText().length() != 0);
    }

    @Override
    public boolean isValid(){

        return mValid;
    }

    @Override
    public void displayMessage() {
        if (textInputLayout != null){

            if (isValid()) {
                hideErrorMessage(textInputLayout);
            } else {
                showErrorMessage(textInputLayout);
            }
        }
    }

    @Override
    public void setValidationChangeListener(IOnValidationChangedListener l) {
        mValidationListener = l;
    }

    public void setValidationChangeListenerParent(IOnValidationChangedListener l) {
        parentListener = l;
    }

    /**
     * Handles the validation logic for the edit text. Sets the current
     * validation state, notifies of any new changes and updates the style.
     */
    private void validate() {
        boolean newValid;

        // The regex is only checked for mandatory fields with text: mandatory and empty fails,
        // optional always passes.
        if (mIsMandatory && getText().length() > 0) {
            newValid =  (mValidationRegexp == null || isMatchesRegex(mValidationRegexp));

        } else {
            newValid = !mIsMandatory;
        }

        this.mValid = newValid;

        if (mValidationListener != null) {
            mValidationListener.validationChanged(mValid);
        }

        if (parentListener != null) {
            parentListener.validationChanged(mValid);
        }

        // Error messages change only for mandatory fields; optional ones keep their layout as is.
        if (textInputLayout != null && isMandatory()){

            if (isValid()) {
                hideErrorMessage(textInputLayout);
            } else {
                showErrorMessage(textInputLayout);
            }
        }

        refreshDrawableState();
    }

    private boolean isMatchesRegex(String regex) {
        String currentText = getText().toString();

        // Multi-line fields compile with DOTALL so "." also spans line breaks; both branches need
        // a whole-text match.
        boolean isMultiline = (getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0;

        boolean isMatch;

        if (isMultiline) {
            Pattern p = Pattern.compile(regex, Pattern.DOTALL);
            Matcher m = p.matcher(currentText);
            isMatch = m.matches();

        } else {
            // Run as normal.
            isMatch = currentText.matches(regex);

        }

        return isMatch;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the merged valid state.
        final int[] drawableState = super.onCreateDrawableState(
                extraSpace + 1);

        // Empty text also shows the valid state, so a blank field is not styled as an error before
        // typing.
        if ((mValid || (getText() != null && getText().length() == 0)) && !isDuplicateParentStateEnabled()) {
            mergeDrawableStates(drawableState, STATE_VALID);
        }

        return drawableState;
    }

    //endregion

    //region Editable Handling

    @Override
    public String getValue() {
        return this.getText().toString();
    }

    @Override
    public String getKey() {
        return (String) map.get("key");
    }

    @Override
    public void setValue(Object value) {
        setText((String) value);
        validate();
    }

    public void setMap(Map map) {
        this.map = map;
        this.setUpView();
    }


    /**
     *
     * Sets up the view to show the error message.
     *
     */
    public void setUpErrorLayout(TextInputLayout errorLayout, Map map){
        if (errorLayout == null || map == null) {
            return;
        }
        // Does nothing unless error display was enabled, as setUpView does before calling this.
        if (!errorLayout.isErrorEnabled()) {
            return;
        }
        /*Reading the field*/
        try {
            // Reads the private error TextView of TextInputLayout by name; if the field is missing
            // the exception is logged and styling is skipped.
            Field fErrorView = TextInputLayout.class.getDeclaredField(ERROR_VIEW_FIELD);
            fErrorView.setAccessible(true);
            TextView mErrorView = (TextView) fErrorView.get(errorLayout);
            mErrorView.setVisibility(View.GONE);
            ViewGroup.LayoutParams mErrorViewParams = mErrorView.getLayoutParams();
            mErrorViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mErrorView.setLayoutParams(mErrorViewParams);
            ConfigurationManager.getInstance().setUpTextView(mErrorView,map);
        } catch (Exception ignored) {
            Log.e(TAG, "",ignored);
        }
    }

    public void showErrorMessage(TextInputLayout errorLayout) {
        // The error text is set only when errorTextMap holds a String "text"; otherwise just the
        // view is shown.
        if (errorLayout != null && errorLayout.isErrorEnabled() && errorTextMap != null) {
        /*Reading the field*/
            try {
                Field fErrorView = TextInputLayout.class.getDeclaredField(ERROR_VIEW_FIELD);
                fErrorView.setAccessible(true);
                TextView mErrorView = (TextView) fErrorView.get(errorLayout);
                Object textObject = errorTextMap.get("text");
                mErrorView.setVisibility(View.VISIBLE);
                if (textObject instanceof String) {
                    errorLayout.setError((String) textObject);
                }
                Drawable bgr =getBackground() ;
                if (bgr != null) {
                    bgr.clearColorFilter();
                }
            } catch (Exception ignored) {
                Log.e(TAG, "",ignored);
            }
        }
        /*Reading the map to update the drawable*/
        if (map != null) {
            // The background switches to "error_image" here and back to "image" when hidden.
            Object imageObject = map.get("error_image");
            if (imageObject instanceof String) {
                String assetToLoad = ConfigurationManager.getInstance().getAsset((String) imageObject);
                if (assetToLoad != null) {
                    new LoadBackgroundTask(this,assetToLoad).run();
                }
            }
        }
        this.invalidate();
    }

    public void hideErrorMessage(TextInputLayout errorLayout) {
        if (errorLayout != null && errorLayout.isErrorEnabled()) {
        /*Reading the field*/

            try {
                Field fErrorView = TextInputLayout.class.getDeclaredField(ERROR_VIEW_FIELD);
                fErrorView.setAccessible(true);
                TextView mErrorView = (TextView) fErrorView.get(errorLayout);
                mErrorView.setVisibility(View.GONE);
            } catch (Exception ignored) {
                Log.e(TAG, "",ignored);
            }
            // Clearing the error text also hides the layout's message.
            errorLayout.setError(null);
        }
        /*Reading the map to update the drawable*/
        if (map != null) {
            Object imageObject = map.get("image");
            if (imageObject instanceof String) {
                String assetToLoad = ConfigurationManager.getInstance().getAsset((String) imageObject);
                if (assetToLoad != null) {
                    new LoadBackgroundTask(this,assetToLoad).run();
                }
            }
        }
    }


    //endregion

    //region IReversable

    /**
     * Sets Reversed
     *
     * @param reversed the new reversed state, ignored when null
     */
    @Override
    public void setReversed(Boolean reversed) {

        if ((reversed != null)){
            this.isRev = reversed;
        }
    }

    /**
     * Initial text set;
     * @return Initial text set
     */
    public String getInitialTextValue() {
        return initialTextValue;
    }

    /**
     * Gets Reversed
     *
     * @return the reversed state
     */
    @Override
    public boolean isReversed() {
        return isRev;
    }

    //endregion

    //region Private Classes

    /**
     * Text watcher to handle changes.
     */
    private class Watcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Style is applied only to non-empty text, but validation runs after every edit.
            if (s.length() > 0) {
                // The map is loaded lazily since a manual field may get edits before setup.
                if (map == null){
                    map = ConfigurationManager.getInstance().getControlMap(mapAttributes());
                }
                String styleName = (String) map.get("style");

                if (styleName != null) {
                    ConfigurationManager.getInstance().applyStyle(styleName, s);
                }
            }

            validate();
        }

    }


    //endregion

}
