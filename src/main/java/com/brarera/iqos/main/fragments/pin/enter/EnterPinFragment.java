/*
 * Hosts the PIN entry overlay. It builds the keypad grid with its adapter, forwards every digit
 * entry and the back button to the presenter, and exposes the indicator, adapter and fingerprint
 * icon so the presenter can reset or reveal them. Back presses on the host activity are blocked
 * while the screen is shown, and the presenter lifts the block once the PIN or fingerprint is
 * accepted.
 */
package com.brarera.iqos.main.fragments.pin.enter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.brarera.iqos.R;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.main.fragments.OverlayFragment;
import com.brarera.iqos.main.fragments.pin.AbstractPinPresenter;
import com.brarera.iqos.main.fragments.pin.PinScreenAdapter;
import com.brarera.iqos.views.page_indicator.ConfigurableIndependentPageIndicator;

public class EnterPinFragment extends OverlayFragment implements EnterPinFragmentView {

    private ConfigurableIndependentPageIndicator pageIndicator;
    /**
     * Keypad order for the 3 x 4 grid is digits 1 to 9, a blank cell, 0, then the delete cell; the
     * nulls mark the two cells without a digit.
     */
    public static final String OBJECTS[] = {"1", "2", "3", "4", "5", "6", "7", "8", "9", null, "0", null};
    private GridView gridView;
    private PinScreenAdapter pinScreenAdapter;
    /**
     * Created with the fragment itself as the view, so it exists before onCreateView wires
     * listeners to it.
     */
    private AbstractPinPresenter presenter = new EnterPinFragmentPresenterImpl(this);
    private View fingerprintImageView;


    public EnterPinFragment() {
        this.mSection = "ENTER_PIN_SCREEN";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.enter_pin_layout, container, false);
        pageIndicator = rootView.findViewById(R.id.page_indicator);

        gridView = rootView.findViewById(R.id.grid_view);
        // The adapter reads the grid's size when cells are drawn, so it is given the grid rather
        // than fixed dimensions.
        pinScreenAdapter = new PinScreenAdapter(inflater.getContext(), R.layout.pin_cell, OBJECTS, gridView, getConfigSection(), pageIndicator);
        pinScreenAdapter.setOnPinEnterListener(pin -> presenter.submit(pin));
        gridView.setAdapter(pinScreenAdapter);
        fingerprintImageView = rootView.findViewById(R.id.fingerprint_image_view);

        rootView.findViewById(R.id.back_button).setOnClickListener(v -> presenter.onBackButtonClick());

        presenter.onCreate();
        Activity activity = getActivity();
        if (activity instanceof GlobalActivity) {
            ((GlobalActivity) activity).setBlockBackPress(true);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public ConfigurableIndependentPageIndicator getPageIndicator() {
        return pageIndicator;
    }

    @Override
    public PinScreenAdapter getPinScreenAdapter() {
        return pinScreenAdapter;
    }

    @Override
    public View getFingerprintImageView() {
        return fingerprintImageView;
    }
}
