/*
 * Shows the soft-gate birthday screen: it inflates the layout, wires the bottom button, birthday
 * button and space view to the presenter, and runs a staggered intro animation after the first
 * layout pass. The presenter holds all the logic and reaches the views back through the getters of
 * the view interface. Lifecycle callbacks keep a saved-state flag that the presenter checks before
 * it commits its delayed fragment removal, and each resume asks the presenter to prepare the
 * fragment the bottom button leads to.
 */
package com.brarera.iqos.main.fragments.soft_gate.date_picker_alternative;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.DatePicker;

import com.obdefen.support.configurable.views.ConfigurableButton;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.animation.AnimationHelper;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class SoftGateDatePickerFragment extends ConfigurableFragment implements SoftGateDatePickerView {

    /**
     * Created with the field and given this fragment as its view, so the click handlers and
     * onCreate below can reach every getter.
     */
    private SoftGateDatePickerPresenter presenter = new SoftGateDatePickerPresenterImpl(this);

    private View titleImage;
    private View titleText;
    private View bottomText;
    private View bottomButton;
    private DatePicker datePicker;
    private ConfigurableButton birthdayButton;
    private View spaceView;
    private View descriptionText;

    private View backgroundView;

    /**
     * True between onSaveInstanceState and the next onViewStateRestored or onResume; the presenter skips its
     * delayed fragment removal while this is set.
     */
    private boolean isSavedInstance;

    public SoftGateDatePickerFragment(){
        // Inherited section key for this screen, set before any view is created.
        mSection = "SOFT_GATE_DATE_PICKER";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.soft_gate_date_picker, container, false);

        titleImage = rootView.findViewById(R.id.soft_gate_title_image);
        titleText = rootView.findViewById(R.id.soft_gate_title_text);
        descriptionText = rootView.findViewById(R.id.description_text);
        bottomText = rootView.findViewById(R.id.bottom_text);
        backgroundView = rootView.findViewById(R.id.soft_gate_background);
        bottomButton = rootView.findViewById(R.id.bottom_button);
        bottomButton.setOnClickListener(v -> presenter.onBottomButtonClick());
        birthdayButton = rootView.findViewById(R.id.birthday_button);
        birthdayButton.setOnClickListener(v -> presenter.onBirthdayButtonClick());
        spaceView = rootView.findViewById(R.id.space);
        spaceView.setOnClickListener(v -> presenter.onSpaceViewClick());
        datePicker = rootView.findViewById(R.id.date_picker);
        // Runs only after every view is found, so the configured minimal age is loaded before any
        // click can reach the presenter.
        presenter.onCreate();
        // The intro animation needs titleImage.getTop(), which only holds a real value after
        // layout, so it starts from a layout listener rather than here.
        titleImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            boolean isActivated = false;
            @Override
            public void onLayoutChange( final View v, final int left, final int top, final int right,
                                        final int bottom, final int oldLeft, final int oldTop, final int oldRight,
                                        final int oldBottom) {
                // Run the intro animation only once, after the first layout pass
                if (!isActivated) {
                    isActivated = true;
                    doAnimate();
                }
            }
        });
        return rootView;
    }

    private void doAnimate() {
        // The start height comes from the activity intent's positionY extra and stays 0 when the
        // activity or intent is missing or the extra is absent.
        int startPositionY = 0;
        if(getActivity() != null) {
            final Intent intent = getActivity().getIntent();
            if(intent != null) {
                startPositionY = getActivity().getIntent().getIntExtra("positionY", 0);
            }
        }
        // These views are set INVISIBLE here and set VISIBLE again only in the end callbacks
        // below.
        titleText.setVisibility(View.INVISIBLE);
        descriptionText.setVisibility(View.INVISIBLE);
        bottomText.setVisibility(View.INVISIBLE);
        birthdayButton.setVisibility(View.INVISIBLE);
        // Offset example: positionY 400 and a top of 100 give an absolute start offset of 300 px,
        // animated over 1000 ms.
        new AnimationHelper()
                .moveFrom(0, startPositionY - titleImage.getTop(), Animation.ABSOLUTE)
                .setDuration(1000)
                .startAnimation(titleImage);
        // Title and description start 900 ms in, fading in from 30 px off, just before the title
        // image's 1000 ms move ends.
        new AnimationHelper()
                .setStartOffset(900)
                .alpha(0,1)
                .moveFrom(0,30,Animation.ABSOLUTE)
                .setAnimationEnd(() -> {
                    titleText.setVisibility(View.VISIBLE);
                    descriptionText.setVisibility(View.VISIBLE);
                })
                .startAnimation(titleText, descriptionText);
        // The bottom text and birthday button follow 100 ms later, as the title image finishes.
        new AnimationHelper()
                .setStartOffset(1000)
                .alpha(0,1)
                .moveFrom(0,30,Animation.ABSOLUTE)
                .setAnimationEnd(() -> {
                    bottomText.setVisibility(View.VISIBLE);
                    birthdayButton.setVisibility(View.VISIBLE);
                })
                .startAnimation(bottomText, birthdayButton);

    }

    /**
     * Lets code outside the fragment close the picker; it does the same as tapping the space view.
     */
    public void hideDatePicker() {
        presenter.hideDatePicker();
    }

    @Override
    public void onResume() {
        super.onResume();
        isSavedInstance = false;

        // Runs on every resume; a landing page already added beneath this screen is kept.
        presenter.createFragmentFromSectionLink();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // A fragment transaction committed after the state is saved throws IllegalStateException,
        // so the presenter skips its delayed remove while this is set.
        isSavedInstance = true;
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Cleared here and in onResume, whichever runs first after a restore.
        isSavedInstance = false;
    }

    @Override
    public boolean isSavedInstance() {
        return isSavedInstance;
    }

    /**
     * The getters below return null until onCreateView has run.
     */
    @Override
    public View getTitleImage() {
        return titleImage;
    }

    @Override
    public View getTitleText() {
        return titleText;
    }

    @Override
    public View getDescriptionText() {
        return descriptionText;
    }

    @Override
    public View getBottomText() {
        return bottomText;
    }

    @Override
    public View getBackgroundView() {
        return backgroundView;
    }

    @Override
    public SoftGateDatePickerFragment getSoftGateDatePickerFragment() {
        return this;
    }

    @Override
    public View getBottomButton() {
        return bottomButton;
    }

    @Override
    public DatePicker getDatePicker() {
        return datePicker;
    }

    @Override
    public ConfigurableButton getBirthdayButton() {
        return birthdayButton;
    }

    @Override
    public View getSpaceView() {
        return spaceView;
    }
}
