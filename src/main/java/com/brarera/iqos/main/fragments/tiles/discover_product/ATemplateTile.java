/*
 * Template A tile: inflates its layout, binds views through initField, and reports "TEMPLATE_A" as
 * both default section and type. On each scroll change it translates both parallax images, then
 * sets the button's alpha from the button's screen y relative to values the parallax listener
 * supplies.
 */
package com.brarera.iqos.main.fragments.tiles.discover_product;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;

public class ATemplateTile extends TemplateTile {
    private static int topMargin = 0;

    protected ATemplateTile(Activity activity, ViewGroup parentView) {
        super(activity, parentView);
    }

    public ATemplateTile(Activity activity, ViewGroup parentView, Bundle arguments) {
        super(activity, parentView, arguments);
    }

    @Override
    protected View createView() {
        rootView = activity.getLayoutInflater().inflate(R.layout.tempate_a, parentView, false);
        initField();
        return rootView;
    }

    @Override
    public void scrollChange() {
        getParallaxImageView().doTranslate();
        getParallaxImageViewSecond().doTranslate();

        // Skips the fade until the tile has been laid out and has a non-zero height.
        if (rootView.getHeight() > 0) {
            int[] positions = new int[2];
            getButton().getLocationOnScreen(positions);
            int y = positions[1];
            // Index 2 is read as a height and index 3 as a y position; a null array skips the
            // fade.
            int[] values = getListener().requireValuesForTranslate();


            if (values != null) {
                int height = values[2];
                int yPos = values[3];

                // Button fades with its distance below the list's vertical centre
                float alpha = (float) ((y - (double) ((yPos * 2 + height) / 2)) / 255.0);
                // The centre uses integer division before widening: yPos 100 and height 400 give
                // 300, so a button at y 555 gets alpha 1.0.
                getButton().setAlpha(alpha);
            }
        }
    }

    @Override
    protected String getDefaultSection() {
        return "TEMPLATE_A";
    }

    @Override
    public String getType() {
        return "TEMPLATE_A";
    }
}
