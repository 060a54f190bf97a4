package com.obdefen.support.configurable.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.obdefen.support.configurable.interfaces.IConfigurable;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.Logger.Logger;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;

import java.util.HashMap;
import java.util.Map;

/**
 * Configurable Checkbox.
 */
public class ConfigurableCheckbox extends AppCompatCheckBox implements IConfigurable {

    //region Private Global Variables

    /**
     * Holds the class tag for logs.
     */
    private static final String TAG =
            ConfigurableCheckbox.class.getSimpleName();

    /**
     * Holds the default checked color for the checkbox.
     */
    private static final String CHECKED_COLOR =
            "#1DDDAF";

    //endregion

    //region Attributes

    /**
     * Holds the default color int for parsing purposes.
     */
    private static final int CHECKED_COLOR_INT =
            Color.parseColor(CHECKED_COLOR);

    /**
     * Holds the id of the control on the section.
     */
    private String mControlId;

    /**
     * Holds the identifier of the section in the configuration.
     */
    private String mSection;

    /**
     * State of the switch placement.
     */
    private boolean isRev = false;

    //endregion

    //region Constructors

    /**
     * Instantiates a new configurable checkbox.
     *
     * @param context the context
     */
    public ConfigurableCheckbox(Context context) {
        super(context);

        setUpView();
    }

    /**
     * Instantiates a new configurable checkbox.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public ConfigurableCheckbox(Context context,
                                AttributeSet attrs) {
        super(context, attrs);

        // Attributes are not read in the layout editor, so the preview keeps a null section and
        // the default color.
        if (!isInEditMode()) {
            this.readAttributes(context, attrs);
        }

        // Runs after readAttributes so the section from XML is already set; without one the
        // default color is used.
        setUpView();
    }

    /**
     * Instantiates a new configurable checkbox.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attrs
     */
    public ConfigurableCheckbox(Context context,
                                AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (!isInEditMode()){
            this.readAttributes(context, attrs);
        }

        setUpView();
    }

    //endregion

    //region Attributes Handling

    /**
     * Reads the attributes and assigns the data to the class variables.
     *
     * @param context The context.
     * @param attrs   The attributes.
     */
    private void readAttributes(Context context,
                                AttributeSet attrs) {

        // Gets the values.
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.ConfigurableCheckbox
        );

        // Gets the indexes.
        int count = typedArray.getIndexCount();

        // Reads the elements.
        for(int i = 0; i < count; ++i){
            int attr = typedArray.getIndex(i);

            switch(attr){

                // The switch uses the raw styleable index, so these cases must follow the order of
                // the ConfigurableCheckbox attributes.
                case 0: // controlId
                    mControlId = typedArray.getString(attr);
                    break;

                case 1: // section
                    mSection = typedArray.getString(attr);
                    break;
            }
        }

        // The TypedArray must be recycled once read; values are copied into the fields first.
        typedArray.recycle();

    }

    //endregion

    //region Configurable Elements

    @Override
    public void setUpView() {
        /**
         * Color string.
         */
        String color = null;

        // With no section the config lookup is skipped and the default checked color is used.
        if (mSection != null) {

            Map<String, Object> section =
                    ConfigurationManager.getInstance().getSection(mSection);

            Map<String, Object> checkbox = null;
            if (section != null){
                checkbox = JsonValidator.map(section.get("CHECKBOX"));
            }

            // An empty CHECKBOX map is treated like a missing one, so the default color applies.
            if (checkbox != null && !checkbox.isEmpty()){
                color = JsonValidator.cast(checkbox.get("color"), String.class);
            }
        }

        if (color == null) {
            color = CHECKED_COLOR;
        }

        int colorInt;

        // An unparseable color string from the configuration falls back to the default and is
        // logged instead of throwing.
        try {
            // tries to parse the color
            colorInt = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            // sets the default
            colorInt = CHECKED_COLOR_INT;
            Logger.exception(e);
        }

        // Only the checked state gets an entry, so the tint applies when checked; in other states
        // no entry matches.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}
        };

        int[] colors = new int[]{
                colorInt
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);

        setSupportButtonTintList(colorStateList);
    }

    @Override
    public void setReversed(Boolean b) {
        // A null argument leaves the current reversed state unchanged.
        if ((b != null)){
            isRev =b;
        }
    }

    @Override
    public boolean isReversed() {
        return isRev;
    }

    @Override
    public void setSection(String section) {
        this.mSection = section;

        // Changing the section reapplies the tint at once.
        setUpView();
    }

    @Nullable
    @Override
    public String getSection() {
        return mSection;
    }

    @Override
    public HashMap<String, String> mapAttributes() {
        HashMap<String, String> attrsMap = new HashMap<>();
        attrsMap.put("controlId", mControlId);
        attrsMap.put("section", mSection);
        return attrsMap;
    }

    //endregion

}
