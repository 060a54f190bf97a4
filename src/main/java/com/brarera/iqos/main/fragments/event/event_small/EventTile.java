/*
 * Tile form of the small event card, built on AbstractTileView and sharing its layout and
 * presenter with EventSmallFragment. createView inflates the layout and looks up the widgets.
 * setArguments then stores the bundle and runs the presenter, which reads the widgets through the
 * getters, so they must already be assigned when setArguments runs. The learn-more button opens
 * the detail screen through a runnable supplied by the caller.
 */
package com.brarera.iqos.main.fragments.event.event_small;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.viewpresenter.tile.AbstractTileView;

public class EventTile extends AbstractTileView implements EventSmallView{

    private EventSmallPresenter presenter;

    private ConfigurableTextView title;
    private ConfigurableTextView subTitle;
    private ConfigurableTextView description;
    private ConfigurableButton learnMoreButton;

    protected EventTile(Activity activity, ViewGroup parentView) {
        super(activity, parentView);
        // Each constructor makes its own presenter bound to this tile.
        presenter = new EventSmallPresenterImpl(this);
    }

    public EventTile(Activity activity, ViewGroup parentView, Bundle args) {
        super(activity, parentView, args);
        presenter = new EventSmallPresenterImpl(this);
    }

    @Override
    protected View createView() {

        View root = activity.getLayoutInflater().inflate(R.layout.small_event, parentView, false);

        title = (ConfigurableTextView) root.findViewById(R.id.title);
        subTitle = (ConfigurableTextView) root.findViewById(R.id.subtitle);
        description = (ConfigurableTextView) root.findViewById(R.id.description);
        learnMoreButton = (ConfigurableButton) root.findViewById(R.id.learn_more_button);

        return root;
    }

    @Override
    protected void onViewCreated() {

    }

    @Override
    public void setArguments(Bundle args) {
        // The bundle is stored before the presenter runs, because the presenter reads it back
        // through getArguments.
        super.setArguments(args);
        presenter.onCreate();
    }


    @Override
    public void setOpenDetailListener(Runnable openDetailListener){
        // Requires createView to have run, since learnMoreButton is null until then.
        learnMoreButton.setOnClickListener(v -> openDetailListener.run());
    }

    @Override
    protected String getDefaultSection() {
        // Same section name as the one EventSmallFragment sets in mSection.
        return "EVENT_SMALL";
    }


    @Override
    public String getType() {
        return "EVENT";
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
    public ConfigurableButton getLearnMoreButton() {
        return learnMoreButton;
    }
}
