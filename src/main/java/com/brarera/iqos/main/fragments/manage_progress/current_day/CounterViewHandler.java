/*
 * Runs one numeric counter on screen. onCreate stores the views, hides the step buttons and value
 * background, reads the start number from the text and reads optional min, max and step limits
 * from configuration. setEditMode shows and animates the buttons, wires their clicks and remembers
 * the current value. setReadModeAndRestore fades the buttons out, unhooks the clicks and can roll
 * back to that remembered value. Clicks and setValue redraw the number through updateValueView,
 * which cross-fades the old text in textMockValue into the new text in textValue. onCreate must
 * run first, because every other method uses the views it stores.
 */
package com.brarera.iqos.main.fragments.manage_progress.current_day;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;

import com.annimon.stream.Objects;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.helpers.animation.AnimationHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.util.Locale;
import java.util.Map;

class CounterViewHandler {
    private final String configSection;
    /**
     * Null means no number yet: the click handlers then jump to MIN_VALUE, getStringValue returns
     * null and getValue stores 0.
     */
    private Integer counterValue;
    /**
     * Snapshot taken by setEditMode and setValue, copied back into counterValue when
     * setReadModeAndRestore is asked to restore.
     */
    private Integer oldCounterValue;

    /**
     * Captured once in onCreate because animateTextValueEnabled calls setTextColor(int), which
     * replaces the text's color list with one color, so the per-state colors must be read from
     * this copy.
     */
    private ColorStateList textValueColors;
    private String oldValue;
    /**
     * Last string handed to updateValueView or restored on cancel; it is used to skip redrawing
     * unchanged text and becomes the outgoing text of the mock view.
     */
    private String previewValue;
    private boolean isEditModeEntered;

    private View decrementButton;
    private View incrementButton;
    private ConfigurableTextView textValue;
    private ConfigurableTextView textMockValue;
    private View backgroundValue;
    private View description;

    /**
     * Defaults give a range of 0 to Integer.MAX_VALUE with step 1, and onCreate may overwrite them
     * from configuration.
     */
    private int MIN_VALUE = 0;
    private int MAX_VALUE = Integer.MAX_VALUE;
    private int STEP = 1;

    CounterViewHandler(String configSection) {
        this.configSection = configSection;
    }

    public void onCreate(View incrementButton,
                         View decrementBtn,
                         ConfigurableTextView textValue, ConfigurableTextView textMockValue,
                         View bgrValue, View description,
                         String container) {
        incrementButton.setVisibility(View.GONE);
        decrementBtn.setVisibility(View.GONE);
        bgrValue.setVisibility(View.GONE);

        this.incrementButton = incrementButton;
        this.decrementButton = decrementBtn;
        this.backgroundValue = bgrValue;
        this.description = description;
        this.textValue = textValue;
        this.textValueColors = this.textValue.getTextColors();
        this.textMockValue = textMockValue;

        // Read before the limits are loaded, so the start value is not clamped to them.
        counterValue = getStartCounterValue();

        // config values
        Map section = ConfigurationManager.getInstance().getControlMap(configSection, container);
        if (section != null) {
            Object valueObject = section.get("VALUE");
            if (valueObject instanceof Map) {
                Map value = (Map) valueObject;
                Object minObject = value.get("min_value");
                // Only strings of digits pass, so "-5", "2.5" or a numeric non-string entry leave
                // the default in place.
                if (minObject instanceof String && matchesNumber((String) minObject)) {
                    MIN_VALUE = Integer.valueOf((String) minObject);
                }

                Object maxObject = value.get("max_value");
                if (maxObject instanceof String && matchesNumber((String) maxObject)) {
                    MAX_VALUE = Integer.valueOf((String) maxObject);
                }

                Object stepObject = value.get("step");
                if (stepObject instanceof String && matchesNumber((String) stepObject)) {
                    STEP = Integer.valueOf((String) stepObject);
                }
            }

        }

    }

    /**
     * Text "12" gives 12; empty text or "1a" gives null.
     */
    private Integer getStartCounterValue() {
        Integer value = null;
        CharSequence text = textValue.getText();
        if (text != null && matchesNumber(text.toString())) {
            value = Integer.valueOf(text.toString());
        }
        return value;
    }

    /**
     * Requires one or more ASCII digits and nothing else, so the empty string fails.
     */
    private boolean matchesNumber(String value) {
        return value.matches("^\\d+$");
    }

    /**
     * Clamped at the floor: with MIN_VALUE 0, STEP 5 and value 3, the value becomes -2 and then 0.
     */
    private void onNegativeClick() {
        if (counterValue == null) {
            counterValue = MIN_VALUE;
        } else {
            counterValue -= STEP;
            if (counterValue < MIN_VALUE) {
                counterValue = MIN_VALUE;
            }
        }
        updateValueView();
    }

    /**
     * Clamped at the ceiling: with MAX_VALUE 10, STEP 5 and value 8, the value becomes 13 and then
     * 10.
     */
    private void onPositiveClick() {
        if (counterValue == null) {
            counterValue = MIN_VALUE;
        } else {
            counterValue += STEP;
            if (counterValue > MAX_VALUE) {
                counterValue = MAX_VALUE;
            }
        }
        updateValueView();
    }

    void setEditMode() {
        isEditModeEntered = true;

        // show view
        incrementButton.setVisibility(View.VISIBLE);
        decrementButton.setVisibility(View.VISIBLE);
        backgroundValue.setVisibility(View.VISIBLE);

        // animate showing
        float moveXPixels = 2;
        // Alpha is reset to 1 because setReadModeAndRestore sets it to 0 when edit mode was never
        // entered.
        incrementButton.setAlpha(1f);
        decrementButton.setAlpha(1f);
        backgroundValue.setAlpha(1f);
        // Mirrored slide-in: the increment button starts at -2 and the decrement button at +2,
        // both measured relative to the view itself.
        new AnimationHelper().moveFrom(-moveXPixels, 0, Animation.RELATIVE_TO_SELF)
                .alpha(0, 1f).startAnimation(incrementButton);
        new AnimationHelper().moveFrom(moveXPixels, 0, Animation.RELATIVE_TO_SELF)
                .alpha(0, 1f).startAnimation(decrementButton);
        new AnimationHelper().alpha(0, 1f).startAnimation(backgroundValue);

        // remember the value to restore on cancel
        oldValue = textValue.getText().toString();
        // Blank text is replaced with MIN_VALUE, so that value is shown and is also what a cancel
        // restores.
        if (oldValue.isEmpty()) {
            String minValueString = Integer.toString(MIN_VALUE);
            textValue.setTextSaveStyle(minValueString);
            oldValue = minValueString;
        }
        // counterValue can still be null here even though the text now shows MIN_VALUE.
        oldCounterValue = counterValue;

        // listeners
        incrementButton.setOnClickListener(view -> onPositiveClick());
        decrementButton.setOnClickListener(view -> onNegativeClick());

        // animations
        Integer colorFrom = textValueColors.getColorForState(textValue.getDrawableState(), Color.BLACK);
        textValue.setEnabled(true);
        description.setEnabled(true);
        textValue.setActivated(false);
        description.setActivated(false);
        Integer colorTo = textValueColors.getColorForState(textValue.getDrawableState(), Color.BLACK);
        animateTextValueEnabled(colorFrom, colorTo);
    }

    /**
     * ArgbEvaluator blends each channel separately, and every frame sets one fixed color on
     * textValue.
     */
    private void animateTextValueEnabled(int colorFrom, int colorTo) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.addUpdateListener(animator -> textValue.setTextColor((int) animator.getAnimatedValue()));
        colorAnimation.start();
    }

    /**
     * When isRestore is true, the text, counter and previewValue go back to what setEditMode
     * saved; when it is false, the edits stay.
     */
    void setReadModeAndRestore(boolean isRestore) {
        // hide view
        if (!isEditModeEntered) {
            incrementButton.setAlpha(0);
            decrementButton.setAlpha(0);
            backgroundValue.setAlpha(0);
        }
        // The views are made visible so the hide animation can run, and they stay visible with
        // alpha-driven hiding and no listeners.
        incrementButton.setVisibility(View.VISIBLE);
        decrementButton.setVisibility(View.VISIBLE);
        backgroundValue.setVisibility(View.VISIBLE);
        float moveXPixels = 2;
        new AnimationHelper().moveTo(-moveXPixels, 0, Animation.RELATIVE_TO_SELF)
                .alpha(1f, 0).startAnimation(incrementButton);
        new AnimationHelper().moveTo(moveXPixels, 0, Animation.RELATIVE_TO_SELF)
                .alpha(1f, 0).startAnimation(decrementButton);
        new AnimationHelper().alpha(1f, 0).startAnimation(backgroundValue);

        // restore state value
        if (isRestore) {
            textValue.setTextSaveStyle(oldValue);
            counterValue = oldCounterValue;
            // Keeps previewValue matching the restored text, so the next updateValueView compares
            // against what is actually shown.
            previewValue = oldValue;
        }

        // remove listeners
        incrementButton.setOnClickListener(null);
        decrementButton.setOnClickListener(null);
    }

    /**
     * Uses the same before-and-after color capture as setEditMode, and isConverted sets enabled
     * and activated together on both views.
     */
    void setLightTextStyle(boolean isConverted) {
        Integer colorFrom = textValueColors.getColorForState(textValue.getDrawableState(), Color.BLACK);
        textValue.setEnabled(isConverted);
        description.setEnabled(isConverted);
        description.setActivated(isConverted);
        textValue.setActivated(isConverted);
        Integer colorTo = textValueColors.getColorForState(textValue.getDrawableState(), Color.BLACK);
        animateTextValueEnabled(colorFrom, colorTo);
    }

    public String getStringValue() {
        return counterValue != null
                ? Integer.toString(counterValue)
                : null;
    }

    /**
     * Has a side effect: a null value is stored as 0, so a later getStringValue returns "0"
     * instead of null.
     */
    public Integer getValue() {
        if (counterValue == null) {
            counterValue = 0;
        }
        return counterValue;
    }

    /**
     * Truncates toward zero (3.7 gives 3, -1.5 gives -1) without clamping, and sets both values so
     * a later restore returns here; a null argument is ignored.
     */
    public void setValue(Float value) {
        if (value != null) {
            counterValue = value.intValue();
            oldCounterValue = value.intValue();
            updateValueView(counterValue.toString());
        }
    }

    private void updateValueView() {
        String stringValue = String.format(Locale.getDefault(), "%d", counterValue);
        updateValueView(stringValue);
    }

    private void updateValueView(String stringValue) {
        // Does nothing when the string is unchanged; otherwise, over 200 ms, the mock view slides
        // up 20% and fades out with the old text while textValue fades in from 20% below with the
        // new text.
        if (!Objects.equals(previewValue, stringValue)) {
            // The old text is copied into a local so the start callback, which may run after
            // previewValue is reassigned below, still shows it.
            String savedText = previewValue;
            textMockValue.setVisibility(View.VISIBLE);
            textValue.setVisibility(View.VISIBLE);
            new AnimationHelper()
                    .alpha(1, 0).setDuration(100 * 2)
                    .moveTo(0f, -0.2f, Animation.RELATIVE_TO_SELF)
                    .setAnimationStart(() -> textMockValue.setTextSaveStyle(savedText))
                    .setAnimationEnd(() -> {
                        // The mock view is hidden once its fade-out ends, so only textValue stays
                        // on screen.
                        textMockValue.setVisibility(View.GONE);
                    }).startAnimation(textMockValue);

            new AnimationHelper()
                    .alpha(0, 1).setDuration(100 * 2)
                    .moveFrom(0f, 0.2f, Animation.RELATIVE_TO_SELF)
                    .setAnimationStart(() -> textValue.setTextSaveStyle(stringValue))
                    .startAnimation(textValue);

            previewValue = stringValue;
        }
    }

    Integer getOldCounterValue() {
        return oldCounterValue;
    }
}
