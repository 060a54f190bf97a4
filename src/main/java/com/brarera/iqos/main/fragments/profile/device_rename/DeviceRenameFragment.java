/*
 * Hosts the device-rename screen: it inflates the layout once, sends back and done clicks to the
 * presenter, and exposes the image, name field and done button through DeviceRenameView so the
 * presenter can fill and control them. The presenter is built in the constructor with this
 * fragment as its view. It receives the arguments bundle when the layout is first inflated and is
 * told about each resume and pause.
 */
package com.brarera.iqos.main.fragments.profile.device_rename;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdefen.support.configurable.views.ConfigurableEditText;
import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

/**
 * Fragment which lets the user rename a device.
 */
public class DeviceRenameFragment extends ConfigurableFragment implements DeviceRenameView {

    /**
     * Created in the constructor and kept for the fragment's whole life; all clicks and lifecycle
     * calls go to it.
     */
    private DeviceRenamePresenter presenter;
    private ImageView deviceImage;
    private View doneButton;
    private ConfigurableEditText nameEdit;
    private View content;

    public DeviceRenameFragment() {
        this.mSection = "PROFILE_DEVICE_RENAME";
        this.presenter = new DeviceRenamePresenterImpl(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only once and reused when the view is recreated, so the listeners
        // and presenter.onCreate run a single time per fragment instance; the getters return null
        // until this has run.
        if (null == content) {
            content = inflater.inflate(R.layout.device_rename, container, false);

            content.findViewById(R.id.back_button).setOnClickListener(v -> presenter.onBackButtonClick());

            doneButton = content.findViewById(R.id.done_button);
            doneButton.setOnClickListener(v -> presenter.onDoneClick());

            deviceImage = (ImageView) content.findViewById(R.id.device_image);

            nameEdit = (ConfigurableEditText) content.findViewById(R.id.device_name_edit);

            // Must come after the views are looked up, because the presenter reads them through
            // the getters during onCreate.
            presenter.onCreate(getArguments());
        }

        return content;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        presenter.onResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();

        presenter.onPause();
    }

    @Override
    public ImageView getDeviceImage() {
        return deviceImage;
    }

    @Override
    public ConfigurableEditText getNameEdit() {
        return nameEdit;
    }

    @Override
    public View getDoneButton() {
        return doneButton;
    }
}
