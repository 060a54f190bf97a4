/*
 * Template F tile: inflates the tempate_f layout, binds its views through initField and reports
 * "TEMPLATE_F" as both default section and type.
 */
package com.brarera.iqos.main.fragments.tiles.discover_product;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;

public class FTemplateTile extends TemplateTile {
    protected FTemplateTile(Activity activity, ViewGroup parentView) {
        super(activity, parentView);
    }

    public FTemplateTile(Activity activity, ViewGroup parentView, Bundle arguments) {
        super(activity, parentView, arguments);
    }

    @Override
    protected View createView() {
        rootView = activity.getLayoutInflater().inflate(R.layout.tempate_f, parentView, false);
        // initField must follow inflation because it looks views up in rootView.
        initField();
        return rootView;
    }

    @Override
    public void scrollChange() {

    }

    @Override
    protected String getDefaultSection() {
        return "TEMPLATE_F";
    }

    @Override
    public String getType() {
        return "TEMPLATE_F";
    }
}
