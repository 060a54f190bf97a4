/*
 * A foreground color span whose color can be swapped for a separate disabled color at runtime;
 * updateDrawState paints with getForegroundColor, so a setDisabled call changes the color used on
 * the next draw.
 */
package com.brarera.iqos.views.span;

import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

public class StateForegroundColorSpan extends ForegroundColorSpan {
    private boolean isDisabled;

    private int disabledColor;

    public StateForegroundColorSpan(int color) {
        super(color);
    }

    @Override
    public int getForegroundColor() {
        return isDisabled ? disabledColor : super.getForegroundColor();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(getForegroundColor());
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    public void setDisabledColor(int disabledColor) {
        this.disabledColor = disabledColor;
    }
}
