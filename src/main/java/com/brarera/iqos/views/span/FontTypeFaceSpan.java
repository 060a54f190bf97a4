package com.brarera.iqos.views.span;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws its text with the given typeface, e.g. a font loaded from the configuration.
 */
public class FontTypeFaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public FontTypeFaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // Set for both drawing and measuring, so text widths are measured with the same typeface
        // that draws them.
        apply(textPaint);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        apply(textPaint);
    }

    private void apply(Paint paint) {
        paint.setTypeface(typeface);
    }
}
