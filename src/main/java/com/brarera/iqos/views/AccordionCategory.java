/*
 * Checkable button type that Accordion's click listeners treat as a category header; a category's
 * run of questions and answers ends at the next AccordionCategory. getSection always returns null.
 */
package com.brarera.iqos.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.obdefen.support.configurable.views.CheckableConfigurableButton;

public class AccordionCategory extends CheckableConfigurableButton implements IAccordionControl {
    public AccordionCategory(Context context) {
        super(context);
    }

    public AccordionCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccordionCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    @Nullable
    public String getSection() {
        return null;
    }
}
