/*
 * Drives the onboarding video page: it moves the pager shared through the view and, on the first
 * play, embeds a VideoFragment in the page's container. The video fragment is kept in a field, so
 * later plays reuse it. Its start listener hides the preview, title, skip and back; its completion
 * listener, like an outside stopShowingVideo call, brings the preview back and shows skip and back
 * again only where the configuration section marks them visible.
 */
package com.brarera.iqos.main.fragments.onboarding.video_text;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brarera.iqos.helpers.ViewIdGenerator;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.main.adapters.galleryadapter.VideoURLSource;
import com.brarera.iqos.main.fragments.gallery.VideoConfiguration;
import com.brarera.iqos.main.fragments.gallery.VideoFragment;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.Map;

@Deprecated
class OnboardingVideoTextPresenterImpl extends AbstractPresenter<OnboardingVideoTextView>
        implements OnboardingVideoTextPresenter {

    /**
     * Null until a play click finds a configured video URL; once set it is kept and reused for
     * later plays.
     */
    private VideoFragment videoFragment;

    OnboardingVideoTextPresenterImpl(final OnboardingVideoTextView onboardingVideoTextView) {
        super(onboardingVideoTextView);
    }

    @Override
    public void onCreate() {
        ViewPager viewPager = getView().getViewPager();

        Bundle bundle = getView().getArguments();

        if (viewPager != null && bundle != null) {
            // getInt gives 0 when the key is absent, so a bundle without "position" counts as the
            // first page, whose back and previous buttons are hidden.
            int position = bundle.getInt("position");
            if (position == 0) {
                getView().getBackButton().setVisibility(View.GONE);
                getView().getPreviousButton().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackButtonClick() {
        ViewPager viewPager = getView().getViewPager();
        if (viewPager != null) {
            // Back and previous share this step; on the first page they are hidden by onCreate, so
            // this is normally not reached there.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onSkipButtonClick() {
        // The activity is read before onBackPressed runs; showReplaceContent is called only when
        // the host is a GlobalActivity, and other hosts get only the back action.
        Activity activity = getActivity();
        onBackPressed();
        if (activity instanceof GlobalActivity) {
            ((GlobalActivity) activity).showReplaceContent();
        }

    }

    @Override
    public void onPreviousButtonClick() {
        ViewPager viewPager = getView().getViewPager();
        if (viewPager != null) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onNextButtonClick() {

        ViewPager viewPager = getView().getViewPager();
        // On the last page, or on a page shown outside the pager, next behaves like skip by
        // clicking the skip button, so both end onboarding the same way.
        if (viewPager == null || viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
            // This runs the skip listener set in the fragment, which is onSkipButtonClick; with an
            // adapter count of 3, page 2 leads here and page 1 moves to page 2.
            getView().getSkipButton().performClick();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @Override
    public void onPlayClick() {
        if (videoFragment == null) {
            initVideoFragment();
        }
        // initVideoFragment leaves the field null when there is no control map or no video_url, so
        // play then does nothing and the next click tries again.
        if (videoFragment != null) {
            videoFragment.playVideo();
        }
    }

    private void initVideoFragment() {
        // The URL comes from the WATCH_VIDEO_BUTTON control under
        // "ONBOARDING_VIDEO_TEXT->TOP_HEADER" in the configuration.
        Map<String, Object> headerControlMap = ConfigurationManager.getInstance()
                .getControlMap("ONBOARDING_VIDEO_TEXT->TOP_HEADER", "WATCH_VIDEO_BUTTON");

        if (headerControlMap != null) {
            String videoURL = (String) headerControlMap.get("video_url");
            if (videoURL != null) {

                Bundle bundle = new Bundle();

                // Playback options reach VideoFragment through its arguments bundle under
                // "videoConfiguration", next to the URL source under "gallery_source".
                VideoConfiguration videoConfiguration = new VideoConfiguration();
                videoConfiguration.setDoubleTapUsed(true);
                videoConfiguration.setNativeControl(false);
                videoConfiguration.setSystemUIHidden(false);
                videoConfiguration.setDefaultPlayPauseImages(false);
                videoConfiguration.setAutoRunVideo(true);

                bundle.putSerializable("videoConfiguration", videoConfiguration);
                bundle.putSerializable("gallery_source", new VideoURLSource(videoURL));

                // The container gets a fresh id so the fragment transaction can target it
                View videoContainer = getView().getVideoContainer();
                // The id is set on the container before replace is called, because the transaction
                // finds its target view by this id.
                int videoFragmentLayoutId = ViewIdGenerator.generateViewId();

                videoContainer.setId(videoFragmentLayoutId);

                videoFragment = new VideoFragment();

                // When the video ends, the page returns to its preview state.
                videoFragment.setOnCompletionListener(mediaPlayer -> stopShowingVideo());
                // Previous and next are left visible, so the user can still page away while the
                // video plays.
                videoFragment.setOnVideoStartedListener(() -> {
                    getView().getPreviewImage().setVisibility(View.GONE);
                    getView().getPlayIcon().setVisibility(View.GONE);
                    getView().getTitleText().setVisibility(View.GONE);
                    getView().getSkipButton().setVisibility(View.GONE);
                    getView().getBackButton().setVisibility(View.GONE);
                });

                videoFragment.setArguments(bundle);

                // commit schedules the transaction rather than running it at once.
                getFragmentManager()
                        .beginTransaction()
                        .replace(videoFragmentLayoutId, videoFragment)
                        .commit();
            }
        }
    }

    @Override
    public void stopShowingVideo() {
        restoreVideoControls();
        if (videoFragment != null) {
            // The fragment is reset but kept in place, so the next play click reuses it without a
            // new transaction.
            videoFragment.reinitVideo();
        }
    }

    private void restoreVideoControls() {
        getView().getPreviewImage().setVisibility(View.VISIBLE);
        getView().getPlayIcon().setVisibility(View.VISIBLE);
        getView().getTitleText().setVisibility(View.VISIBLE);

        // The section name comes from the view, so the button entries are read from the
        // configuration of this page.
        Map<String, Object> section =
                ConfigurationManager.getInstance().getSection(getView().getConfigSection());

        // Skip and back come back only if the configuration marks them visible, so buttons hidden
        // by configuration stay hidden after a video ends.
        if (section.containsKey("SKIP_BUTTON") && ConfigurationManager.getInstance().isVisible((Map<String, Object>) section.get("SKIP_BUTTON"))){
                getView().getSkipButton().setVisibility(View.VISIBLE);

        }
        if (section.containsKey("BACK_BUTTON") && ConfigurationManager.getInstance().isVisible((Map<String, Object>) section.get("BACK_BUTTON"))) {
            getView().getBackButton().setVisibility(View.VISIBLE);

        }
    }
}
