/*
 * Marks text as valid only when it exactly matches one of its suggestion items, tracks that flag
 * and reports changes to listeners. Items arrive through insertDataToAdapter, which sorts them,
 * builds the adapter and runs validation again. Every text change also runs validate, which
 * notifies listeners and the related controller only when the flag flips. While valid, the view
 * adds the custom Valid drawable state; while invalid with text present, onDraw strokes a border
 * in the colour given to setInvalidColor. Configuration comes from XML attributes and
 * ConfigurationManager, keyed by control id, section and synchronous flag. A watcher applies any
 * configured style to non-empty text after each edit.
 */
package com.obdefen.support.configurable.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.obdefen.support.configurable.interfaces.IConfigurable;
import com.obdefen.support.configurable.interfaces.IEditable;
import com.obdefen.support.configurable.interfaces.INinePatchable;
import com.obdefen.support.configurable.interfaces.IOnValidationChangedListener;
import com.obdefen.support.configurable.interfaces.IValidable;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.datamanager.DataManager;
import com.brarera.iqos.main.adapters.AutoCompleterAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfigurableAutoCompleter extends AppCompatAutoCompleteTextView implements IConfigurable, INinePatchable, IValidable, IEditable {
    /**
     * Merged into the drawable state only while mValid is true, so state-list drawables can give
     * the valid look.
     */
    private static final int[] STATE_VALID = {R.attr.Valid};
    /**
     * Passed to the adapter and read by getKey for its "key" entry, so it must be set before
     * getKey is called.
     */
    private Map controlMap;
    /**
     * Sorted suggestion list; while it is null, hasValidValue returns false for any text.
     */
    private List<String> items;
    private String level;
    private Map<Integer, ConfigurableAutoCompleter> levelMap;
    /**
     * Told through checkValidation when items arrive and whenever validity flips.
     */
    private AutoCompletableController relatedController;

    private String mControlId;
    private boolean mSynchronous;
    private String mSection;
    private int[] mNinePatchData;
    private String mValidationRegexp;
    private boolean mIsMandatory;
    private boolean mValid;
    private IOnValidationChangedListener mValidationListener;
    private IOnValidationChangedListener parentListener;
    Paint border;
    /**
     * Border colour; it stays 0, which is fully transparent, until setInvalidColor parses a
     * colour.
     */
    private int color = 0;
    private boolean isRev = false;

    public ConfigurableAutoCompleter(Context context) {
        super(context);
        // Shows suggestions after one typed character; this constructor does not read attributes
        // or call setUpView.
        setThreshold(1);
    }

    public ConfigurableAutoCompleter(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Configuration lookups are skipped when rendering in the layout editor.
        if (!isInEditMode()) {
            readAttributes(context, attrs);
            setUpView();
            setThreshold(1);
        }
    }

    public ConfigurableAutoCompleter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (!isInEditMode()) {
            readAttributes(context, attrs);
            setUpView();
            setThreshold(1);
        }
    }

    public void appendController(AutoCompletableController controller) {
        this.relatedController = controller;
    }

    /**
     * Collections.sort reorders the caller's own list in place, so the list must be mutable; the
     * same list is kept as items.
     */
    public void insertDataToAdapter(List<String> items) {
        this.items = items;
        Collections.sort(this.items);
        AutoCompleterAdapter adapter = new AutoCompleterAdapter(DataManager.getActivity(), android.R.layout.simple_dropdown_item_1line, items, controlMap);
        setAdapter(adapter);
        // Checks the current text against the new items again; invalidate redraws so the border
        // matches the result.
        validate();
        invalidate();
        // The controller is told here even if validity did not change, whereas validate tells it
        // only on a flip.
        if (relatedController != null) {
            relatedController.checkValidation(this);
        }
    }

    public void setControlMap(Map controlMap) {
        this.controlMap = controlMap;
    }

    public boolean hasValidValue() {
        // Whole-text, case-sensitive match: with items ["Paris"], the text "paris" gives false.
        return items != null && items.contains(getValue());
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Controllers of the levels found for this controller, filled by AutoCompletableHelper.
     */
    public Map<Integer, ConfigurableAutoCompleter> getLevelMap() {
        return levelMap;
    }

    public void setLevelMap(Map<Integer, ConfigurableAutoCompleter> levelMap) {
        this.levelMap = levelMap;
    }

    /**
     * Reads the ConfigurableEditText styleable; index 1 and any index above 4 are ignored.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConfigurableEditText);

        final int attrCount = a.getIndexCount();

        for (int i = 0; i < attrCount; i++) {
            final int attr = a.getIndex(i);

            // Indexes into R.styleable.ConfigurableEditText
            switch (attr) {
                case 0:
                    mControlId = a.getString(attr);
                    break;
                case 2:
                    // Id of an integer-array resource with nine-patch data; 0 means none, so
                    // mNinePatchData stays null.
                    final int nineId = a.getResourceId(attr, 0);
                    if (nineId != 0) {
                        mNinePatchData = getResources().getIntArray(nineId);
                    }
                    break;
                case 3:
                    mSection = a.getString(attr);
                    break;
                case 4:
                    // The loop only visits attributes present in the XML, so when this one is
                    // absent mSynchronous keeps its false default.
                    mSynchronous = a.getBoolean(attr, true);
                    break;
                default:
                    break;
            }
        }

        // The TypedArray goes back to the pool and must not be read after this.
        a.recycle();
    }

    public void initWithMap(final Map map) {
        ConfigurationManager.getInstance().setUpConfigurableAutoCompleter(this, map, true);
    }

    @Override
    public void setUpView() {
        ConfigurationManager.getInstance().setUpView(this, mapAttributes());
        // Each call, including each setSection call, registers one more Watcher.
        this.addTextChangedListener(new Watcher());
        validate();
    }

    @Override
    public void setSection(String section) {
        // The section is part of the lookup key, so the view is configured again for it.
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
        final HashMap<String, String> map = new HashMap<String, String>();

        map.put("controlId", mControlId);
        map.put("section", mSection);
        map.put("synchronous", Boolean.toString(mSynchronous));

        return map;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Validating on every edit keeps mValid and the drawable state current as the user types.
        validate();
    }

    @Override
    public int[] getNinePatchData() {
        return mNinePatchData;
    }

    @Override
    public void initNinePatchData(int[] data) {
        mNinePatchData = data;
    }


    public String getValidationRegexp() {
        return mValidationRegexp;
    }

    public void setValidationRegexp(final String regexp) {
        mValidationRegexp = regexp;
    }


    public boolean isMandatory() {
        return mIsMandatory;
    }

    public void setIsMandatory(final boolean isMandatory) {
        mIsMandatory = isMandatory;
    }

    @Override
    public boolean isValid() {
        return mValid;
    }

    @Override
    public void displayMessage() {
    }

    @Override
    public void setValidationChangeListener(IOnValidationChangedListener listener) {
        mValidationListener = listener;
    }

    public void setValidationChangeListenerParent(IOnValidationChangedListener listener) {
        parentListener = listener;
    }


    /**
     * Empty text is valid unless mandatory; non-empty text is valid only if it is an item. With
     * items ["Berlin"], "Ber" gives false and "Berlin" gives true; an empty optional field gives
     * true.
     */
    private void validate() {
        // The old flag is kept so listeners, redraw and controller run only when the result
        // changes.
        final boolean validState = mValid;

        if (getText().length() > 0) {
            mValid = hasValidValue();
        } else {
            mValid = !mIsMandatory;
        }

        if (mValid != validState) {
            if (mValidationListener != null) {
                mValidationListener.validationChanged(mValid);
            }
            if (parentListener != null) {
                parentListener.validationChanged(mValid);
            }
            // Notify that our valid state/drawable state has changed.
            refreshDrawableState();
            if (relatedController != null) {
                relatedController.checkValidation(this);
            }
        }
    }


    private boolean isMatchesRegex(String inRegex) {
        final String text = getText().toString();
        Pattern pattern;
        Matcher matcher;
        final boolean multiLine = (getInputType() &
                InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0;
        // Match as multi-line if newlines are allowed
        if (multiLine) {
            pattern = Pattern.compile(inRegex, Pattern.DOTALL);
            matcher = pattern.matcher(text);
            return matcher.matches();
        }

        return text.matches(inRegex);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the merged Valid state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        // A view that copies its parent's drawable state does not add its own Valid state.
        if (mValid && !isDuplicateParentStateEnabled()) {
            mergeDrawableStates(drawableState, STATE_VALID);
        }

        return drawableState;
    }

    @Override
    public String getValue() {
        return getText().toString();
    }

    @Override
    public String getKey() {
        return (String) controlMap.get("key");
    }

    @Override
    public void setValue(Object val) {
        // val must be a String or null; any other type throws ClassCastException.
        setText((String) val);
        validate();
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

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only non-empty invalid text gets a border; an empty mandatory field draws none.
        if (!mValid && getText().length() > 0) {
            // Created lazily with the current colour when setInvalidColor has not built one.
            if (border == null) {
                border = new Paint();
                border.setColor(color);
                border.setStyle(Paint.Style.STROKE);
                border.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.ep_border));
            }
            // Shifting by the horizontal scroll keeps the rectangle over the visible area when
            // long text scrolls.
            canvas.translate(getScrollX(), 0);
            canvas.drawRect(0, 0, canvas.getWidth(), getHeight(), border);
        }
    }

    public void setInvalidColor(final String colorHex) {
        // Throws IllegalArgumentException for an unknown colour string. The paint is rebuilt so
        // the next draw uses the new colour, but this method does not request a redraw.
        color = Color.parseColor(colorHex);
        border = new Paint();
        border.setColor(color);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.ep_border));
    }

    private class Watcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each non-empty edit looks up this control's map and applies its "style" entry, if
            // any, to the edited text.
            if (s.length() > 0) {
                final Map<String, Object> textFields = ConfigurationManager.getInstance().getControlMap(mapAttributes());
                final String style = (String) textFields.get("style");

                if (style != null) {
                    ConfigurationManager.getInstance().applyStyle(style, s);
                }
            }
        }

    }
}
