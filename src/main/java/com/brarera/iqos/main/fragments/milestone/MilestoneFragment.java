/*
 * Fragment shown as an overlay for milestone screens: it inflates the milestone layout, keeps its
 * three texts, background image and bottom button, and hands filling the screen and button clicks
 * to its presenter.
 */
package com.brarera.iqos.main.fragments.milestone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.OverlayFragment;

public class MilestoneFragment extends OverlayFragment implements MilestoneView {

    private ConfigurableTextView upperText;
    private ConfigurableTextView titleText;
    private ConfigurableTextView descriptionText;
    private ConfigurableImageView background;
    private View bottomButton;

    /**
     * Created with the fragment so onCreateView can call it; the presenter reaches the views found
     * there through the getters below.
     */
    private MilestonePresenter presenter = new MilestonePresenterImpl(this);

    public MilestoneFragment() {
        super();
        // MILESTONE is also the section from which the presenter reads the default background.
        mSection = "MILESTONE";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.milestone, container, false);

        upperText = (ConfigurableTextView) rootView.findViewById(R.id.upper_text);
        titleText = (ConfigurableTextView) rootView.findViewById(R.id.title_text);
        descriptionText = (ConfigurableTextView) rootView.findViewById(R.id.description_text);
        bottomButton = rootView.findViewById(R.id.bottom_button);
        // The presenter decides whether a click removes the overlay, pops the back stack or acts
        // as back.
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onBottomButtonClick();
            }
        });
        background = (ConfigurableImageView) rootView.findViewById(R.id.milestone_background);


        // Called only after every view field is found, since the presenter writes into those views
        // straight away.
        presenter.onCreate();
        return rootView;
    }


    @Override
    public ConfigurableTextView getUpperText() {
        return upperText;
    }

    @Override
    public ConfigurableTextView getTitleText() {
        return titleText;
    }

    @Override
    public ConfigurableTextView getDescriptionText() {
        return descriptionText;
    }

    @Override
    public ConfigurableImageView getBackground() {
        return background;
    }

}
