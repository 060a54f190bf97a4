/*
 * Tile for the B layout: createView inflates the layout and keeps its shadow view, setArguments
 * builds and runs a B presenter that colours that shadow, and scrollChange fades the button and
 * shadow together as the tile scrolls. The presenter reads getShadowView, so the shadow must be
 * found by createView before setArguments is called.
 */
package com.brarera.iqos.main.fragments.tiles.discover_product.b_template;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.tiles.discover_product.TemplateTile;

public class BTemplateTile extends TemplateTile implements BTemplateView {
    private BTemplatePresenterImpl secondaryPresenter;
    private View shadow;

    protected BTemplateTile(@NonNull Activity context, @Nullable ViewGroup contentContainer) {
        super(context, contentContainer);
    }

    public BTemplateTile(@NonNull Activity context, @Nullable ViewGroup contentContainer, @NonNull Bundle args) {
        super(context, contentContainer, args);
    }

    @NonNull
    @Override
    protected View createView() {
        rootView = activity.getLayoutInflater().inflate(R.layout.tempate_b, parentView, false);
        initField();
        shadow = rootView.findViewById(R.id.shadow);
        return rootView;
    }

    @Override
    public void setArguments(@NonNull final Bundle args) {
        super.setArguments(args);
        // A fresh presenter is built on each call, so every new bundle is applied once through
        // onCreate.
        secondaryPresenter = new BTemplatePresenterImpl(this);
        secondaryPresenter.onCreate();
    }

    @Override
    public void scrollChange() {
        getParallaxImageView().doTranslate();
        getParallaxImageViewSecond().doTranslate();
        // A zero height means the layout has not been measured yet, so the fade is skipped.
        if (rootView.getHeight() > 0) {
            final int[] buttonLocation = new int[2];
            getButton().getLocationOnScreen(buttonLocation);
            final int[] bounds = getListener().requireValuesForTranslate();
            if (bounds != null) {
                final int maxY = bounds[2];
                final int minY = bounds[3];
                // Alpha is the button's bottom edge over the midpoint of the third and fourth
                // bounds, minus one, then squared: with bounds 1000 and 600 (midpoint 800), a
                // bottom at 1200 gives 0.5 and alpha 0.25, at 800 gives 0, and at 400 gives -0.5,
                // which squaring also turns to 0.25.
                final float alpha = (float) ((buttonLocation[1] + getButton().getHeight()) / ((maxY + minY) / 2d)) - 1f;
                getButton().setAlpha(alpha * alpha);
                shadow.setAlpha(alpha * alpha);
            }
        }
    }

    @NonNull
    @Override
    protected String getDefaultSection() {
        return "TEMPLATE_B";
    }

    @Override
    public String getType() {
        return "TEMPLATE_B";
    }

    @Override
    public View getShadowView() {
        return shadow;
    }
}
