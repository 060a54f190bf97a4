/*
 * Marks a text view as an answer row: Accordion's click listeners show, hide or uncheck each
 * AccordionAnswer that directly follows its question.
 */
package com.brarera.iqos.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class AccordionAnswer extends AppCompatTextView implements IAccordionControl {
    public AccordionAnswer(Context context) {
        super(context);
    }

    public AccordionAnswer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccordionAnswer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
