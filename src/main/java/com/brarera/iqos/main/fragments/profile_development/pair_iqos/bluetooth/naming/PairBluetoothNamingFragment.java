/*
 * Shows the naming step of Bluetooth pairing, where the user enters a device name. It binds the
 * layout's views, hides the final title and the name label, and makes the circle and charger
 * holder images fully transparent. It then hands control to a presenter through click handlers and
 * lifecycle calls. The presenter reaches these views through the getters and calls
 * isSavedInstance() to learn whether state has been saved since the last resume or restore.
 */
package com.brarera.iqos.main.fragments.profile_development.pair_iqos.bluetooth.naming;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdefen.support.configurable.views.ConfigurableEditText;
import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class PairBluetoothNamingFragment extends ConfigurableFragment implements PairBluetoothNamingView {
    PairBluetoothNamingPresenter presenter = new PairBluetoothNamingPresenterImpl(this);
    private ConfigurableEditText deviceNameEdit;
    private View descriptionText;
    private View proceedButton;
    private View mainFlow;
    private ConfigurableTextView nameTextView;
    private View title;
    private View finalTitle;
    private ConfigurableImageView circleImage;
    private ConfigurableImageView chargerHolderImage;
    /**
     * True from onSaveInstanceState until the next onViewStateRestored or onResume, so the
     * presenter can tell when the fragment's state has already been saved.
     */
    private boolean isSavedInstance;
    private View skipButton;

    {
        mSection = "PAIR_BLUETOOTH_NAMING";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pair_bluetooth_naming, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        skipButton = view.findViewById(R.id.skip_button);
        skipButton.setOnClickListener(v -> presenter.onSkipClick());
        view.findViewById(R.id.back_button).setOnClickListener(v -> presenter.onBackClick());
        deviceNameEdit = (ConfigurableEditText) view.findViewById(R.id.device_name_edit);
        mainFlow = view.findViewById(R.id.main_flow);
        finalTitle = view.findViewById(R.id.final_title_text);
        // INVISIBLE keeps the view's layout space, so showing it later does not move the views
        // around it.
        finalTitle.setVisibility(View.INVISIBLE);
        descriptionText = view.findViewById(R.id.description_text);
        title = view.findViewById(R.id.title_text);
        proceedButton = view.findViewById(R.id.proceed_button);
        nameTextView = (ConfigurableTextView) view.findViewById(R.id.name_text_view);
        nameTextView.setVisibility(View.INVISIBLE);
        circleImage = (ConfigurableImageView) view.findViewById(R.id.circle_image);
        // Alpha 0 leaves the image laid out in place but unseen, so a later alpha change can show
        // it.
        circleImage.setAlpha(0.f);
        chargerHolderImage = (ConfigurableImageView) view.findViewById(R.id.charger_holder_image);
        chargerHolderImage.setAlpha(0.f);
        proceedButton.setOnClickListener(v -> presenter.onProceedButtonClick());

        playStartAnimation();
        // Called last, so every view field is assigned before the presenter can use the getters.
        presenter.onCreate();
    }

    private void playStartAnimation() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before the presenter is told, so isSavedInstance() returns false during the
        // presenter's onResume.
        isSavedInstance = false;
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public ConfigurableEditText getDeviceNameEdit() {
        return deviceNameEdit;
    }

    @Override
    public View getProceedButton() {
        return proceedButton;
    }

    @Override
    public View getMainFlow() {
        return mainFlow;
    }

    @Override
    public View getCircleImage() {
        return circleImage;
    }

    @Override
    public View getChargerHolderImage() {
        return chargerHolderImage;
    }

    @Override
    public ConfigurableTextView getNameTextView() {
        return nameTextView;
    }

    @Override
    public View getFinalTitle() {
        return finalTitle;
    }

    @Override
    public View getTitle() {
        return title;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Set after the superclass saves state, so isSavedInstance() returns true until the next
        // restore or resume.
        isSavedInstance = true;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A restored view resets the flag, so a recreated fragment does not go on reporting saved
        // state.
        isSavedInstance = false;
    }

    @Override
    public boolean isSavedInstance() {
        return isSavedInstance;
    }

    @Override
    public View getDescriptionText() {
        return descriptionText;
    }

    @Override
    public View getSkipButton() {
        return skipButton;
    }
}
