/*
 * Fragment form of the small video block. It inflates the small_video layout, keeps its title,
 * subtitle, description and play button views, and hands them out through the VideoSmallView
 * getters. The presenter is created when the fragment is constructed, but onCreateView calls it
 * only after all four views are looked up, because it fills them at once from the fragment's
 * arguments.
 */
package com.brarera.iqos.main.fragments.video.video_small;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

@Deprecated
public class VideoSmallFragment extends ConfigurableFragment implements VideoSmallView {

    /**
     * Built with this fragment as its view. It reaches the widgets only through the getters, so it
     * cannot run before onCreateView assigns them.
     */
    VideoSmallPresenter presenter = new VideoSmallPresenterImpl(this);
    private ConfigurableTextView title;
    private ConfigurableTextView subTitle;
    private ConfigurableTextView description;
    private ConfigurableButton playButton;

    public VideoSmallFragment() {
        // VideoTile's getDefaultSection returns the same section key.
        mSection = "VIDEO_SMALL";
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.small_video, container, false);

        title = (ConfigurableTextView) rootView.findViewById(R.id.title);
        subTitle = (ConfigurableTextView) rootView.findViewById(R.id.subtitle);
        description = (ConfigurableTextView) rootView.findViewById(R.id.description);
        playButton = (ConfigurableButton) rootView.findViewById(R.id.play_button);

        presenter.onCreate();

        return rootView;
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
