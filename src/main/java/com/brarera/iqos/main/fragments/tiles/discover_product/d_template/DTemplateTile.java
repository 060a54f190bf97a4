/*
 * Tile for the D layout: createView inflates it, setArguments builds and runs a D presenter over
 * the new bundle, and scrollChange shifts the two parallax images on each scroll.
 */
package com.brarera.iqos.main.fragments.tiles.discover_product.d_template;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.tiles.discover_product.TemplateTile;

public class DTemplateTile extends TemplateTile implements DTemplateView {
    private DTemplatePresenterImpl secondaryPresenter;

    protected DTemplateTile(@NonNull Activity context, @Nullable ViewGroup contentContainer) {
        super(context, contentContainer);
    }

    public DTemplateTile(@NonNull Activity context, @Nullable ViewGroup contentContainer, @NonNull Bundle args) {
        super(context, contentContainer, args);
    }

    @NonNull
    @Override
    protected View createView() {
        // Inflating with attachToRoot false returns the layout itself and lets the parent supply
        // only layout parameters; attaching the view is left to the caller.
        rootView = activity.getLayoutInflater().inflate(R.layout.tempate_d, parentView, false);
        initField();
        return rootView;
    }

    @Override
    public void setArguments(@NonNull final Bundle args) {
        super.setArguments(args);
        // The presenter reads getArguments, so super.setArguments has to store the bundle first.
        secondaryPresenter = new DTemplatePresenterImpl(this);
        secondaryPresenter.onCreate();
    }

    @Override
    public void scrollChange() {
        // Only the two parallax images move; unlike the B tile there is no fade.
        getParallaxImageView().doTranslate();
        getParallaxImageViewSecond().doTranslate();
    }

    @NonNull
    @Override
    protected String getDefaultSection() {
        return "TEMPLATE_D";
    }

    @Override
    public String getType() {
        return "TEMPLATE_D";
    }

    @Override
    public ImageView getSecondaryImage() {
        return null;
    }
}
