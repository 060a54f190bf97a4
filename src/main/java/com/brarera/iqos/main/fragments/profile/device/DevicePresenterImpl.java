/*
 * Drives the device list. On creation it styles the list divider from configuration, fills an
 * ArrayAdapter from stored devices or configured placeholder items, and routes taps to a detail
 * screen. On resume it registers a local broadcast receiver and, when the static shouldReinit flag
 * is set, shows an animated loader and sends a consumer products request. On pause it sets the
 * flag again and unregisters the receiver. A registered broadcast rebuilds the list through
 * reinitList, which also hides the loader, while request errors hide the loader and show a service
 * error popup. The adapter picks each row's image and labels from the device's type, status,
 * connection and battery.
 */
package com.brarera.iqos.main.fragments.profile.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.Space;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.obdefen.support.configurable.views.ConfigurableViewWithState;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.helpers.navigationhelper.IGoToScreen;
import com.brarera.iqos.helpers.popupmanager.popup.ServiceErrorPopup;
import com.brarera.iqos.helpers.webservices.product.GetConsumerProductsCallback;
import com.brarera.iqos.helpers.webservices.product.GetConsumerProductsRequest;
import com.brarera.iqos.reader.helpers.PreferenceHelper;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;
import com.brarera.iqos.reader.storage.wrapper.DeviceType;
import com.brarera.iqos.reader.storage.wrapper.IqosDevice;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.List;
import java.util.Map;

class DevicePresenterImpl extends AbstractPresenter<DeviceView> implements DevicePresenter {

    /**
     * Any of the broadcasts registered in registerReceiver rebuilds the whole list. The intent's
     * content is not read.
     */
    private BroadcastReceiver connectionStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reinitList();
        }
    };

    /**
     * Keeps a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {

        public ConfigurableTextView name;

        public ConfigurableTextView connected;

        public ConfigurableTextView batteryValue;

        public ConfigurableViewWithState batteryValueVisual;

        public ConfigurableImageView deviceImage;

        public ConfigurableTextView paired;

        public ConfigurableTextView registering;

        public Space bottomSpace;
    }

    /**
     * Static, so it is shared by every presenter instance: a pause in any of them makes the next
     * resume fetch products again. It starts true, so the first resume fetches.
     */
    private static boolean shouldReinit = true;

    /**
     * Keeps the receiver from being registered twice or unregistered when it is not registered.
     */
    private boolean receiverRegistered;

    DevicePresenterImpl(DeviceView view) {
        super(view);
    }

    private void showLoader() {
        ImageView progress = getView().getProgressView();
        // Assumes the progress image's background is an AnimationDrawable; the cast fails
        // otherwise.
        AnimationDrawable progressAnimation = (AnimationDrawable) progress.getBackground();
        progressAnimation.start();
        progress.setVisibility(View.VISIBLE);
    }

    private void hideLoader() {
        // Goes through runOnUiThread because this is also reached from the request error
        // callbacks.
        runOnUiThread(() -> {
            ImageView progress = getView().getProgressView();
            AnimationDrawable progressAnimation = (AnimationDrawable) getView().getProgressView().getBackground();
            progressAnimation.stop();
            progress.setVisibility(View.GONE);
        });
    }

    private void reinitList() {
        // The adapter is set in onCreate, so a broadcast arriving before that is ignored.
        if (adapter != null) {
            adapter.clear();
            // Clearing first and then reloading makes the list match the current stored devices.
            // When there are none, the placeholders come back, so the no-devices view shows only
            // when the placeholders are missing too.
            initDeviceList();
            if (!adapter.isEmpty()) {
                getView().getNoDevicesView().setVisibility(View.GONE);
                getView().getListView().setVisibility(View.VISIBLE);
            } else {
                getView().getNoDevicesView().setVisibility(View.VISIBLE);
                getView().getListView().setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            // Within this class, this is the only path that hides the loader after a successful
            // request, so the loader stays visible until a registered broadcast arrives.
            hideLoader();
        }
    }

    @Override
    public void onResume() {
        registerReceiver();
        // The flag is cleared before the request, so later resumes skip the fetch until onPause
        // sets it again.
        if (shouldReinit) {
            shouldReinit = false;
            doWithActivity(activity -> {
                showLoader();
                new GetConsumerProductsRequest(GetConsumerProductsRequest.createConfigWithShortTimeout(), new GetConsumerProductsCallbackWithFailHandle(), activity).execute();
            });
        }
    }

    @Override
    public void onPause() {
        // Arms a fresh fetch for the next resume and stops list refreshes while the screen is
        // paused.
        shouldReinit = true;
        unregisterReceiver();
    }

    private DeviceAdapter adapter;

    @Override
    public void onCreate() {
        ListView lv = getView().getListView();

        // An optional SEPARATOR map in the screen's config section supplies the divider colour as
        // a string for Color.parseColor, which throws on an unparsable value. The divider is then
        // 1 dp high, converted to pixels.
        if (ConfigurationManager.getInstance().getSection(getView().getConfigSection()).containsKey("SEPARATOR")) {
            String color = (String) ((Map)ConfigurationManager.getInstance().getSection(getView().getConfigSection()).get("SEPARATOR")).get("color");
            ColorDrawable sage = new ColorDrawable(Color.parseColor(color));

            lv.setDivider(sage);
            lv.setDividerHeight(ConfigurationManager.dp2px(lv, 1));
        }

        adapter = new DeviceAdapter(getActivity(), R.layout.device_item);
        lv.setAdapter(adapter);
        initDeviceList();
        // Only the empty state is applied here; otherwise both views keep their layout visibility.
        if (adapter.isEmpty()) {
            getView().getNoDevicesView().setVisibility(View.VISIBLE);
            getView().getListView().setVisibility(View.GONE);
        }
        // Passes the tapped device as a Serializable under "device" to the PROFILE_DEVICE_DETAIL
        // screen. Taps do nothing when the host activity is not an IGoToScreen.
        lv.setOnItemClickListener((parent, view, position, id) -> {
            if (getActivity() instanceof IGoToScreen) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", adapter.getItem(position));
                ((IGoToScreen) getActivity()).goTo("PROFILE_DEVICE_DETAIL", bundle, null);
            }
        });
    }

    /**
     * Binds IqosDevice items to device_item rows. getView inflates rows itself, so the superclass
     * never uses the resource id for inflation.
     */
    private class DeviceAdapter extends ArrayAdapter<IqosDevice> {

        DeviceAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public IqosDevice getItem(int position) {
            return super.getItem(position);
        }

        @Override
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            ConfigurationManager configurationManager = ConfigurationManager.getInstance();
            View row = convertView;
            ViewHolder holder;

            // Only new rows are inflated and given a holder; recycled rows reuse the holder stored
            // in their tag.
            if (row == null) {
                row = View.inflate(getContext(), R.layout.device_item, null);

                holder = new ViewHolder();
                holder.name = (ConfigurableTextView) row.findViewById(R.id.device_name);
                holder.connected = (ConfigurableTextView) row.findViewById(R.id.device_connection_state);
                holder.paired = (ConfigurableTextView) row.findViewById(R.id.device_pairing_state);
                holder.registering = (ConfigurableTextView) row.findViewById(R.id.device_registering_state);
                holder.batteryValue = (ConfigurableTextView) row.findViewById(R.id.device_battery_value);
                holder.batteryValueVisual = (ConfigurableViewWithState) row.findViewById(R.id.device_battery_value_visual);
                holder.bottomSpace = (Space) row.findViewById(R.id.bottom_space);
                holder.deviceImage = (ConfigurableImageView) row.findViewById(R.id.device_image);
                row.setTag(holder);

            } else {
                holder = (ViewHolder) row.getTag();
            }

            IqosDevice item = getItem(position);

            holder.name.setTextSaveStyle(item.getName());
            // Only the last row shows the bottom spacer. With 3 items, position 2 shows it and
            // positions 0 and 1 hide it. Both branches set visibility because rows are recycled.
            if (position == getCount() - 1) {
                holder.bottomSpace.setVisibility(View.VISIBLE);
            } else {
                holder.bottomSpace.setVisibility(View.GONE);
            }
            String assetKey = item.getAssetKey();
            DeviceType deviceType = item.getDeviceType();
            Map assets = null;

            // A device that is still registering ignores its own asset key, so its image always
            // comes from the DEFAULT_REGISTERING fallback below.
            if (assetKey != null && item.getStatus() != IqosDevice.RegisteringDeviceStatus.REGISTERING) {
                assets = (Map)configurationManager.getDeviceAsset(assetKey);
            }

            // Fallback order when no asset was found: registering, then charger or pending, then
            // holder, then any other registered device as UNKNOWN_DEVICE. An item that matches
            // none keeps assets null. For example, a charger whose key has no asset gets
            // DEFAULT_CHARGER.
            if(assets == null) {
                if(item.getStatus() == IqosDevice.RegisteringDeviceStatus.REGISTERING){
                    assets = (Map)configurationManager.getDeviceAsset("DEFAULT_REGISTERING");
                } else {
                    if (deviceType == DeviceType.CHARGER || deviceType == DeviceType.PENDING) {
                        assets = (Map)configurationManager.getDeviceAsset("DEFAULT_CHARGER");
                    } else if (deviceType == DeviceType.HOLDER) {
                        assets = (Map)configurationManager.getDeviceAsset("DEFAULT_HOLDER");
                    } else if (item.getStatus() == IqosDevice.RegisteringDeviceStatus.REGISTERED) {
                        assets = (Map)configurationManager.getDeviceAsset("UNKNOWN_DEVICE");
                    }
                }
            }

            // profile_image may be a plain string or a map of image settings, and each form is
            // applied through its own ConfigurationManager call. Any other type leaves the image
            // as the recycled row had it.
            if (assets != null && assets.containsKey("profile_image")) {
                Object image = assets.get("profile_image");
                if(image instanceof String) {
                    configurationManager.setImage(holder.deviceImage, (String) image, true);
                }else if(image instanceof Map) {
                    configurationManager.setUpImageView(holder.deviceImage, (Map) image, true);
                }
            } else {
                Map map = ConfigurationManager.getInstance().getControlMap(DevicePresenterImpl.this.getView().getConfigSection()+"->ITEMS_CONFIGURATION", "IMAGE");
                if(map != null) {
                    configurationManager.setUpImageView(holder.deviceImage, map, true);
                }
            }

            // The connection label appears only for BLE devices that are not holders, and it
            // switches between the CONNECTED and DISCONNECTED controls.
            if (deviceType == DeviceType.HOLDER || !item.isBLE()) {
                holder.connected.setVisibility(View.GONE);
            } else {
                holder.connected.setVisibility(View.VISIBLE);
                if (item.isConnected()) {
                    holder.connected.setControl("CONNECTED");
                } else {
                    holder.connected.setControl("DISCONNECTED");
                }
            }

            // A pairing label shows only for BLE chargers (PAIRED) and BLE pending devices
            // (UNPAIRED).
            if (deviceType == DeviceType.CHARGER && item.isBLE()) {
                holder.paired.setVisibility(View.VISIBLE);
                holder.paired.setControl("PAIRED");
            } else if (deviceType == DeviceType.PENDING && item.isBLE()) {
                holder.paired.setVisibility(View.VISIBLE);
                holder.paired.setControl("UNPAIRED");
            } else {
                holder.paired.setVisibility(View.GONE);
            }

            if (item.getStatus() == IqosDevice.RegisteringDeviceStatus.REGISTERING) {
                holder.registering.setVisibility(View.VISIBLE);
            } else {
                holder.registering.setVisibility(View.GONE);
            }

            // A negative level or a disconnected device hides both battery views. Otherwise, a
            // level of 57 sets the gauge to 57 and the text to "57%".
            int batteryLevel = item.getBatteryLevel();
            if (batteryLevel < 0 || !item.isConnected()) {
                holder.batteryValueVisual.setVisibility(View.GONE);
                holder.batteryValue.setVisibility(View.GONE);
            } else {
                holder.batteryValueVisual.setVisibility(View.VISIBLE);
                holder.batteryValue.setVisibility(View.VISIBLE);
                holder.batteryValueVisual.setValue(batteryLevel);
                holder.batteryValue.setTextSaveStyle(batteryLevel+"%");
            }
            return row;
        }
    }

    private void unregisterReceiver() {
        // The receiverRegistered flag pairs this with registerReceiver, so repeated pauses
        // unregister only once.
        if (receiverRegistered) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(connectionStateChangedReceiver);
            receiverRegistered = false;
        }
    }

    private void registerReceiver() {
        if (!receiverRegistered) {
            // Listens for both the BLE connection-state action and the device update action;
            // either one triggers reinitList.
            IntentFilter filter = new IntentFilter("com.example.bluetooth.le.ACTION_CONNECTION_STATE_CHANGED");
            filter.addAction("ACTION_DEVICE_UPDATE");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(connectionStateChangedReceiver, filter);
            receiverRegistered = true;
        }
    }

    /**
     * Appends to the adapter without clearing it, so the adapter must be empty or just cleared, as
     * it is in onCreate and reinitList.
     */
    private void initDeviceList() {
        List<IqosDevice> deviceListForUi = PreferenceHelper.getInstance().getDeviceListForUi();
        // Stored devices take priority. Placeholders are added only when there are none, each
        // wrapped as a ChargerDevice, and nothing is added if the config section is missing.
        if (deviceListForUi.isEmpty()) {
            Map<String, Object> section = ConfigurationManager.getInstance().getSection(getView().getConfigSection());
            if (section != null) {
                // no real devices yet: fill the list with the configured placeholder items
                List<Map<String, Object>> deviceMocks = JsonValidator.listWithMaps(section.get("ITEMS"));
                for (Map<String, Object> device : deviceMocks) {
                    adapter.add(new ChargerDevice(device));
                }
            }
        } else {
            adapter.addAll(deviceListForUi);
        }
    }

    /**
     * Adds loader hiding and an error popup after the base callback's own handling of HTTP errors
     * and exceptions, which runs first.
     */
    class GetConsumerProductsCallbackWithFailHandle extends GetConsumerProductsCallback {

        private GetConsumerProductsCallbackWithFailHandle() {
        }

        @Override
        public void onHttpError(String data, int code) {
            super.onHttpError(data, code);
            hideLoader();
            showErrorPopup();
        }

        @Override
        public void onException(Exception e) {
            super.onException(e);
            hideLoader();
            showErrorPopup();
        }

        /**
         * The popup text is the base callback's errorMessage field, passed through
         * localizeErrorMessage.
         */
        private void showErrorPopup() {
            doWithActivity(activity -> {
                ServiceErrorPopup popup = ServiceErrorPopup.newInstance("SERVICE_ERROR_POPUP", localizeErrorMessage(this.errorMessage));
                popup.show(activity);
            });
        }
    }
}
