/*
 * Base for template tiles: each subclass inflates a layout into rootView and calls initField,
 * which looks up the button, three parallax images, image, title and description by id. A view
 * absent from the layout stays null, and the presenter skips null views. setArguments stores the
 * bundle and then runs the presenter's onCreate, so createView must have run first for the views
 * to be filled. setListener hands the parallax listener to each parallax image that was found and
 * calls reuse on it.
 */
package com.brarera.iqos.main.fragments.tiles.discover_product;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.viewpresenter.tile.AbstractTileView;
import com.brarera.iqos.views.parallax_recycler_view.ParallaxImageView;

public abstract class TemplateTile extends AbstractTileView implements TemplateView {

    /**
     * Built at field initialisation with this tile; it reaches the views only through the
     * TemplateView getters.
     */
    private TemplatePresenter presenter = new TemplatePresenterImpl(this);
    /**
     * Null until setListener runs; subclasses read it through getListener in scrollChange.
     */
    private ParallaxImageView.ParallaxImageListener listener;


    private ConfigurableButton button;
    private ParallaxImageView parallaxMain;
    private ParallaxImageView parallax1;
    private ParallaxImageView parallax2;
    private ImageView image;
    private ConfigurableTextView title;
    private ConfigurableTextView description;

    public ParallaxImageView.ParallaxImageListener getListener() {
        return listener;
    }

    /**
     * Call after initField: only parallax views already found get the listener, since initField
     * does not apply it.
     */
    @Override
    public void setListener(ParallaxImageView.ParallaxImageListener listener) {
        this.listener = listener;
        if (parallaxMain != null) {
            parallaxMain.setListener(listener);
            parallaxMain.reuse();
        }
        if (parallax1 != null) {
            parallax1.setListener(listener);
            parallax1.reuse();
        }
        if (parallax2 != null) {
            parallax2.setListener(listener);
            parallax2.reuse();
        }
    }

    /**
     * Assigned by each subclass's createView; initField and getRootView read it.
     */
    protected View rootView;

    protected TemplateTile(Activity activity, ViewGroup parentView) {
        super(activity, parentView);
    }

    public TemplateTile(Activity activity, ViewGroup parentView, Bundle arguments) {
        super(activity, parentView, arguments);
    }


    /**
     * rootView must be assigned before this runs.
     */
    protected void initField() {
        button = (ConfigurableButton) rootView.findViewById(R.id.button);
        parallaxMain = (ParallaxImageView) rootView.findViewById(R.id.parallax_main);
        parallax1 = (ParallaxImageView) rootView.findViewById(R.id.parallax_1);
        parallax2 = (ParallaxImageView) rootView.findViewById(R.id.parallax_2);
        title = (ConfigurableTextView) rootView.findViewById(R.id.title);
        description = (ConfigurableTextView) rootView.findViewById(R.id.description);
        image = (ImageView) rootView.findViewById(R.id.image);
    }

    @Override
    public ConfigurableTextView getTitle() {
        return title;
    }

    @Override
    public ConfigurableTextView getDescription() {
        return description;
    }

    @Override
    protected void onViewCreated() {

    }

    @Override
    public void setArguments(Bundle arguments) {
        // The superclass call comes first so that onCreate, which reads getArguments, sees this
        // bundle.
        super.setArguments(arguments);
        presenter.onCreate();
    }

    @Override
    public void setOpenDetailListener(Runnable runnable) {

    }

    /**
     * "NONE" defaults are replaced in each lettered template subclass.
     */
    @Override
    protected String getDefaultSection() {
        return "NONE";
    }

    @Override
    public String getType() {
        return "NONE";
    }

    @Override
    public ConfigurableButton getButton() {
        return button;
    }

    @Override
    public ParallaxImageView getParallaxImageViewMain() {
        return parallaxMain;
    }

    @Override
    public ParallaxImageView getParallaxImageView() {
        return parallax1;
    }

    @Override
    public ImageView getImage() {
        return image;
    }

    @Override
    public ParallaxImageView getParallaxImageViewSecond() {
        return parallax2;
    }

    @Override
    public View getRootView() {
        return rootView;
    }
}
