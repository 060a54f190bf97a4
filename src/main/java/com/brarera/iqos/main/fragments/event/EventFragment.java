/*
 * Shows the detail screen for one event. It inflates the event layout once and reuses it when the
 * view is recreated, looks up the text fields and the RSVP button, and hands them to an
 * EventPresenterImpl that fills them from configuration and arguments. The presenter is built and
 * started in onViewCreated, after onCreateView has assigned the fields it reads. While resumed,
 * the fragment registers a back-press runnable with the hosting GlobalActivity that stops the
 * content's animation, and it clears that registration on pause.
 */
package com.brarera.iqos.main.fragments.event;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdefen.support.configurable.views.AnimationContainerView;
import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class EventFragment extends ConfigurableFragment implements EventView {

    private ConfigurableTextView title;
    private ConfigurableTextView subtitle;
    private ConfigurableTextView location;
    private ConfigurableTextView body;
    private ConfigurableButton rsvpButton;
    private ImageView topImage;
    private View spaceView;
    private View backButton;

    private EventPresenter presenter;

    public EventFragment() {
        mSection = "EVENT";
    }

    @Override
    public EventPresenter createPresenter() {
        return new EventPresenterImpl(this);
    }

    /**
     * GlobalActivity runs this on back press while the fragment is resumed. It unregisters itself,
     * then asks the animated content container to stop.
     */
    Runnable onBackListener = new Runnable() {
        @Override
        public void run() {
            ((GlobalActivity) getActivity()).setOnBackPressedListener(null);
            ((AnimationContainerView) content).onStop();
        }

    };

    /**
     * Clearing the listener here means the activity no longer calls into this fragment's content
     * once it leaves the foreground; onResume registers it again.
     */
    @Override
    public void onPause() {
        ((GlobalActivity) getActivity()).setOnBackPressedListener(null);
        super.onPause();
    }

    /**
     * The root view is kept across onCreateView calls. Its root must be an AnimationContainerView,
     * because it is cast to one here and in onBackListener.
     */
    View content;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates only the first time. Later calls reuse the same view, and the field lookups
        // below run again on it.
        if(content == null) {

            content = inflater.inflate(R.layout.event_content, container, false);
        }

        title = (ConfigurableTextView) content.findViewById(R.id.title);
        subtitle = (ConfigurableTextView) content.findViewById(R.id.subtitle);
        location = (ConfigurableTextView) content.findViewById(R.id.location);
        body = (ConfigurableTextView) content.findViewById(R.id.body);
        rsvpButton = (ConfigurableButton) content.findViewById(R.id.rsvp_button);

        ((AnimationContainerView)content).setUpAnimation(getArguments());
        return content;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((GlobalActivity) getActivity()).setOnBackPressedListener(onBackListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The presenter is created here rather than in the constructor, so onCreate sees the
        // fields found in onCreateView. Each view creation makes a new presenter.
        presenter = createPresenter();
        presenter.onCreate();

        backButton =  view.findViewById(R.id.back_button);
        // Back-button clicks go through the presenter, which calls its onBackPressed.
        backButton.setOnClickListener(v -> presenter.onBackButtonClick());

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public ImageView getTopImage() {
        return topImage;
    }

    @Override
    public View getSpaceView() {
        return spaceView;
    }


    @Override
    public ConfigurableTextView getTitle() {
        return title;
    }

    @Override
    public ConfigurableTextView getSubTitle() {
        return subtitle;
    }

    @Override
    public ConfigurableTextView getLocation() {
        return location;
    }

    @Override
    public ConfigurableTextView getBody() {
        return body;
    }

    @Override
    public ConfigurableButton getRsvpButton() {
        return rsvpButton;
    }
}
