/*
 * Drives the device side menu. onCreate reads the configuration maps for the bottom button and the
 * profile link, registers a local broadcast receiver for connection-state and device-update
 * actions, and fills the list with an adapter over the stored devices when the view's config
 * section has a "DEVICE" entry. Each broadcast reloads the devices from preferences and shows
 * either the list or the empty view. A row tap opens the device detail screen, and a button or
 * link tap runs its configured action; each of these then hides the menu. onDestroy unregisters
 * the receiver, so it must pair with onCreate.
 */
package com.brarera.iqos.main.fragments.menu.device;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.obdefen.support.configurable.views.ConfigurableViewWithState;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.reader.helpers.PreferenceHelper;
import com.brarera.iqos.reader.storage.wrapper.DeviceType;
import com.brarera.iqos.reader.storage.wrapper.IqosDevice;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class DeviceMenuPresenterImpl extends AbstractPresenter<DeviceMenuView> implements DeviceMenuPresenter {

    private DeviceMenuAdapter adapter;

    /**
     * Read once in onCreate; later clicks use these stored maps.
     */
    private Map bottomButtonMap;
    private Map viewProfileItemMap;

    DeviceMenuPresenterImpl(final DeviceMenuView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        bottomButtonMap = ConfigurationManager.getInstance().getControlMap(getView().getBottomButton().mapAttributes());
        viewProfileItemMap = ConfigurationManager.getInstance().getControlMap(getView().getViewProfileItem().mapAttributes());

        // Registered before the config check, so the receiver exists even when no "DEVICE" config
        // is found, and onDestroy can unregister it unconditionally.
        IntentFilter filter = new IntentFilter("com.example.bluetooth.le.ACTION_CONNECTION_STATE_CHANGED");
        filter.addAction("ACTION_DEVICE_UPDATE");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(deviceUpdateReceiver, filter);

        Map config = ConfigurationManager.getInstance().getControlMap(getView().getConfigSection(), "DEVICE");
        // Without a "DEVICE" entry the adapter stays null, the list gets no adapter and no
        // visibility is changed.
        if (config != null) {

            final ListView lv = getView().getListView();
            lv.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
            adapter = new DeviceMenuAdapter(config, getDeviceList());
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    Bundle args = new Bundle();
                    // The bundle carries the tapped device as a Serializable under "device" and a
                    // true flag under "UPDATE_CONSUMER_PRODUCTS" to the detail screen.
                    args.putSerializable("device", adapter.getItem(position));
                    args.putSerializable("UPDATE_CONSUMER_PRODUCTS", true);
                    openScreen("PROFILE_DEVICE_DETAIL", null, args);
                    hideMenu();
                }
            });
            // Exactly one of the list and the no-devices view ends up visible.
            if (adapter.isEmpty()) {
                getView().getListView().setVisibility(View.GONE);
                getView().getNoDevicesView().setVisibility(View.VISIBLE);
            } else {
                getView().getListView().setVisibility(View.VISIBLE);
                getView().getNoDevicesView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(deviceUpdateReceiver);

    }

    private List<IqosDevice> getDeviceList() {
        return PreferenceHelper.getInstance().getDeviceListForUi();
    }

    @Override
    public void onBottomButtonClick() {
        onMenuItemClick(bottomButtonMap);
    }

    @Override
    public void onViewProfileClick(){
        onMenuItemClick(viewProfileItemMap);
    }

    /**
     * The parameter holds whichever map the caller passes, bottom button or profile link; the
     * configured action runs first, then the menu is hidden.
     */
    private void onMenuItemClick(Map viewProfileItemMap) {
        ConfigurationManager.onMenuItemClick(viewProfileItemMap, getActivity());
        hideMenu();
    }

    private BroadcastReceiver deviceUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The adapter is null when onCreate found no "DEVICE" config, so broadcasts are then
            // ignored.
            if (adapter == null) {
                return;
            }
            // The new list is set and the visibility toggled before notifyDataSetChanged, so the
            // list redraws its rows from the fresh data.
            adapter.setDeviceList(getDeviceList());
            if (adapter.isEmpty()) {
                getView().getNoDevicesView().setVisibility(View.VISIBLE);
                getView().getListView().setVisibility(View.GONE);
            } else {
                getView().getNoDevicesView().setVisibility(View.GONE);
                getView().getListView().setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
    };

    private void hideMenu() {
        Activity activity = getActivity();
        // The menu is hidden only when the hosting activity is a GlobalActivity; with any other
        // activity nothing happens.
        if (activity instanceof GlobalActivity) {
            ((GlobalActivity) activity).hideMenu();
        }
    }

    /**
     * Builds one row per device from deviceList and styles it with the "DEVICE" config map, read
     * under the keys DEVICE_IMAGE, DEVICE_NAME and BATTERY_VALUE.
     */
    private class DeviceMenuAdapter extends BaseAdapter {

        private List<IqosDevice> deviceList;
        private final Map configMap;
        private LayoutInflater inflater;

        DeviceMenuAdapter(final Map config, final List<IqosDevice> deviceList) {
            configMap = config;
            this.deviceList = deviceList;
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return deviceList.size();
        }

        @Override
        public IqosDevice getItem(int position) {
            return deviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row has id 0, so the click handler goes by position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ConfigurationManager configurationManager = ConfigurationManager.getInstance();

            final IqosDevice device = getItem(position);

            ViewHolder viewHolder;

            // A new row is inflated and its child lookups are cached in the tag once; recycled
            // rows reuse that holder. Because rows are reused, the code below sets visibility in
            // both branches so a previous device's state does not carry over.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.menu_device_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.deviceImage = (ImageView) convertView.findViewById(R.id.device_image);
                viewHolder.batteryImage = (ConfigurableViewWithState) convertView.findViewById(R.id.device_battery_value_visual);
                viewHolder.errorImage = (ImageView) convertView.findViewById(R.id.device_error_image);
                viewHolder.name = (ConfigurableTextView) convertView.findViewById(R.id.device_name);
                viewHolder.batteryValue = (ConfigurableTextView) convertView.findViewById(R.id.device_battery_value);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = ((ViewHolder) convertView.getTag());
            }

            String assetKey = device.getAssetKey();
            final DeviceType deviceType = device.getDeviceType();
            Map config = null;

            // A device that is still registering never uses its own asset key.
            if (assetKey != null && device.getStatus() != IqosDevice.RegisteringDeviceStatus.REGISTERING) {
                config = ((Map) configurationManager.getDeviceAsset(assetKey));
            }
            // no asset of its own: use the default one for the status or device type
            if (config == null) {
                // The status is checked before the type, so a registering charger gets
                // DEFAULT_REGISTERING; a device that matches none of these branches keeps a null
                // config.
                if (device.getStatus() == IqosDevice.RegisteringDeviceStatus.REGISTERING) {
                    config = ((Map) configurationManager.getDeviceAsset("DEFAULT_REGISTERING"));
                } else if (deviceType == DeviceType.CHARGER || deviceType == DeviceType.PENDING) {
                    config = ((Map) configurationManager.getDeviceAsset("DEFAULT_CHARGER"));
                } else if (deviceType == DeviceType.HOLDER){
                    config = ((Map) configurationManager.getDeviceAsset("DEFAULT_HOLDER"));
                } else if (device.getStatus() == IqosDevice.RegisteringDeviceStatus.REGISTERED) {
                    config = ((Map) configurationManager.getDeviceAsset("UNKNOWN_DEVICE"));
                }
            }

            // "left_menu_image" may be an image name string or a map of image settings; any other
            // type sets nothing. Without that key, the menu-wide DEVICE_IMAGE is used.
            if (config != null && config.containsKey("left_menu_image")) {
                Object o = config.get("left_menu_image");
                if (o instanceof  String)
                    configurationManager.setImage(viewHolder.deviceImage, (String) o, true);
                else if (o instanceof Map)
                    configurationManager.setUpImageView(viewHolder.deviceImage, (Map) o, true);
            } else {
                configurationManager.setUpImageView(viewHolder.deviceImage, (Map) configMap.get("DEVICE_IMAGE"), true);
            }

            Map map;
            map = ((Map) configMap.get("DEVICE_NAME"));
            if (map != null) {
                // Copied so that putting "text" does not change the shared config map that every
                // row reads.
                map = new HashMap(map); //copy
                map.put("text", device.getName());
                viewHolder.name.setVisibility(View.VISIBLE);
                configurationManager.setUpTextViewState(viewHolder.name, map);

                // The error icon shows only for devices with notifications, and only when name
                // config exists.
                viewHolder.errorImage.setVisibility(device.hasNotifications() ? View.VISIBLE : View.GONE);
            } else {
                viewHolder.name.setVisibility(View.INVISIBLE);
                viewHolder.errorImage.setVisibility(View.GONE);
            }

            map = ((Map) configMap.get("BATTERY_VALUE"));
            int batteryLevel = device.getBatteryLevel();
            // The battery shows only with config, a non-negative level and a connected device;
            // level 57 gives "57%", while -1 or a disconnected device hides both battery views.
            // Locale.US keeps the digits ASCII.
            if (map != null && batteryLevel >= 0 && device.isConnected()) {
                map = new HashMap(map); //copy
                map.put("text", String.format(Locale.US, "%d%%", batteryLevel));
                configurationManager.setUpTextViewState(viewHolder.batteryValue, map);
                viewHolder.batteryImage.setVisibility(View.VISIBLE);
                viewHolder.batteryValue.setVisibility(View.VISIBLE);
                viewHolder.batteryImage.setValue(batteryLevel);
                // The widget gets the level and the copied map, including its text.
                viewHolder.batteryImage.setMap(map);
            } else {

                viewHolder.batteryImage.setVisibility(View.GONE);
                viewHolder.batteryValue.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Does not notify the list itself; the receiver calls notifyDataSetChanged after it.
         */
        void setDeviceList(List<IqosDevice> deviceList) {
            this.deviceList = deviceList;
        }
    }

    /**
     * Caches the five child views of one row so that getView does not look them up again.
     */
    private static class ViewHolder {
        ImageView deviceImage;
        ConfigurableViewWithState batteryImage;
        ImageView errorImage;
        ConfigurableTextView name;
        ConfigurableTextView batteryValue;
    }
}
