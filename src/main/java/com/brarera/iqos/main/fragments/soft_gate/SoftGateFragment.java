/*
 * Soft gate screen under the "SOFT_GATE" section. It keeps references to its layout parts so the
 * presenter can hide and animate them, and it forwards accept clicks to the presenter. Each resume
 * asks the presenter to prepare the accept target. isSavedInstance is set in onSaveInstanceState
 * and cleared in onViewStateRestored or onResume, which lets the presenter skip removing this
 * fragment while a commit would fail.
 */
package com.brarera.iqos.main.fragments.soft_gate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class SoftGateFragment extends ConfigurableFragment implements SoftGateView {

    /**
     * These view references are assigned only in onCreateView and stay null until it has run.
     */
    private View titleImage;
    private View titleText;
    private View descriptionText;
    private View buttonLinearLayout;
    private View bottomText;
    private View backgroundView;
    /**
     * True between onSaveInstanceState and the next onViewStateRestored or onResume, while a
     * fragment transaction commit would throw.
     */
    private boolean isSavedInstance;
    /**
     * Created at field initialisation with this fragment as its view, so it is available to the
     * listener set in onCreateView.
     */
    private SoftGatePresenter presenter = new SoftGatePresenterImpl(this);

    public SoftGateFragment() {
        mSection = "SOFT_GATE";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.soft_gate, container, false);
        titleImage = rootView.findViewById(R.id.soft_gate_title_image);
        titleText = rootView.findViewById(R.id.soft_gate_title_text);
        descriptionText = rootView.findViewById(R.id.description_text);
        buttonLinearLayout = rootView.findViewById(R.id.button_layout);
        bottomText = rootView.findViewById(R.id.bottom_text);
        backgroundView = rootView.findViewById(R.id.soft_gate_background);

        // The listener is attached as the view is built, so an accept click can only arrive after
        // the presenter has a layout to work on.
        rootView.findViewById(R.id.accept_button).setOnClickListener(v -> presenter.onAcceptButtonClick());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // State is no longer saved once the fragment is resumed, so commits are allowed again.
        isSavedInstance = false;
        // Runs on every resume; a landing page already added beneath the gate is kept.
        presenter.createFragmentFromSectionLink();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isSavedInstance = true;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        isSavedInstance = false;
    }

    @Override
    public boolean isSavedInstance() {
        return isSavedInstance;
    }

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
    public View getButtonLinearLayout() {
        return buttonLinearLayout;
    }

    @Override
    public View getBottomText() {
        return bottomText;
    }

    @Override
    public View getBackgroundView() {
        return backgroundView;
    }

    /**
     * Returns the fragment itself, so the presenter can remove the gate from its FragmentManager.
     */
    @Override
    public SoftGateFragment getSoftGateFragment() {
        return this;
    }
}
