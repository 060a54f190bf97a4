/*
 * Inflates an onboarding page that pairs a video area with text and navigation buttons, sends
 * every button click to a presenter, and hands the found views back through getters so the
 * presenter controls visibility and paging. The pager is looked up in the hosting activity rather
 * than in this page's layout, so it can be null. The presenter is built in the constructor but
 * first used at the end of onCreateView, once every view field is set, because it reads them only
 * through the getters.
 */
package com.brarera.iqos.main.fragments.onboarding.video_text;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

@Deprecated
public class OnboardingVideoTextFragment extends ConfigurableFragment implements OnboardingVideoTextView {

    private OnboardingVideoTextPresenter presenter;
    private View backButton;
    private View skipButton;
    private View nextButton;
    private View previousButton;
    private ViewPager viewPager;
    private View videoContainer;
    private View previewImage;
    private View playIcon;
    private View titleText;

    public OnboardingVideoTextFragment() {
        // The presenter exists before any view does; none of its methods may run until
        // onCreateView has filled the view fields.
        presenter = new OnboardingVideoTextPresenterImpl(this);
        mSection = "ONBOARDING_VIDEO_TEXT";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The returned root is attached by the fragment framework, so inflate is told not to
        // attach it here.
        View rootView = inflater.inflate(R.layout.onboarding_video_text, container, false);
        backButton = rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(view -> presenter.onBackButtonClick());
        skipButton = rootView.findViewById(R.id.skip_button);
        skipButton.setOnClickListener(view -> presenter.onSkipButtonClick());
        previousButton = rootView.findViewById(R.id.previous_button);
        previousButton.setOnClickListener(view -> presenter.onPreviousButtonClick());
        nextButton = rootView.findViewById(R.id.next_button);
        nextButton.setOnClickListener(view -> presenter.onNextButtonClick());
        playIcon = rootView.findViewById(R.id.play_icon);
        playIcon.setOnClickListener(view -> presenter.onPlayClick());
        titleText = rootView.findViewById(R.id.title_text);
        previewImage = rootView.findViewById(R.id.onboarding_preview_image);

        // The page sits inside a pager owned by the activity, so the search goes through the
        // activity; if the id is missing or is not a ViewPager, viewPager stays null and the
        // presenter treats the page as being outside a pager.
        View findView = getActivity().findViewById(R.id.onboarding_view_pager);

        if (findView instanceof ViewPager) {
            viewPager = (ViewPager) findView;
        }
        videoContainer = rootView.findViewById(R.id.video_container_from_fragment);

        // Called last so every getter the presenter uses already returns its view.
        presenter.onCreate();

        return rootView;
    }

    @Override
    public void setMenuVisibility(final boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // playIcon is null until onCreateView runs, and this method can be called before that, so
        // the guard avoids a failure there.
        if (null != playIcon) {
            playIcon.setOnClickListener( (view)->
                presenter.onPlayClick()
            );
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.onboarding_video_layout);

        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        Display disp = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        disp.getSize(point);
        // Width is the whole display width in pixels, not the fragment's width; for 1080 the
        // height below is 1080 * 9 / 16 = 607, the integer division dropping the fraction.
        int width = point.x;

        // 16:9 video area across the full screen width
        layoutParams.height = width * 9 / 16;

        relativeLayout.setLayoutParams(layoutParams);
    }

    /**
     * These getters return the views assigned in onCreateView; all are null before it runs, and
     * getViewPager can stay null afterwards.
     */
    @Override
    public View getBackButton() {
        return backButton;
    }

    @Override
    public View getSkipButton() {
        return skipButton;
    }

    @Override
    public View getPreviousButton() {
        return previousButton;
    }

    @Override
    public View getNextButton() {
        return nextButton;
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public View getVideoContainer() {
        return videoContainer;
    }

    @Override
    public View getPreviewImage() {
        return previewImage;
    }

    @Override
    public View getPlayIcon() {
        return playIcon;
    }

    @Override
    public View getTitleText() {
        return titleText;
    }

    /**
     * Public so the host can end playback from outside; the presenter shows the preview controls
     * again and resets the video.
     */
    public void stopShowingVideo() {
        presenter.stopShowingVideo();
    }

}
