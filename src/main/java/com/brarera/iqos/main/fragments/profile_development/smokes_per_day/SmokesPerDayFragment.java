/*
 * Runs a screen where the user sets a daily count with increment and decrement buttons and then
 * submits it. Each button's click, long click and touch events, plus back and submit, go straight
 * to the presenter. The presenter reads the value labels and submit button back through this
 * fragment's getters. The same class serves two config sections, the default
 * COMBUSTIBLE_CONSUMPTION and SMOKES_PER_DAY, which changes the entrance animation and whether the
 * popup is shown.
 */
package com.brarera.iqos.main.fragments.profile_development.smokes_per_day;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.animation.AnimationHelper;
import com.brarera.iqos.helpers.popupmanager.PopupHelper;
import com.brarera.iqos.helpers.popupmanager.popup.AbstractPopup;
import com.brarera.iqos.main.fragments.OverlayFragment;

public class SmokesPerDayFragment extends OverlayFragment implements SmokesPerDayView {

    private static final String TAG = SmokesPerDayFragment.class.getName();

    private TextView valueTextView;
    private TextView valueTextMockView;
    private View decrementView;
    private View incrementView;
    private View submitButton;
    private View textBox;
    private View counterBox;
    private ConfigurableImageView background;
    private ConfigurableImageView fakeBackground;
    private AbstractPopup doNotUseAppPopup;
    /**
     * Built when the fragment is constructed, but given no views until onViewCreated has found
     * them.
     */
    SmokesPerDayPresenter presenter = new SmokesPerDayPresenterImpl(this);

    /**
     * Stays true unless the config section is SMOKES_PER_DAY, and then animate plays a shorter
     * entrance.
     */
    private boolean isFirstSmokePerDayScreen = true;

    public SmokesPerDayFragment(){
        super();
        // The default section; getConfigSection can still report SMOKES_PER_DAY, which
        // onViewCreated checks.
        mSection = "COMBUSTIBLE_CONSUMPTION";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.smokes_per_day, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        decrementView = view.findViewById(R.id.negative);
        textBox = view.findViewById(R.id.text_box);
        background = (ConfigurableImageView) view.findViewById(R.id.background_counter);
        fakeBackground = (ConfigurableImageView) view.findViewById(R.id.fake_background_counter);
        counterBox = view.findViewById(R.id.counter_box);
        decrementView.setOnClickListener(v -> presenter.onNegativeClick());
        decrementView.setOnLongClickListener(v -> presenter.onNegativeLongClick());
        // The presenter's boolean is the listener's result; returning true consumes the touch, so
        // the click and long-click handlers for it do not run.
        decrementView.setOnTouchListener((v, event) -> presenter.onNegativeUp(event));
        incrementView = view.findViewById(R.id.positive);
        incrementView.setOnClickListener(v -> presenter.onPositiveClick());
        incrementView.setOnLongClickListener(v -> presenter.onPositiveLongClick());
        incrementView.setOnTouchListener((v, event) -> presenter.onPositiveUp(event));
        view.findViewById(R.id.back_button).setOnClickListener(v -> presenter.onBackClick());
        submitButton = view.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(v -> presenter.onSubmitClick());
        valueTextView = (TextView) view.findViewById(R.id.value_text);
        valueTextMockView = (TextView) view.findViewById(R.id.value_text_mock);
        // Called only after every field is assigned, because the presenter reads the views through
        // the getters below.
        presenter.onCreate();

        // In the SMOKES_PER_DAY case the fake background keeps the default section while the real
        // background and question take the current one.
        if("SMOKES_PER_DAY".equals(getConfigSection())) {
            isFirstSmokePerDayScreen = false;
            fakeBackground.setSection("COMBUSTIBLE_CONSUMPTION");
            // the layout names the first question's section; this screen shows its own
            background.setSection(getConfigSection());
            ((ConfigurableTextView) view.findViewById(R.id.question_text)).setSection(getConfigSection());
        }

        // The background starts hidden, and animate then runs its fade from 0 to 1.
        background.setVisibility(View.INVISIBLE);
        animate();
    }

    @Override
    public void showDoNotUseAppPopup() {
        // In any other section this call does nothing, so no popup is shown.
        if ("SMOKES_PER_DAY".equals(getConfigSection())) {
            // Dismisses the earlier popup first, so repeated calls keep only the newest one
            // referenced.
            if (doNotUseAppPopup != null) {
                doNotUseAppPopup.dismissIfPossible();
            }
            doNotUseAppPopup = PopupHelper.showDoNotUseAppPopup(getActivity());
        }
    }

    private void animate() {

        if (isFirstSmokePerDayScreen) {
            // The two buttons move in from opposite sides, offsets relative to their own size,
            // after a start offset of 400; the counter and text shift slightly while fading in.
            new AnimationHelper().setStartOffset(400).moveFrom(-2, 0, Animation.RELATIVE_TO_SELF).startAnimation(incrementView);
            new AnimationHelper().setStartOffset(400).moveFrom(2, 0, Animation.RELATIVE_TO_SELF).startAnimation(decrementView);
            new AnimationHelper().moveFrom(0, .03f, Animation.RELATIVE_TO_SELF).alpha(0.0f, 1.0f).startAnimation(counterBox);
            new AnimationHelper().moveFrom(0, .03f, Animation.RELATIVE_TO_SELF).alpha(0.0f, 1.0f).startAnimation(textBox);
        }

        else {
            // Only the text box moves here, and the buttons and counter appear without animation.
            new AnimationHelper().moveFrom(0, .03f, Animation.RELATIVE_TO_SELF).alpha(0.0f, 1.0f).startAnimation(textBox);
        }

        // The background fade runs for both sections.
        new AnimationHelper().alpha(0.0f, 1.0f).startAnimation(background);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public TextView getValueTextView() {
        return valueTextView;
    }

    @Override
    public TextView getValueTextMockView() {
        return valueTextMockView;
    }

    @Override
    public View getSubmitButton() {
        return submitButton;
    }

    @Override
    public FragmentTransaction applyAnimation(FragmentTransaction fragmentTransaction) {
        return fragmentTransaction;
    }

}
