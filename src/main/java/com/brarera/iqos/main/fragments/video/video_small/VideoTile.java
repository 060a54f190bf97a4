/*
 * Tile form of the small video block. It inflates the same small_video layout as
 * VideoSmallFragment and serves the same VideoSmallView getters to its own
 * VideoSmallPresenterImpl. Unlike the fragment, it runs the presenter each time arguments are set,
 * not when the view is built. Because the presenter works through the getters, createView must
 * already have assigned the views when setArguments is called.
 */
package com.brarera.iqos.main.fragments.video.video_small;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.viewpresenter.tile.AbstractTileView;

public class VideoTile extends AbstractTileView implements VideoSmallView {

    private ConfigurableTextView title;
    private ConfigurableTextView subTitle;
    private ConfigurableTextView description;
    private ConfigurableButton playButton;

    private VideoSmallPresenter presenter = new VideoSmallPresenterImpl(this);

    protected VideoTile(Activity activity, ViewGroup parentView) {
        super(activity, parentView);
    }

    public VideoTile(Activity activity, ViewGroup parentView, Bundle arguments) {
        super(activity, parentView, arguments);
    }

    @Override
    protected View createView() {
        // Uses the same layout and ids as the fragment, so the presenter works the same way on
        // both.
        View rootView = activity.getLayoutInflater().inflate(R.layout.small_video, parentView, false);

        title = (ConfigurableTextView) rootView.findViewById(R.id.title);
        subTitle = (ConfigurableTextView) rootView.findViewById(R.id.subtitle);
        description = (ConfigurableTextView) rootView.findViewById(R.id.description);
        playButton = (ConfigurableButton) rootView.findViewById(R.id.play_button);

        return rootView;
    }

    @Override
    protected void onViewCreated() {
    }

    /**
     * The superclass call comes first so that the presenter, which reads the arguments back
     * through the view, works on this bundle. Calling this again refills the views.
     */
    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
        presenter.onCreate();
    }

    @Override
    public void setOpenDetailListener(Runnable runnable) {
        //tile doesn't have details
    }

    /**
     * Same section key that the fragment sets in its constructor.
     */
    @Override
    protected String getDefaultSection() {
        return "VIDEO_SMALL";
    }

    @Override
    public String getType() {
        return "VIDEO";
    }

    @Override
    public ConfigurableTextView getTitle() {
        return title;
    }

    @Override
    public ConfigurableTextView getSubTitle() {
        return subTitle;
    }

    @Override
    public ConfigurableTextView getDescription() {
        return description;
    }

    @Override
    public ConfigurableButton getPlayButton() {
        return playButton;
    }
}
