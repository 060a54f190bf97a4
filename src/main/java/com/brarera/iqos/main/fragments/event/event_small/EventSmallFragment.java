/*
 * Fragment form of the small event card. It inflates the small_event layout, finds its three text
 * fields and the learn-more button, and then has an EventSmallPresenterImpl fill them from the
 * fragment arguments. The presenter is made in the constructor but runs only after onCreateView
 * has assigned the fields.
 */
package com.brarera.iqos.main.fragments.event.event_small;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

@Deprecated
public class EventSmallFragment extends ConfigurableFragment implements EventSmallView {

    private EventSmallPresenter presenter;

    private ConfigurableTextView title;
    private ConfigurableTextView subTitle;
    private ConfigurableTextView description;
    private ConfigurableButton learnMoreButton;

    public EventSmallFragment() {

        // The presenter keeps this fragment as its view. It is created before any view exists, so
        // it must not touch the widgets until onCreate.
        presenter = new EventSmallPresenterImpl(this);
        mSection = "EVENT_SMALL";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.small_event, container, false);

        title = (ConfigurableTextView) root.findViewById(R.id.title);
        subTitle = (ConfigurableTextView) root.findViewById(R.id.subtitle);
        description = (ConfigurableTextView) root.findViewById(R.id.description);
        learnMoreButton = (ConfigurableButton) root.findViewById(R.id.learn_more_button);

        // Runs on every view creation, after the lookups above, because onCreate reads the fields
        // through the getters.
        presenter.onCreate();

        return root;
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
