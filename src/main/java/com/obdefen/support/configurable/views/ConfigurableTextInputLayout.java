/*
 * Builds a single-line input (an editable field or a date picker) and a marker image inside a
 * relative layout, both set up from a configuration map that ConfigurationManager finds with the
 * control id, section and synchronous flag read from XML. The attribute constructors read those
 * attributes and, unless the manual flag is set, build the children through setUpView and
 * initWithMap. The context-only constructor builds nothing, so initWithMap must run before value,
 * validation or focus calls are used. Value, key and validation calls go to the inner view, and
 * the marker's enabled state follows its validity. The map's mandatory flags and the reversed
 * setting decide where the marker sits and how much room the field leaves for it.
 */
package com.obdefen.support.configurable.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdefen.support.configurable.interfaces.IConfigurable;
import com.obdefen.support.configurable.interfaces.IEditable;
import com.obdefen.support.configurable.interfaces.INinePatchable;
import com.obdefen.support.configurable.interfaces.IOnValidationChangedListener;
import com.obdefen.support.configurable.interfaces.IValidable;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.util.HashMap;
import java.util.Map;

public class ConfigurableTextInputLayout extends RelativeLayout implements IConfigurable,
        IValidable, IEditable {

    /**
     * Key read first from the control map and then from the section map when choosing the marker
     * side.
     */
    private static final String IS_REVERSED = "isReversed";

    /**
     * Created anew by each initWithMap call; its enabled state tracks validity and starts
     * disabled.
     */
    protected ConfigurableImageView markerView;
    /**
     * Holds a ConfigurableEditText or a ConfigurableDatePicker, chosen in initTextView; null until
     * initWithMap has run.
     */
    protected TextView textView;

    /**
     * Kind of inner input; initTextView creates a view only for EDIT_TEXT and DATE_PICKER.
     */
    public enum Type
    {
        EDIT_TEXT,
        DATE_PICKER,
        AUTOCOMPLETABLE_INPUT
    }

    /**
     * Reads no attributes and builds no children, so textView and markerView stay null until
     * initWithMap is called.
     */
    public ConfigurableTextInputLayout(Context context) {
        super(context);
    }

    public ConfigurableTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ConfigurableTextInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(21)
    public ConfigurableTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Skipped in the layout editor preview. With the manual flag set, the caller must build the
     * children later through setUpView or initWithMap.
     */
    private void init(Context context, AttributeSet attrs) {
        if(!isInEditMode() ) {
            readAttributes(context, attrs);
            if(!mManual) {
                setUpView();
            }
        }
    }
    /**
     * Needs textView to exist, so it only works after initWithMap.
     */
    public void setSingleLine(boolean singleLine)
    {
        textView.setSingleLine(singleLine);
    }
    private String mControlId;
    private String mSection;
    private boolean mSynchronous;
    private boolean mManual;
    /**
     * When true, initWithMap masks the input as a password; it is protected so subclasses can read
     * it.
     */
    protected boolean mSecure;

    @Override
    public void setUpView() {
        // Always builds an EDIT_TEXT input, so a layout first built as DATE_PICKER becomes an edit
        // text again after setSection.
        initWithMap(ConfigurationManager.getInstance().getControlMap(mapAttributes()), Type.EDIT_TEXT, mSection);
    }

    @Override
    public void setSection(String section) {
        mSection = section;
        // Rebuilds at once from the new section; initWithMap replaces the earlier children.
        setUpView();
    }

    @Nullable
    @Override
    public String getSection() {
        return mSection;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The case numbers are positions in the ConfigurableTextInputLayout styleable array, so
        // they must follow its declaration order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ConfigurableTextInputLayout);
        int N = typedArray.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 0:
                    mControlId = typedArray.getString(attr);
                    break;
                case 3:
                    mSection = typedArray.getString(attr);
                    break;
                case 5:
                    // The default of true applies only when the attribute is present without a
                    // usable value; if the attribute is absent, the field stays false.
                    mSynchronous = typedArray.getBoolean(attr, true);
                    break;
                case 4:
                    mSecure = typedArray.getBoolean(attr, false);
                    break;
                case 1:
                    mManual = typedArray.getBoolean(attr, false);
                default:
                    break;
            }
        }
        typedArray.recycle();
    }

    @Override
    public HashMap<String, String> mapAttributes()
    {
        // These keys let ConfigurationManager find this control's map; synchronous is passed as
        // the text "true" or "false".
        HashMap<String, String> map = new HashMap<>();
        map.put("controlId", mControlId);
        map.put("section", mSection);
        map.put("synchronous",Boolean.toString(mSynchronous));
        return map;
    }

    private boolean isRev;
    @Override
    public void setReversed(Boolean reversed){
        if (reversed != null){
            this.isRev = reversed;
        }
    }
    @Override
    public boolean isReversed(){
        return this.isRev;
    }

    @Override
    public Object getValue() {
        // The inner view must implement IEditable for this cast to succeed.
        return ((IEditable) textView).getValue();
    }

    @Override
    public String getKey() {
        // Fetches the control map again on every call and returns its "key" entry; the cast throws
        // if that entry is not a String.
        return (String) ConfigurationManager.getInstance().getControlMap(mapAttributes()).get("key");
    }

    @Override
    public void setValue(Object value) {
        ((IEditable) textView).setValue(value);
    }

    @Override
    public boolean isValid() {
        return ((IValidable) textView).isValid();
    }

    @Override
    public void displayMessage() {

    }

    @Override
    public void setValidationChangeListener(IOnValidationChangedListener validationChangeListener) {
        ((IValidable) textView).setValidationChangeListener((valid) -> {
            // The caller is notified first, then the marker is enabled exactly when the field
            // reports it is valid.
            validationChangeListener.validationChanged(valid);
            markerView.setEnabled(valid);
        });
    }

    public EditText getTextView()
    {
        // Only for EDIT_TEXT layouts; with a date picker inside, this cast throws
        // ClassCastException.
        return (ConfigurableEditText)textView;
    }

    public ConfigurableDatePicker getDateView() {
        // Only for DATE_PICKER layouts; with an edit text inside, this cast throws.
        return (ConfigurableDatePicker) textView;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect)
    {
        // Focus goes straight to the inner input when it exists, so the keyboard targets the field
        // and not the container.
        return textView != null ? textView.requestFocus(direction, previouslyFocusedRect)
                : super.requestFocus(direction, previouslyFocusedRect);
    }

    public ConfigurableImageView getMarkerView() {
        return markerView;
    }

    public void initWithMap(Map map, Type type, String section) {
        // Builds the children from the map. Each call replaces the earlier text view and marker.
        removeView(textView);
        removeView(markerView);
        // Clears the container's own padding; room for the marker is made on the text view
        // instead, through its margins or padding below.
        setPadding(0, 0,0,0);
        markerView = new ConfigurableImageView(getContext());
        markerView.setManual();

        initTextView(type);
        textView.setSingleLine(true);
        textView.setMaxLines(1);
        // Applied before the view is added, so the input is already masked when it first shows.
        if (mSecure) {
            textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        ((INinePatchable) textView).initNinePatchData(getResources().getIntArray(R.array.standard_nine_patch));

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams markerParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.ep_icon_width), getResources().getDimensionPixelSize(R.dimen.ep_icon_height));
        // The control map's isReversed wins whenever that key exists, even when it is false; only
        // a missing key lets the section map decide. Example: the control map has no isReversed
        // and the section has true, so the layout is reversed.
        boolean isReversed = Boolean.TRUE.equals(map.get(IS_REVERSED));
        if (!isReversed && !map.containsKey(IS_REVERSED) && ConfigurationManager.getInstance().getSection(section) != null) {
            isReversed = Boolean.TRUE.equals(ConfigurationManager.getInstance().getSection(section).get(IS_REVERSED));
        }
        // Without ALIGN_PARENT_RIGHT the marker stays at the left edge, so only reversed layouts
        // add that rule below.
        markerParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // Room for the marker is arranged only if at least one of the two marker images resolves
        // to an asset; otherwise the marker is added at the left and no space is made for it.
        if(ConfigurationManager.getInstance().getAsset((String) map.get("mandatory_valid_image")) != null
                || ConfigurationManager.getInstance().getAsset((String) map.get("mandatory_image")) != null ) {
            if (Boolean.TRUE.equals(map.get("mandatory"))) {
                // The "mandatory_out" case puts the marker beside the field: the text view gets a
                // margin of one icon width on the marker's side, which is the right side when
                // reversed and the left side otherwise.
                if (Boolean.TRUE.equals(map.get("mandatory_out"))) {
                    if (isReversed) {
                        markerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        textParams.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.ep_icon_width), 0);
                    } else {
                        textParams.setMargins( getResources().getDimensionPixelSize(R.dimen.ep_icon_width), 0, 0, 0);
                    }
                } else {
                    // In this case the marker overlaps the field, so the text view's own padding
                    // grows by one icon width on that side to keep the text clear of the icon.
                    if (isReversed) {
                        markerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight() + getResources().getDimensionPixelSize(R.dimen.ep_icon_width), textView.getPaddingBottom());
                    }
                    else {
                        textView.setPadding(getResources().getDimensionPixelSize(R.dimen.ep_icon_width) + textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
                    }
                }
            } else {
                // Fields that are not mandatory show no marker.
                markerView.setVisibility(View.GONE);
            }
        }
        textView.setLayoutParams(textParams);
        markerView.setLayoutParams(markerParams);
        // The marker is added after the text view, so it is drawn on top where the two overlap.
        addView(textView);
        addView(markerView);
        // Starts disabled; the validation listeners enable it once the field becomes valid.
        markerView.setEnabled(false);
        setUpLayout(map, type);
    }

    /**
     * Subclasses can override this; by default ConfigurationManager styles the finished layout
     * from the map.
     */
    protected void setUpLayout(Map map, Type type) {
        ConfigurationManager.getInstance().setUpEditTextLayout(this, map,true, type);
    }

    protected void initTextView(Type type) {
        // This listener reads the markerView field when it fires, so it always updates the marker
        // created by the latest initWithMap.
        IOnValidationChangedListener validationChangedListener = (valid) -> markerView.setEnabled(valid);
        switch (type) {
            case EDIT_TEXT:
                textView = new ConfigurableEditText(getContext());
                ((ConfigurableEditText) textView).setValidationChangeListenerParent(validationChangedListener);
                break;
            case DATE_PICKER:
                textView = new ConfigurableDatePicker(getContext());
                ((ConfigurableDatePicker) textView).setValidationChangeListenerParent(validationChangedListener);
                break;
        }
    }

}
