/*
 * Builds the K template tile from its layout and exposes its background, gallery image, tab
 * indicator and title through KTemplateView. Setting arguments creates a fresh
 * KTemplatePresenterImpl and runs its onCreate, which reads those views. createView must therefore
 * have filled the fields before then. The tile ignores scrollChange, because the presenter drives
 * its parallax through ScrollListener.
 */
package com.brarera.iqos.main.fragments.tiles.discover_product.k_template;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.tiles.discover_product.TemplateTile;

/**
 * Implementation of the K template.
 */
public class KTemplateTile extends TemplateTile implements KTemplateView {

    /**
     * Replaced on each setArguments call, and each new instance parses the bundle once.
     */
    private KTemplatePresenterImpl secondaryPresenter;

    private ConfigurableImageView background;
    private ImageView image;
    private TabLayout tabLayout;
    private TextView tabTitle;

    protected KTemplateTile(Activity activity, ViewGroup parentView) {
        super(activity, parentView);
    }

    public KTemplateTile(Activity activity, ViewGroup parentView, Bundle arguments) {
        super(activity, parentView, arguments);
    }

    @Override
    protected View createView() {
        // Inflated against the parent for layout params but not attached to it.
        rootView = activity.getLayoutInflater().inflate(R.layout.tempate_k, parentView, false);

        background = (ConfigurableImageView) rootView.findViewById(R.id.background);
        image = (ImageView) rootView.findViewById(R.id.image_gallery);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        tabTitle = (TextView) rootView.findViewById(R.id.tab_title);

        initField();

        return rootView;
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        secondaryPresenter = new KTemplatePresenterImpl(this);
        secondaryPresenter.onCreate();
    }

    @Override
    public void scrollChange() {
    }

    @Override
    protected String getDefaultSection() {
        return "TEMPLATE_K";
    }

    @Override
    public String getType() {
        return "TEMPLATE_K";
    }

    @Override
    public ConfigurableImageView getBackground() {
        return background;
    }

    @Override
    public TabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public TextView getTabTitle() {
        return tabTitle;
    }

    @Override
    public ImageView getGalleryImage() {
        return image;
    }
}
