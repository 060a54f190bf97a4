package com.brarera.iqos.views;

import android.content.Context;
import android.support.design.widget.TextInputLayout;

/**
 * Wrapper that FactoryView puts around a built field that has an error text, so the field can show
 * its error below itself.
 */
public class TextLayout extends TextInputLayout {

    /**
     * Only a context constructor exists, so it cannot be inflated from XML.
     */
    public TextLayout(Context context) {
        super(context);
    }
}
