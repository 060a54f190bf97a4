/*
 * Builds the device detail screen from the IqosDevice passed in the fragment arguments under
 * "device", binds its widgets, and forwards clicks and lifecycle calls to a presenter. The
 * presenter then reads the widgets back through the DeviceDetailView getters to fill them in and
 * update them. The presenter is created in a field initializer, so it exists before any view does.
 * The layout is inflated once and cached. The haptic profile section stays hidden unless the
 * device is BLE and its holder reports a non-null haptic value.
 */
package com.brarera.iqos.main.fragments.profile.device_detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.obdefen.support.configurable.views.ConfigurableViewWithState;
import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.NavigableFragment;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;
import com.brarera.iqos.reader.storage.wrapper.DeviceType;
import com.brarera.iqos.reader.storage.wrapper.HolderDevice;
import com.brarera.iqos.reader.storage.wrapper.IqosDevice;
import com.brarera.iqos.reader.storage.wrapper.PendingChargerDevice;

public class DeviceDetailFragment extends NavigableFragment implements DeviceDetailView {

    /**
     * Root view that is inflated once. While it is non-null, later onCreateView calls return it as
     * it is and skip all binding and presenter.onCreate.
     */
    private View content;
    private ConfigurableImageView deviceImage;
    /**
     * Built with a reference to this fragment during construction. Any getter the presenter calls
     * before the first onCreateView returns null.
     */
    private DeviceDetailPresenter presenter = new DeviceDetailPresenterImpl(this);
    private Switch hapticProfileSwitch;
    View notificationLayout;
    Switch notificationSwitch;
    ConfigurableTextView model;
    ConfigurableTextView name;
    ConfigurableTextView serialNumber;
    ConfigurableTextView connected;
    ConfigurableTextView batteryValue;
    ConfigurableViewWithState batteryValueVisual;
    ConfigurableTextView pairedTextView;
    ConfigurableTextView registeringTextView;
    View separatorAfterNotificationLayout;
    private ConfigurableTextView pairButton;
    private ConfigurableTextView unpairButton;
    private ConfigurableTextView unregisterButton;
    private ProgressBar hapticProgressBar;
    private View editButton;
    private ImageView progressView;

    public DeviceDetailFragment() {
        // mSection is inherited from NavigableFragment and is set to this screen's section key.
        mSection = "PROFILE_DEVICE_DETAIL";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Android may call onCreateView again, for example when the fragment comes back from the
        // back stack. The cached view keeps its widget state, and the presenter is not
        // re-initialised.
        if (content == null) {

            boolean isNoHapticDevice = false;
            // Precondition: the arguments must hold an IqosDevice under "device". If it is
            // missing, the cast yields null and device.getDeviceType() throws a
            // NullPointerException.
            IqosDevice device = (IqosDevice) getArguments().getSerializable("device");

            // A null isHaptic() means the holder has no haptic value, and the section is hidden. A
            // non-null value, including false, leaves the flag unset, so the section stays visible
            // for a BLE device.
            if (device.getDeviceType() == DeviceType.HOLDER && ((HolderDevice) device).isHaptic() == null) {
                isNoHapticDevice = true;
            } else {

                // Chargers and pending chargers are judged by their attached holder. If there is
                // no holder, the flag stays false and only the BLE check decides. Any other device
                // type also leaves the flag false.
                HolderDevice holderDevice = null;
                if (device.getDeviceType() == DeviceType.CHARGER) {
                    holderDevice = ((ChargerDevice) device).getHolderDevice();
                } else if (device.getDeviceType() == DeviceType.PENDING) {
                    holderDevice = ((PendingChargerDevice) device).getHolderDevice();
                }
                if (holderDevice != null && holderDevice.isHaptic() == null) {
                    isNoHapticDevice = true;
                }
            }

            content = inflater.inflate(R.layout.device_detail, container, false);

            progressView = (ImageView) content.findViewById(R.id.progress_view);

            // The haptic profile section is only shown for BLE devices with haptic support
            if ( isNoHapticDevice || !device.isBLE()) {

                // In this branch hapticProfileSwitch is never assigned, so getHapticProfileSwitch
                // returns null for this device.
                content.findViewById(R.id.haptic_profile_background).setVisibility(View.GONE);
                content.findViewById(R.id.separator_after_haptic_profile).setVisibility(View.GONE);

            } else {

                hapticProfileSwitch = (Switch) content.findViewById(R.id.hapticProfileSwitch);
                // The switch starts disabled. The listener also fires when setChecked is called
                // from code, not only when the user taps it.
                hapticProfileSwitch.setEnabled(false);
                hapticProfileSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> presenter.onHapticProfileCheckedChange(buttonView, isChecked));

            }

            content.findViewById(R.id.back_button).setOnClickListener(view -> presenter.onBackButtonClick());

            notificationLayout = content.findViewById(R.id.notification_background);
            separatorAfterNotificationLayout = content.findViewById(R.id.separator_after_notification_layout);

            deviceImage = (ConfigurableImageView) content.findViewById(R.id.device_image);

            pairButton = (ConfigurableTextView) content.findViewById(R.id.pair_button);
            pairButton.setOnClickListener(view -> presenter.onPairClick());

            unpairButton = (ConfigurableTextView) content.findViewById(R.id.unpair_button);
            unpairButton.setOnClickListener(view -> presenter.onUnpairClick());

            unregisterButton = (ConfigurableTextView) content.findViewById(R.id.unregister_button);
            unregisterButton.setOnClickListener(view -> presenter.onUnregisterClick());

            editButton = content.findViewById(R.id.edit_button);
            editButton.setOnClickListener(view -> presenter.onEditButtonClick());

            // The remaining widgets are looked up without null checks. The layout must contain
            // every one of these ids.
            notificationSwitch = (Switch) content.findViewById(R.id.notificationSwitch);
            model = (ConfigurableTextView) content.findViewById(R.id.device_model);
            name = (ConfigurableTextView) content.findViewById(R.id.device_name);
            connected = (ConfigurableTextView) content.findViewById(R.id.device_connection_state);
            pairedTextView = (ConfigurableTextView) content.findViewById(R.id.device_pairing_state);
            registeringTextView = (ConfigurableTextView) content.findViewById(R.id.device_registering_state);
            batteryValue = (ConfigurableTextView) content.findViewById(R.id.device_battery_value);
            serialNumber = (ConfigurableTextView) content.findViewById(R.id.serial_number);
            batteryValueVisual = (ConfigurableViewWithState) content.findViewById(R.id.device_battery_value_visual);
            hapticProgressBar = (ProgressBar) content.findViewById(R.id.haptic_progress_bar);

            // Runs only after every field is bound, so the presenter can use all the getters.
            // Calling it earlier would hand it null widgets.
            presenter.onCreate(device);

        }

        return content;
    }

    /**
     * Only delegates to the superclass and adds no setup of its own.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The presenter is told after the superclass has resumed. In onPause it is likewise told
        // after super.onPause.
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        presenter.onPause();

    }

    /**
     * Each getter returns the reference bound in onCreateView. The haptic switch can also be null
     * for devices without a haptic section.
     */
    @Override
    public ConfigurableTextView getPairButton() {
        return pairButton;
    }

    @Override
    public ConfigurableTextView getUnpairButton() {
        return unpairButton;
    }

    @Override
    public ConfigurableTextView getUnregisterButton() {
        return unregisterButton;
    }

    @Override
    public Switch getHapticProfileSwitch() {
        return hapticProfileSwitch;
    }

    @Override
    public ConfigurableImageView getDeviceImage() {
        return deviceImage;
    }

    @Override
    public ConfigurableTextView getModel() {
        return model;
    }

    @Override
    public ConfigurableTextView getName() {
        return name;
    }

    @Override
    public ConfigurableTextView getConnected() {
        return connected;
    }

    @Override
    public ConfigurableTextView getBatteryValue() {
        return batteryValue;
    }

    @Override
    public ConfigurableTextView getSerialNumber() {
        return serialNumber;
    }

    @Override
    public ConfigurableViewWithState getBatteryValueVisual() {
        return batteryValueVisual;
    }

    @Override
    public ConfigurableTextView getPairedTextView() {
        return pairedTextView;
    }

    @Override
    public ConfigurableTextView getRegisteringTextView() {
        return registeringTextView;
    }

    @Override
    public Switch getNotificationSwitch() {
        return notificationSwitch;
    }

    @Override
    public View getNotificationLayout() {
        return notificationLayout;
    }

    @Override
    public View getSeparatorAfterNotificationLayout() {
        return separatorAfterNotificationLayout;
    }

    @Override
    public ProgressBar getHapticProgressbar() {
        return hapticProgressBar;
    }

    @Override
    public View getEditButton() {
        return editButton;
    }

    @Override
    public ImageView getProgressView() {
        return progressView;
    }
}
