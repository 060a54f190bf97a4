/*
 * Template M tile: inflates the tempate_m layout, binds its views through initField and reports
 * "TEMPLATE_M" as both default section and type.
 */
package com.brarera.iqos.main.fragments.tiles.discover_product;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;

public class MTemplateTile extends TemplateTile {
    protected MTemplateTile(Activity activity, ViewGroup parentView) {
        super(activity, parentView);
    }

    public MTemplateTile(Activity activity, ViewGroup parentView, Bundle arguments) {
        super(activity, parentView, arguments);
    }

    @Override
    protected View createView() {
        rootView = activity.getLayoutInflater().inflate(R.layout.tempate_m, parentView, false);
        // initField must follow inflation because it looks views up in rootView.
        initField();
        return rootView;
    }

    @Override
    public void scrollChange() {
        getParallaxImageViewMain().doTranslate();
    }

    @Override
    protected String getDefaultSection() {
        return "TEMPLATE_M";
    }

    @Override
    public String getType() {
        return "TEMPLATE_M";
    }
}
