/*
 * Shows a keypad grid for choosing a new PIN and is used for two steps, first entry and
 * confirmation, which the boolean IS_CONFIRM_SCREEN argument tells apart. onCreateView wires the
 * grid adapter and page indicator, sends each finished PIN to the presenter's submit, and sends
 * back-button clicks to the presenter. The presenter reads the same arguments again, and it
 * reaches the adapter and indicator through the view getters to reset the input.
 */
package com.brarera.iqos.main.fragments.pin.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.brarera.iqos.main.fragments.pin.PinScreenAdapter;
import com.brarera.iqos.main.fragments.pin.enter.EnterPinFragment;
import com.brarera.iqos.views.page_indicator.ConfigurableIndependentPageIndicator;

public class SetupPinFragment extends ConfigurableFragment implements SetupPinFragmentView {

    /**
     * Argument key whose true value makes this instance the confirmation step.
     */
    public static final String IS_CONFIRM_SCREEN = "IS_CONFIRM_SCREEN";
    /**
     * Argument key carrying the PIN typed on the first step, so the confirmation step can compare
     * against it.
     */
    public static final String PREVIOUS_PIN = "PREVIOUS_PIN";
    /**
     * Created when the field is initialised, with this fragment as its view, so it already exists
     * when onCreateView attaches the listeners that call it.
     */
    private SetupPinFragmentPresenter presenter = new SetupPinPresenterImpl(this);
    private GridView gridView;
    private ConfigurableIndependentPageIndicator pageIndicator;

    private boolean isConfirmScreen;
    private PinScreenAdapter pinScreenAdapter;

    @Override
    public ConfigurableIndependentPageIndicator getPageIndicator() {
        return pageIndicator;
    }

    @Override
    public PinScreenAdapter getPinScreenAdapter() {
        return pinScreenAdapter;
    }

    public SetupPinFragment() {
        // Section name of this screen; the presenter opens this same name again to show the
        // confirmation step.
        this.mSection = "SETUP_PIN_SCREEN";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.setup_pin_layout, container, false);

        pageIndicator = rootView.findViewById(R.id.page_indicator);

        gridView = rootView.findViewById(R.id.grid_view);

        // The adapter takes the same key objects as EnterPinFragment, along with the grid and the
        // page indicator, which the presenter later clears through the getters.
        pinScreenAdapter = new PinScreenAdapter(inflater.getContext(), R.layout.pin_cell, EnterPinFragment.OBJECTS,
                gridView, getConfigSection(), pageIndicator);
        pinScreenAdapter.setOnPinEnterListener(pin -> presenter.submit(pin));
        gridView.setAdapter(pinScreenAdapter);

        // Without arguments isConfirmScreen stays false, so the first-entry step is shown.
        Bundle args = getArguments();
        if (args != null) {
            isConfirmScreen = args.getBoolean(IS_CONFIRM_SCREEN);
        }

        // Only one of the two titles stays visible, the one matching the current step.
        if (isConfirmScreen) {
            rootView.findViewById(R.id.setup_title_text).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.confirm_title_text).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.back_button).setOnClickListener(view -> presenter.onBackButtonClick());

        return rootView;
    }


}
