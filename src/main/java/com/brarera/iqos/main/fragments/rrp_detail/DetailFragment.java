/*
 * Displays one detail entry with a video, body texts and up to two related items. onCreateView
 * inflates the layout once, looks up each widget, starts the animation container with the fragment
 * arguments, and then calls the presenter. The presenter fills the widgets through the getters
 * below. While resumed, the fragment registers onBackListener with the hosting GlobalActivity and
 * removes it on pause; the on-screen back control forwards to the activity's own back handling.
 * The root view must be an AnimationContainerView and the host a GlobalActivity, because both are
 * cast.
 */
package com.brarera.iqos.main.fragments.rrp_detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdefen.support.configurable.views.AnimationContainerView;
import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.main.fragments.NavigableFragment;

public class DetailFragment extends NavigableFragment implements DetailView {
    /**
     * Created along with the fragment, before any view exists, so it may call the getters only
     * after onCreateView has assigned them.
     */
    DetailPresenter presenter = new DetailPresenterImpl(this);
    private ConfigurableTextView title;
    private ConfigurableTextView subtitle;
    private ConfigurableTextView body;
    private ConfigurableTextView body2;
    private ConfigurableTextView relatedContentTitle;
    private ConfigurableImageView videoThumbnail;
    private ConfigurableImageView playButton;
    private ConfigurableImageView leftRelatedContentThumbnail;
    private ConfigurableImageView leftPlayButton;
    private ConfigurableImageView rightRelatedContentThumbnail;
    private ConfigurableImageView rightPlayButton;
    private ConfigurableTextView relatedContentLeftTitle;
    private ConfigurableTextView relatedContentLeftSubtitle;
    private ConfigurableTextView relatedContentRightTitle;
    private ConfigurableTextView relatedContentRightSubtitle;
    private ViewGroup relatedContentContainer;

    /**
     * Handed to GlobalActivity while resumed; when run, it unregisters itself first and then stops
     * the root container's animation.
     */
    Runnable onBackListener = new Runnable() {
        @Override
        public void run() {
            ((GlobalActivity)getActivity()).setOnBackPressedListener(null);
            ((AnimationContainerView)content).onStop();
        }
    };

    /**
     * Root view, inflated once and reused on later onCreateView calls; it is also the
     * AnimationContainerView that the back listener stops.
     */
    View content;

    public DetailFragment() {
        mSection = "RRP_DETAIL";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(content == null){
            content = inflater.inflate(R.layout.rrp_detail,container, false);
        }

        // Lookups run on every call, even when content was reused, so the fields always point into
        // the current root.
        body = (ConfigurableTextView) content.findViewById(R.id.body);
        body2 = (ConfigurableTextView) content.findViewById(R.id.body_2);
        title = (ConfigurableTextView) content.findViewById(R.id.title);
        subtitle = (ConfigurableTextView) content.findViewById(R.id.subtitle);
        relatedContentTitle = (ConfigurableTextView) content.findViewById(R.id.related_content_title);
        videoThumbnail = (ConfigurableImageView) content.findViewById(R.id.video_thumbnail);
        playButton = (ConfigurableImageView) content.findViewById(R.id.play_button);

        leftRelatedContentThumbnail = (ConfigurableImageView) content.findViewById(R.id.left_rel_content_thumbnail);
        leftPlayButton = (ConfigurableImageView) content.findViewById(R.id.left_play_button);
        relatedContentLeftSubtitle = (ConfigurableTextView) content.findViewById(R.id.related_content_left_subtitle);
        relatedContentLeftTitle = (ConfigurableTextView) content.findViewById(R.id.related_content_left_title);

        relatedContentRightTitle = (ConfigurableTextView) content.findViewById(R.id.related_content_right_title);
        relatedContentRightSubtitle = (ConfigurableTextView) content.findViewById(R.id.related_content_right_subtitle);
        rightPlayButton = (ConfigurableImageView) content.findViewById(R.id.right_play_button);
        rightRelatedContentThumbnail = (ConfigurableImageView) content.findViewById(R.id.right_rel_content_thumbnail);

        relatedContentContainer = (ViewGroup)content.findViewById(R.id.related_content_container);

        ((AnimationContainerView)content).setUpAnimation(getArguments());

        // Must follow all lookups above, because the presenter writes into the widgets through the
        // getters and would otherwise see null fields.
        presenter.onCreate();
        return content;
    }

    /**
     * Clearing the listener on pause keeps a paused fragment from handling the activity's back
     * press.
     */
    @Override
    public void onPause() {
        ((GlobalActivity)getActivity()).setOnBackPressedListener(null);
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView here returns the content from onCreateView, so the back control is looked up in
        // the cached layout.
        getView().findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Registered on every resume, pairing with the removal in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((GlobalActivity)getActivity()).setOnBackPressedListener(onBackListener);
    }

    /**
     * The getters below hand the presenter the widgets found in onCreateView; each returns null
     * before that call.
     */
    @Override
    public ConfigurableTextView getSubtitle() {
        return subtitle;
    }

    @Override
    public ConfigurableTextView getTitle() {
        return title;
    }


    @Override
    public ConfigurableTextView getBody() {
        return body;
    }

    @Override
    public ConfigurableTextView getBody2() {
        return body2;
    }

    @Override
    public ConfigurableTextView getRelatedContentTitle() {
        return relatedContentTitle;
    }

    @Override
    public ConfigurableTextView getRelatedContentLeftTitle() {
        return relatedContentLeftTitle;
    }
    @Override
    public ConfigurableTextView getRelatedContentLeftSubtitle() {
        return relatedContentLeftSubtitle;
    }
    @Override
    public ConfigurableTextView getRelatedContentRightTitle() {
        return relatedContentRightTitle;
    }
    @Override
    public ConfigurableTextView getRelatedContentRightSubtitle() {
        return relatedContentRightSubtitle;
    }
    @Override
    public ConfigurableImageView getVideoThumbnail() {
        return videoThumbnail;
    }
    @Override
    public ConfigurableImageView getPlayButton() {
        return playButton;
    }
    @Override
    public ConfigurableImageView getLeftRelatedContentVideoThumbnail() {
        return leftRelatedContentThumbnail;
    }
    @Override
    public ConfigurableImageView getLeftRelatedContentPlayButton() {
        return leftPlayButton;
    }

    @Override
    public ConfigurableImageView getRightRelatedContentPlayButton() {
        return rightPlayButton;
    }

    @Override
    public ConfigurableImageView getRightRelatedContentVideoThumbnail() {
        return rightRelatedContentThumbnail;
    }

    /**
     * Holds both related slots; the presenter hides it when there is no related media.
     */
    @Override
    public ViewGroup getRelatedContentContainer() {
        return relatedContentContainer;
    }


}
