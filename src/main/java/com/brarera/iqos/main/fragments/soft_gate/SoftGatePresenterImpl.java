/*
 * Drives the soft gate. It reads the accept target's section link from configuration, builds that
 * fragment on resume, and on an accept click either reveals it or swaps it in. A "LANDING_PAGE"
 * target is added beneath the gate with "onScreen" false. On accept it is made visible and
 * animated in while the gate's background fades out, and the gate is removed one second later. Any
 * other target replaces the holder content on accept. Every accept click also stores false under
 * SHOULD_SHOW_SOFT_GATE_KEY and logs a SoftGateEvent.
 */
package com.brarera.iqos.main.fragments.soft_gate;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

import com.brarera.iqos.R;
import com.brarera.iqos.helpers.animation.AnimationHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.navigationhelper.NavigationHelper;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.analytics.events.SoftGateEvent;
import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.brarera.iqos.main.fragments.landing_page.LandingPageFragment;
import com.brarera.iqos.main.fragments.registration.RegistrationHelper;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.Map;

class SoftGatePresenterImpl extends AbstractPresenter<SoftGateView> implements SoftGatePresenter {


    private static final String TAG = SoftGatePresenterImpl.class.getSimpleName();
    /**
     * Written as false to default shared preferences on accept; the same key is set to true in the
     * landing page's arguments.
     */
    private static final String SOFT_GATE_KEY = "SHOULD_SHOW_SOFT_GATE_KEY";
    /**
     * Accept target built by createFragmentFromSectionLink. It stays null when no section link is
     * configured, and then an accept click only stores the preference and logs the event.
     */
    private ConfigurableFragment confirmButtonFragment;

    SoftGatePresenterImpl(SoftGateView view) {
        super(view);
    }

    @Override
    public void onAcceptButtonClick() {
        if (confirmButtonFragment != null) {
            if (confirmButtonFragment instanceof LandingPageFragment) {
                LandingPageFragment landingPageFragment = (LandingPageFragment) confirmButtonFragment;

                // With no root view only an error is logged and the gate stays as it is, but the
                // preference write and the event below still run.
                View rootView = landingPageFragment.getRootView();
                if (rootView == null) {
                    Log.e(TAG, "LandingPageFragment root view is null");
                } else {

                    rootView.setVisibility(View.VISIBLE);

                    landingPageFragment.getTitleImage().setVisibility(View.VISIBLE);
                    landingPageFragment.getTitleText().setVisibility(View.VISIBLE);
                    landingPageFragment.getBottomButton().setVisibility(View.VISIBLE);

                    // Removing "onScreen" clears the false flag that was put in the arguments when
                    // the page was added beneath the gate.
                    landingPageFragment.onAttachToVisiblePartOfScreen();
                    landingPageFragment.getArguments().remove("onScreen");

                    // The gate's own content is hidden at once with INVISIBLE, which keeps its
                    // layout space, while only its background is faded out.
                    getView().getTitleImage().setVisibility(View.INVISIBLE);
                    getView().getButtonLinearLayout().setVisibility(View.INVISIBLE);
                    getView().getDescriptionText().setVisibility(View.INVISIBLE);
                    getView().getTitleText().setVisibility(View.INVISIBLE);
                    getView().getBottomText().setVisibility(View.INVISIBLE);

                    rootView.setClickable(true);

                    new AnimationHelper().alpha(1.f, 0.f).startAnimation(getView().getBackgroundView());

                    new AnimationHelper().alpha(0.f, 1.f)
                            .moveTo(0.03f, 0.f, Animation.RELATIVE_TO_SELF)
                            .startAnimation(landingPageFragment.getButtonLinearLayout());
                    new AnimationHelper().alpha(0.f, 1.f).startAnimation(landingPageFragment.getBackgroundView());
                    // Only the title image gets an explicit duration, 600 ms; the other animations
                    // here use the helper's default.
                    new AnimationHelper().scale(1f, 2, 1f, 2).moveTo(0, 0.5f, Animation.RELATIVE_TO_SELF).setDuration(600).startAnimation(landingPageFragment.getTitleImage());

                    // The Handler is tied to the looper of the thread handling the click. After
                    // 1000 ms the landing root turns white and the gate is removed. Removal is
                    // skipped when there is no fragment manager or gate fragment, or when the
                    // gate's state has been saved and a commit would throw.
                    new Handler().postDelayed(() ->
                    {
                        rootView.setBackgroundColor(Color.WHITE);
                        FragmentManager fragmentManager = getFragmentManager();
                        Fragment softGateFragment = getView().getSoftGateFragment();
                        if(fragmentManager != null && softGateFragment != null && !getView().isSavedInstance())
                            fragmentManager.beginTransaction()
                                    .remove(softGateFragment)
                                    .commit();
                    }, 1000);
                }

            } else {
                // A target other than the landing page replaces the holder content straight away,
                // with no animation or delay.
                getFragmentManager().beginTransaction().replace(R.id.holder, confirmButtonFragment).commit();
            }
        }

        // Reached after either branch and also with no target, so every accept click writes the
        // false flag.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putBoolean(SOFT_GATE_KEY, false).apply();
        AnalyticsHelper.getInstance().logEvent(new SoftGateEvent(true));
    }

    @Override
    public void createFragmentFromSectionLink() {
        // Registration values are cleared on every call, which means on every resume of the gate,
        // before the link is looked up.
        RegistrationHelper.getInstance().clearValues();
        String sectionLink = getAcceptButtonSectionLink();
        // With no link, confirmButtonFragment keeps whatever value it had before.
        if (sectionLink != null) {
            // A landing page already added beneath the gate is kept rather than added again.
            if (confirmButtonFragment instanceof LandingPageFragment && confirmButtonFragment.isAdded()) {
                return;
            }
            // Otherwise a new target is built, replacing the previous reference.
            confirmButtonFragment = NavigationHelper.getSectionFragment(sectionLink, null);
            // Only a "LANDING_PAGE" target gets these arguments and is added now, hidden beneath
            // the gate. Other targets are only built here and are shown on accept.
            if("LANDING_PAGE".equals(sectionLink)) {
                Bundle arguments = new Bundle();
                arguments.putBoolean("onScreen", false);
                arguments.putBoolean(SOFT_GATE_KEY, true);
                confirmButtonFragment.setArguments(arguments);
                // The landing page instance is added to the holder once.
                getFragmentManager().beginTransaction().add(R.id.holder, confirmButtonFragment).commit();
            }
        }
    }

    /**
     * Walks SOFT_GATE, then CONFIRM_BUTTON, then section_link, and returns null at the first
     * missing section, non-map button entry or non-string link, so malformed configuration yields
     * no target instead of an exception. For example, a CONFIRM_BUTTON of {"section_link":
     * "LANDING_PAGE"} returns "LANDING_PAGE", and a CONFIRM_BUTTON of "x" returns null.
     */
    private String getAcceptButtonSectionLink() {
        String sectionLink = null;
        Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection("SOFT_GATE");
        if (sectionMap != null) {
            Object confirmButtonMap = sectionMap.get("CONFIRM_BUTTON");
            if (confirmButtonMap instanceof Map) {
                Object sectionLinkObject = ((Map) confirmButtonMap).get("section_link");
                if (sectionLinkObject instanceof String) {
                    sectionLink = (String) sectionLinkObject;
                }
            }
        }
        return sectionLink;
    }
}
