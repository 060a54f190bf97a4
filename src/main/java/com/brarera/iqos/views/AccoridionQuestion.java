/*
 * Checkable button type that Accordion's listeners treat as a question row; clicking one toggles
 * the AccordionAnswer views right after it, and category clicks show or hide it.
 */
package com.brarera.iqos.views;

import android.content.Context;
import android.util.AttributeSet;

import com.obdefen.support.configurable.views.CheckableConfigurableButton;

public class AccoridionQuestion extends CheckableConfigurableButton implements IAccordionControl {
    public AccoridionQuestion(Context context) {
        super(context);
    }

    public AccoridionQuestion(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccoridionQuestion(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
