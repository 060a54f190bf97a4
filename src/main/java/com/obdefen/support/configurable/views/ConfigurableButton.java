/*
 * A button whose content comes from a configuration map, loaded from ConfigurationManager by
 * control id, section and synchronous flag unless it is handed in through setMap. setUpView does
 * the main work: it resolves the map, picks the date pattern, applies the configuration and
 * registers a watcher that validates after each text change. When the direct parent is a
 * TextInputLayout and the map has "error_text", setUpView also styles that layout's error view.
 * The button is valid when it has text or is not mandatory. For a mandatory button with a captured
 * layout, validate shows or hides the error and switches the background between the "error_image"
 * and "image" assets. setValue formats dates with the configured pattern, and setTextSaveStyle
 * writes text into a copy of the map's "text" entry and runs the whole setup again.
 */
package com.obdefen.support.configurable.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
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
import com.obdefen.support.configurable.interfaces.IValidable;
import com.obdefen.support.configurable.interfaces.StyledTextView;
import com.obdefen.support.taskmanager.tasks.LoadBackgroundTask;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.parser.Style;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * This is Button, which will be automatically configured through ConfigurationManager. This widget should be given
 * an identifier, allowing you declaratively configure its content.
 * <p>
 * If automatic setup is not desired, the manual property should be set to true.
 * Then you will have to create a map with properties and call setMap of this button.
 *
 * @see IConfigurable
 */
public class ConfigurableButton extends AppCompatButton implements IConfigurable, INinePatchable, IValidable, IEditable, StyledTextView {
    /*************************
     * Static Fields
     *************************/
    /**
     * TAG for logs
     */
    private static final String TAG = ConfigurableButton.class.getSimpleName();
    /**
     * Name of TextInputLayout's private error TextView field, read by reflection in the three
     * error helpers.
     */
    private static final String ERROR_VIEW_NAME = "mErrorView";
    /*************************
     * Other properties
     *************************/
    private Object value;
    /**
     * Map with attributes. If null, it is loaded from ConfigurationManager
     */
    private Map<String, Object> map;
    /**
     * Width and height of the button
     */
    private float wPhone, hPhone;

    /**
     * Month/day/two-digit-year pattern, used until initFormat finds a "date_format" string in the
     * map.
     */
    private DateTimeFormatter simpleDateFormat = DateTimeFormat.forPattern("MM/dd/yy");
    /**
     * Parent TextInputLayout. It may be null
     */
    private TextInputLayout textInputLayout;
    /**
     * The "error_text" sub-map; while it is null, showErrorMessage leaves the error view untouched
     * but still swaps the image.
     */
    private Map errorTextMap;

    /*************************
     * XML Attributes
     *************************/
    /**
     * Boolean which indicates if the button is necessary
     */
    private boolean mIsMandatory;

    /**
     * Validation indicator
     */
    private boolean mValid;

    /**
     * Control identifier used for building
     */
    private String mControlId;

    /**
     * Should referenced control be synchronous or asynchronous
     */
    private boolean mSynchronous;

    /**
     * Controls section
     */
    private String mSection;

    /**
     * False if the button sets itself up on creation, otherwise should be true
     */
    protected boolean mManual;

    /**
     * Nine patch implementation
     */
    private int[] mNinePatchData;
    private boolean isRev = false;

    /**
     * Validation change listener
     */
    private IOnValidationChangedListener mValidationListener;

    /**************************************************************************
     *
     * Life cycle
     *
     *************************************************************************/
    public ConfigurableButton(Context context) {
        // mManual has not been set from XML here, so it is false and setup always runs.
        super(context);
        if (!mManual) {
            setUpView();
        }
    }

    public ConfigurableButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor attributes are not read, so mManual stays false and setUpView still
        // runs.
        if (!isInEditMode()) {
            readAttributes(context, attrs);
        }
        // With the manual flag set in XML, setup waits for setMap or setSection.
        if (!mManual) {
            setUpView();
        }
    }

    public ConfigurableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            readAttributes(context, attrs);
        }
        if (!mManual) {
            setUpView();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Only positive sizes override the layout params; the -1 default for a missing attribute
        // leaves them as they are.
        if (wPhone > 0) {
            lp.width = (int) wPhone;
        }
        if (hPhone > 0) {
            lp.height = (int) hPhone;
        }
        setLayoutParams(lp);
    }

    /**************************************************************************
     *
     * Setup
     *
     *************************************************************************/

    private void readAttributes(final Context context, final AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConfigurableButton);

        final int attrCount = a.getIndexCount();

        for (int i = 0; i < attrCount; i++) {
            final int attr = a.getIndex(i);

            // Indexes into R.styleable.ConfigurableButton
            switch (attr) {
                case 0:
                    mControlId = a.getString(attr);
                    break;
                case 3:
                    final int nineId = a.getResourceId(attr, 0);
                    if (nineId != 0) {
                        mNinePatchData = getResources().getIntArray(nineId);
                    }
                    break;
                case 5:
                    mSection = a.getString(attr);
                    break;
                case 6:
                    mSynchronous = a.getBoolean(attr, true);
                    break;
                case 2:
                    mManual = a.getBoolean(attr, false);
                    break;
                case 7:
                    // Missing values give -1; present ones are scaled by the square root of
                    // Style.gatScale(), so 100 px with a scale of 4 becomes 200 px.
                    wPhone = a.getDimension(attr, -1f);
                    wPhone = (float) (wPhone * Math.sqrt(Style.gatScale()));
                    break;
                case 1:
                    hPhone = a.getDimension(attr, -1f);
                    hPhone = (float) (hPhone * Math.sqrt(Style.gatScale()));
                    break;

                default:
                    break;
            }
        }
        a.recycle();
    }

    @Override
    public void setUpView() {

        // A map already given through setMap or found earlier is reused rather than looked up
        // again.
        if (map == null) {
            map = ConfigurationManager.getInstance().getControlMap(mapAttributes());
        }

        // Runs first so a "date_format" in the map applies to later setValue calls.
        initFormat();

        ConfigurationManager.getInstance().setUpView(this, map, mapAttributes());

        // Each setUpView call adds another watcher, and setTextSaveStyle calls setUpView on every
        // text update.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validate();
            }
        });

        if (map != null) {
            if (map.containsKey("mandatory")) {
                Object mandatory = map.get("mandatory");
                // Only a Boolean "mandatory" entry counts; a string such as "true" is ignored.
                if (mandatory instanceof Boolean) {
                    setIsMandatory((Boolean) mandatory);
                }
            }
        }

        // The error display is set up only when the direct parent is a TextInputLayout at the
        // moment setUpView runs; updateParent captures a layout one level higher.
        if (getParent() != null && getParent() instanceof TextInputLayout) {
            if (map != null) {
                if (map.containsKey("error_text")) {
                    // The layout is stored so validate can show and hide the error later.
                    textInputLayout = (TextInputLayout) getParent();
                    textInputLayout.setErrorEnabled(true);

                    Object errorMapObject = map.get("error_text");
                    if (errorMapObject instanceof Map) {
                        errorTextMap = (Map) errorMapObject;
                        setUpErrorLayout(textInputLayout, errorTextMap);
                    }
                }

            }
        }

        validate();
    }

    /**
     * Hides the error TextView, stretches it to full width and styles it from attrs. Any
     * exception, such as a missing field or failed cast, is logged and ends the styling.
     */
    public void setUpErrorLayout(final TextInputLayout errorLayout, final Map attrs) {
        if (errorLayout != null && attrs != null) {
            if (errorLayout.isErrorEnabled()) {
                try {
                    final Field fErrorView = TextInputLayout.class.getDeclaredField(ERROR_VIEW_NAME);
                    // Needed because the field is private.
                    fErrorView.setAccessible(true);
                    TextView mErrorView = (TextView) fErrorView.get(errorLayout);
                    // The error view starts hidden; showErrorMessage makes it visible.
                    mErrorView.setVisibility(View.GONE);
                    ViewGroup.LayoutParams mErrorViewParams = mErrorView.getLayoutParams();
                    mErrorViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mErrorView.setLayoutParams(mErrorViewParams);
                    ConfigurationManager.getInstance().setUpTextView(mErrorView, attrs);

                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
            }
        }
    }

    /**
     * Sets the error only when "text" is a String and clears any colour filter on the button's
     * background. The "error_image" swap below runs whether or not the layout step succeeded.
     */
    public void showErrorMessage(final TextInputLayout errorLayout) {
        if (errorLayout != null) {
            if (errorLayout.isErrorEnabled() && errorTextMap != null) {
                try {
                    final Field fErrorView = TextInputLayout.class.getDeclaredField(ERROR_VIEW_NAME);
                    fErrorView.setAccessible(true);
                    final TextView mErrorView = (TextView) fErrorView.get(errorLayout);

                    final Object message = errorTextMap.get("text");
                    mErrorView.setVisibility(View.VISIBLE);
                    if (message instanceof String) {
                        errorLayout.setError((String) message);
                    }
                    Drawable bgr = getBackground();
                    if (bgr != null) {
                        bgr.clearColorFilter();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
            }

        }

        if (map != null) {
            final Object errorImage = map.get("error_image");
            if (errorImage instanceof String) {
                final String assetToLoad = ConfigurationManager.getInstance().getAsset((String) errorImage);
                if (assetToLoad != null) {
                    new LoadBackgroundTask(this, assetToLoad).run();
                }
            }
        }
    }

    /**
     * Reverses showErrorMessage: it hides the error view, clears the error and loads the normal
     * "image" asset.
     */
    public void hideErrorMessage(final TextInputLayout errorLayout) {
        if (errorLayout != null && errorLayout.isErrorEnabled()) {
            try {
                final Field fErrorView = TextInputLayout.class.getDeclaredField(ERROR_VIEW_NAME);
                fErrorView.setAccessible(true);
                final TextView mErrorView = (TextView) fErrorView.get(errorLayout);
                mErrorView.setVisibility(View.GONE);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            // Runs even when the reflection step failed.
            errorLayout.setError(null);
        }
        if (map != null) {
            final Object image = map.get("image");
            if (image instanceof String) {
                final String assetToLoad = ConfigurationManager.getInstance().getAsset((String) image);
                if (assetToLoad != null) {
                    new LoadBackgroundTask(this, assetToLoad).run();
                }
            }
        }
    }

    /**
     * Without a map, or with a non-String "date_format", the current pattern is kept, including
     * one set from an earlier map.
     */
    private void initFormat() {
        if (map == null) {
            return;
        }

        Object dateFormatObject = map.get("date_format");
        if (dateFormatObject instanceof String) {
            final String result = (String) dateFormatObject;
            simpleDateFormat = DateTimeFormat.forPattern(result);
        }
    }

    @Override
    public void setSection(String section) {
        // Drops a map looked up for the old section; a map set on a view without a section stays.
        if (mSection != null && !TextUtils.equals(mSection, section)) {
            // A null map makes setUpView look it up again for the new section.
            map = null;
        }
        mSection = section;
        setUpView();
    }

    @Override
    @Nullable
    public String getSection() {
        return mSection;
    }

    @Override
    public HashMap<String, String> mapAttributes() {
        final HashMap<String, String> hashMap = new HashMap<String, String>();

        hashMap.put("controlId", mControlId);
        hashMap.put("section", mSection);
        hashMap.put("synchronous", Boolean.toString(mSynchronous));

        return hashMap;
    }

    @Override
    public int[] getNinePatchData() {
        return mNinePatchData;
    }

    @Override
    public void initNinePatchData(final int[] ninePatchData) {
        mNinePatchData = ninePatchData;
    }

    @Override
    public void setReversed(final Boolean b) {
        if (b != null) {
            isRev = b;
        }
    }

    @Override
    public boolean isReversed() {
        return isRev;
    }

    /**************************************************************************
     *
     * Getters and Setters
     *
     *************************************************************************/

    /**
     * Initialize the control with map.
     *
     * @param map Map with attributes
     */
    public void setMap(final Map map) {
        // Replaces the map and applies it at once; setTextSaveStyle and addClickActions later
        // replace it with a copy.
        this.map = map;
        setUpView();
    }

    public Map<String, Object> getMap() {
        return map;
    }

    /**
     * Stores the map without applying it; the next setUpView or setTextSaveStyle uses it.
     */
    public void setMapWithoutSetUp(final Map map) {
        this.map = map;
    }

    /**************************************************************************
     *
     * Public Nethods
     *
     *************************************************************************/
    public void validate() {
        // Valid when there is text or the button is optional: empty and mandatory gives false, "x"
        // gives true. Unlike the text field's check, the listener is called on every run, even
        // when nothing changed.
        mValid = this.getText().length() > 0 || !mIsMandatory;

        if (mValidationListener != null) {
            mValidationListener.validationChanged(mValid);
        }
        // Error display is driven only for mandatory buttons that captured a layout.
        if (textInputLayout != null && mIsMandatory) {
            if (isValid()) {
                hideErrorMessage(textInputLayout);
            } else {
                showErrorMessage(textInputLayout);
            }
        }
    }

    /**
     * Set the mandatory flag; an empty button is marked invalid
     *
     * @param mandatory true if a value is required
     */
    public void setIsMandatory(final boolean mandatory) {
        // Only forces false when empty and never sets true; the next validate call recomputes the
        // flag from both conditions.
        mIsMandatory = mandatory;

        if (this.getText().length() == 0) {
            mValid = false;
        }
    }

    @Override
    public boolean isValid() {
        return mValid;
    }

    @Override
    public Object getValue() {
        // A value from setValue wins over the displayed text; a Date is returned as the Joda
        // DateTime it was converted to.
        return (value != null) ? value : getText().toString();
    }

    @Override
    public void setValue(Object val) {
        value = val;
        // Strings are shown as they are, and Date or DateTime values are printed with
        // simpleDateFormat; any other type is stored but the text is left unchanged.
        if (val instanceof String) {
            setTextSaveStyle((String) val);
        } else if (val instanceof Date) {
            value = new DateTime(val);
            setTextSaveStyle(simpleDateFormat.print((DateTime) value));
        } else if (val instanceof DateTime) {
            setTextSaveStyle(simpleDateFormat.print((DateTime) val));
        }
    }

    @Override
    public String getKey() {
        // The map must be non-null and its "key" entry a String or null.
        return (String) map.get("key");
    }

    @Override
    public void displayMessage() {

    }

    @Override
    public void setValidationChangeListener(final IOnValidationChangedListener listener) {
        mValidationListener = listener;
    }

    @Override
    public void setTextSaveStyle(final CharSequence text) {
        // Without any map the text is set directly. Otherwise it goes into a copy of the map, so a
        // caller's map is not changed, and setup runs again so the configured style covers the new
        // text.
        if (map == null) {
            map = ConfigurationManager.getInstance().getControlMap(mapAttributes());
        }
        if (map == null) {
            super.setText(text);
        } else {
            map = new HashMap<>(map);
            map.put("text", text);

            setUpView();
        }
    }

    /**
     * Method which allows to add click actions to map.
     *
     * @param map map holding the click actions
     */

    public void addClickActions(Map map) {
        // Works on a copy of the map. Every listed key is copied even when the source lacks it, so
        // a missing key overwrites an existing entry with null. Nothing here calls setUpView.
        if (this.map != null) {
            this.map = new HashMap<>(this.map);
            this.map.put("section_link", map.get("section_link"));
            this.map.put("config_section", map.get("config_section"));
            this.map.put("sub_section_link", map.get("sub_section_link"));
            this.map.put("url", map.get("url"));
            this.map.put("LOCALIZED_URL", map.get("LOCALIZED_URL"));
            this.map.put("url_in_app", map.get("url_in_app"));
            this.map.put("LOCALIZED_URL_IN_APP", map.get("LOCALIZED_URL_IN_APP"));
            this.map.put("phone", map.get("phone"));
            this.map.put("video_url", map.get("video_url"));
            this.map.put("video_guid", map.get("video_guid"));
            this.map.put("LOCALIZED_VIDEO_GUID", map.get("LOCALIZED_VIDEO_GUID"));
            this.map.put("LOCALIZED_VIDEO_URL", map.get("LOCALIZED_VIDEO_URL"));
            this.map.put("email", map.get("email"));
            this.map.put("text_popup", map.get("text_popup"));
            this.map.put("action", map.get("action"));
            this.map.put("sso_link", map.get("sso_link"));
            this.map.put("GA_EVENT", map.get("GA_EVENT"));
        } else {
            Log.e(TAG, "Can't add click actions. Map is null");
        }
    }

    /**
     * Captures a grandparent TextInputLayout so validate can drive it; it neither enables the
     * error nor styles the error view.
     */
    public void updateParent(){
        if (getParent() != null && getParent().getParent() instanceof TextInputLayout) {
            textInputLayout = (TextInputLayout) getParent().getParent();
        }
    }
}
