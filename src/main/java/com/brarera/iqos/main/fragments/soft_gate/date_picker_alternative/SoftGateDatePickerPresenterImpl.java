/*
 * Holds the soft-gate logic: it loads the minimal age from the screen's configuration, opens and
 * closes the date picker, and computes the user's age in whole years from the picked date. The
 * bottom button shows the failure section when that age is below the minimum; otherwise it opens
 * the configured section, clears the soft-gate preference and logs a passed event. A landing-page
 * target is added to the holder in advance on resume and revealed with a cross-fade, after which
 * this fragment is removed after a delay. The age, the minimum and the prepared target fragment
 * are kept across calls.
 */
package com.brarera.iqos.main.fragments.soft_gate.date_picker_alternative;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.DatePicker;

import com.brarera.iqos.R;
import com.brarera.iqos.helpers.animation.AnimationHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.navigationhelper.NavigationHelper;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.analytics.events.SoftGateEvent;
import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.brarera.iqos.main.fragments.landing_page.LandingPageFragment;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

class SoftGateDatePickerPresenterImpl extends AbstractPresenter<SoftGateDatePickerView>
        implements SoftGateDatePickerPresenter {

    /**
     * Defaults to 18; onCreate replaces it with required_minimal_age when that value is a Double,
     * truncated by intValue, so 20.9 becomes 20.
     */
    private int REQUIRED_MINIMAL_AGE = 18;
    /**
     * Whole years between the picked date and now; it stays 0 until hideDatePicker runs, so
     * confirming without picking a date leads to the failure screen for any positive minimum.
     */
    private int yearsBetween;

    /**
     * Target of the bottom button, built by createFragmentFromSectionLink; null when the
     * configuration has no section link.
     */
    private ConfigurableFragment bottomButtonFragment;

    SoftGateDatePickerPresenterImpl(final SoftGateDatePickerView view) {
        super(view);
    }

    @Override
    public void createFragmentFromSectionLink() {
        final String sectionLink = getBottomButtonSectionLink();
        if (sectionLink != null) {
            // A landing page already added beneath this screen is kept rather than added again.
            if (bottomButtonFragment instanceof LandingPageFragment && bottomButtonFragment.isAdded()) {
                return;
            }
            // Any other target is rebuilt on every resume; only a landing page is added now, while
            // other sections are shown later by replace in onBottomButtonClick.
            bottomButtonFragment = NavigationHelper.getSectionFragment(sectionLink, null);
            if ("LANDING_PAGE".equals(sectionLink)) {
                final Bundle arguments = new Bundle();
                // onScreen starts false here, and onBottomButtonClick removes the key when the
                // page is revealed.
                arguments.putBoolean("onScreen", false);
                arguments.putBoolean("SHOULD_SHOW_SOFT_GATE_KEY", true);
                bottomButtonFragment.setArguments(arguments);
                getFragmentManager().beginTransaction().add(R.id.holder, bottomButtonFragment).commit();
            }
        }
    }

    @Override
    public void onCreate() {
        // A missing section or a non-Double value leaves the default minimum in place.
        final Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(getView().getConfigSection());
        if (sectionMap != null) {
            final Object requiredMinimalAgeObject = sectionMap.get("required_minimal_age");
            if (requiredMinimalAgeObject instanceof Double) {
                REQUIRED_MINIMAL_AGE = ((Double) requiredMinimalAgeObject).intValue();
            }
        }
    }

    @Override
    public void onBottomButtonClick() {
        // Example with minimum 18: a birthday one day short of 18 years ago gives yearsBetween 17,
        // so the failure section replaces this screen.
        if (yearsBetween < REQUIRED_MINIMAL_AGE) {
            final FragmentManager fm = getFragmentManager();
            if (null != fm) {
                // Added to the back stack under the config section name, so Back reverses the
                // replace and shows the date picker again.
                fm.beginTransaction().replace(R.id.holder, NavigationHelper.getSectionFragment("SOFT_GATE_FAILURE",
                        null)).addToBackStack(getView().getConfigSection()).commit();
            }
        } else {
            // With no target fragment, a passing age still clears the preference and logs the
            // event below.
            if (bottomButtonFragment != null) {
                if(bottomButtonFragment instanceof  LandingPageFragment) {
                    final LandingPageFragment landingPageFragment = (LandingPageFragment)bottomButtonFragment;

                    // The landing page is already added but hidden; its views are shown and this
                    // screen's views hidden before the cross-fade.
                    landingPageFragment.getRootView().setVisibility(View.VISIBLE);
                    landingPageFragment.getTitleImage().setVisibility(View.VISIBLE);
                    landingPageFragment.getTitleText().setVisibility(View.VISIBLE);
                    landingPageFragment.getBottomButton().setVisibility(View.VISIBLE);

                    landingPageFragment.onAttachToVisiblePartOfScreen();
                    landingPageFragment.getArguments().remove("onScreen");

                    getView().getTitleImage().setVisibility(View.INVISIBLE);
                    getView().getBirthdayButton().setVisibility(View.INVISIBLE);
                    getView().getDescriptionText().setVisibility(View.INVISIBLE);
                    getView().getTitleText().setVisibility(View.INVISIBLE);
                    getView().getBottomText().setVisibility(View.INVISIBLE);

                    landingPageFragment.getRootView().setClickable(true);
                    new AnimationHelper()
                            .alpha(1,0)
                            .startAnimation(getView().getBackgroundView());
                    new AnimationHelper()
                            .alpha(0,1)
                            .moveTo(0.03f,0, Animation.RELATIVE_TO_SELF)
                            .startAnimation(landingPageFragment.getButtonLinearLayout());
                    new AnimationHelper()
                            .alpha(0,1)
                            .startAnimation(landingPageFragment.getBackgroundView());
                    // The landing page's title image is scaled from 1 to 2 and moved by half its
                    // own height over 600 ms.
                    new AnimationHelper()
                            .scale(1,2,1,2)
                            .moveTo(0,0.5f, Animation.RELATIVE_TO_SELF)
                            .setDuration(600)
                            .startAnimation(landingPageFragment.getTitleImage());

                    // Once the transition has finished, drop this fragment unless its state is already saved
                    new Handler().postDelayed(() -> {
                        final View landingPageRootView = landingPageFragment.getRootView();
                        if (landingPageRootView != null) {
                            landingPageRootView.setBackgroundColor(Color.WHITE);
                        }
                        final FragmentManager manager = getFragmentManager();
                        final Fragment softGateDatePickerFragment = getView().getSoftGateDatePickerFragment();
                        // When the state is already saved the remove is skipped, since committing
                        // then would throw, and this fragment stays in place.
                        if (manager != null && softGateDatePickerFragment != null
                                && !getView().isSavedInstance()) {
                            manager.beginTransaction()
                                    .remove(softGateDatePickerFragment)
                                    .commit();
                        }
                    }, 1000);
                } else {
                    // Non-landing targets replace this screen in the holder with no back stack
                    // entry.
                    getFragmentManager().beginTransaction().replace(R.id.holder, bottomButtonFragment).commit();
                }

            }
            // Cleared for every passing age, whether or not a target fragment exists.
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                    .putBoolean("SHOULD_SHOW_SOFT_GATE_KEY", false).apply();

            AnalyticsHelper.getInstance().logEvent(new SoftGateEvent(true));
        }
    }

    @Override
    public void onBirthdayButtonClick() {
        // 150 dp in pixels: density 2.0 gives 300 px, the distance the birthday button and bottom
        // text slide up to make room for the picker.
        final float translationYValue = 150 * getActivity().getResources().getDisplayMetrics().density;
        final DatePicker datePicker = getView().getDatePicker();
        // Repeated taps while the picker is open do nothing.
        if (datePicker.getVisibility() != View.VISIBLE) {
            // The bottom button is GONE while picking, so the age cannot be confirmed until
            // hideDatePicker shows it again.
            getView().getBottomButton().setVisibility(View.GONE);
            new AnimationHelper()
                    .alpha(1,0)
                    .setDuration(1000)
                    .startAnimation(getView().getDescriptionText());
            datePicker.setVisibility(View.VISIBLE);
            getView().getBirthdayButton().animate().translationY(-translationYValue).setDuration(1000).start();
            getView().getBottomText().animate().translationY(-translationYValue).setDuration(1000).start();
            // The space view becomes visible so that a tap on it closes the picker through
            // onSpaceViewClick.
            getView().getSpaceView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads BOTTOM_BUTTON.section_link from this screen's configuration; null when any level is
     * missing or of the wrong type.
     */
    private String getBottomButtonSectionLink() {
        String sectionLink = null;
        final Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(getView().getConfigSection());
        if (sectionMap != null) {
            final Object confirmButtonMap = sectionMap.get("BOTTOM_BUTTON");
            if (confirmButtonMap instanceof Map) {
                final Object sectionLinkObject = ((Map) confirmButtonMap).get("section_link");
                if (sectionLinkObject instanceof String) {
                    sectionLink = (String) sectionLinkObject;
                }
            }
        }
        return sectionLink;
    }

    /**
     * Reads BIRTHDAY_BUTTON.date_format as a Joda-Time pattern, defaulting to MM/dd/yy, a
     * two-digit month, day and year.
     */
    private String getDateFormat() {
        String dateFormat = "MM/dd/yy";
        final Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(getView().getConfigSection());
        if (sectionMap != null) {
            final Object birthdayButtonMap = sectionMap.get("BIRTHDAY_BUTTON");
            if (birthdayButtonMap instanceof Map) {
                final Object dateFormatObject = ((Map) birthdayButtonMap).get("date_format");
                if (dateFormatObject instanceof String) {
                    dateFormat = (String) dateFormatObject;
                }
            }
        }
        return dateFormat;
    }

    @Override
    public void hideDatePicker() {
        final DatePicker datePicker = getView().getDatePicker();
        datePicker.setVisibility(View.GONE);
        // DatePicker months are 0-based and Joda's are 1-based, so picking March gives getMonth 2
        // and month 3 here; the time is midnight in the default zone.
        final DateTime dateTime = new DateTime(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(), 0, 0);
        final DateTimeFormatter formatter = DateTimeFormat.forPattern(getDateFormat());
        getView().getBirthdayButton().setTextSaveStyle(dateTime.toString(formatter));
        final DateTime current = DateTime.now();
        // Only completed years count, and every close of the picker overwrites the value, so the
        // last picked date wins.
        yearsBetween = Years.yearsBetween(dateTime, current).getYears();
        // Undoes onBirthdayButtonClick: the bottom button returns and the birthday button and
        // bottom text slide back to zero translation.
        getView().getBottomButton().setVisibility(View.VISIBLE);
        new AnimationHelper()
                .alpha(0,1)
                .setDuration(1000)
                .startAnimation(getView().getDescriptionText());
        getView().getBirthdayButton().animate().translationY(0).setDuration(1000).start();
        getView().getBottomText().animate().translationY(0).setDuration(1000).start();
        getView().getSpaceView().setVisibility(View.GONE);
    }

    @Override
    public void onSpaceViewClick() {
        // A tap outside the picker closes it and records the chosen date.
        hideDatePicker();
    }
}
