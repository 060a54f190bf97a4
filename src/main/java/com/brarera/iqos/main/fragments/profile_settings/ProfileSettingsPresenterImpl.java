/*
 * Fills the profile settings list from configuration. onCreate fetches the view's config section,
 * keeps it in a static field, and installs a SettingsAdapter if the section's ITEMS entry is a
 * List. The adapter builds each row from an item map, choosing a plain row or a switch row by the
 * item's type and styling title, description, arrow and separator from nested maps. Switch rows
 * tagged touch_id_switch or notification_switch are bound to UserManager flags, showing the stored
 * value and writing back each toggle.
 */
package com.brarera.iqos.main.fragments.profile_settings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Switch;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ProfileSettingsPresenterImpl extends AbstractPresenter<ProfileSettingsView> implements ProfileSettingsPresenter {
    /**
     * Static, so it is shared by all presenter instances and holds the section from the latest
     * onCreate; getView reads its SEPARATOR entry when building rows.
     */
    private static Object sectionMap;

    ProfileSettingsPresenterImpl(ProfileSettingsView viewHolder) {
        super(viewHolder);
    }

    @Override
    public void onCreate() {
        sectionMap = ConfigurationManager.getInstance().getSection(getView().getConfigSection());
        // With no section, no adapter is set and the list keeps whatever it showed before.
        if (sectionMap == null) {
            return;
        }

        // Assumes a non-null section is a Map; any other type throws ClassCastException here.
        Object itemsObject = ((Map) sectionMap).get("ITEMS");
        if (itemsObject instanceof List) {
            setupListView((List) itemsObject);
        }
    }

    private void setupListView(List items) {
        Activity activity = getActivity();
        // Without an activity there is no inflater, so the list is left without an adapter.
        if (activity == null) {
            return;
        }

        LayoutInflater layoutInflater = activity.getLayoutInflater();

        ListView listView = getView().getSettingsContent();
        // Each onCreate installs a new adapter over the current ITEMS list.
        listView.setAdapter(new SettingsAdapter(layoutInflater, items));
    }

    @Override
    public void onBackButtonClick() {
        onBackPressed();
    }

    class SettingsAdapter extends BaseAdapter {
        private List items = new ArrayList<>();
        private LayoutInflater inflater;

        /**
         * items must be non-null, since getCount calls size() on it.
         */
        public SettingsAdapter(LayoutInflater inflater, List items) {
            super();

            this.items = items;
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows share id 0, which is only acceptable because BaseAdapter reports unstable
            // ids by default.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is never reused, so every call inflates and configures a fresh row.
            Object item = items.get(position);
            // A non-Map item still gets an empty placeholder View so the position count stays
            // consistent.
            if (!(item instanceof Map)) {
                return new View(getActivity());
            }

            View contentView = null;
            Object typeObject = ((Map) item).get("type");
            if (typeObject instanceof String) {
                String itemType = (String) typeObject;
                // Only LIST_ITEM and SWITCH build rows; any other type string, or a missing type,
                // falls through to the empty View at the end.
                switch (itemType) {
                    case "LIST_ITEM":
                        if (this.inflater == null) {
                            return new View(getActivity());
                        }

                        contentView = this.inflater.inflate(R.layout.profile_settings_list_item, parent, false);
                        View background = contentView.findViewById(R.id.switch_item_background);
                        // The whole item map serves as the background's control map, then
                        // setUpView applies it.
                        if (background instanceof ConfigurableImageView) {
                            ((ConfigurableImageView) background).setControlMap((Map) item);
                            ((ConfigurableImageView) background).setUpView();
                        }

                        View itemTitle = contentView.findViewById(R.id.item_title);
                        Object itemTitleMap = ((Map) item).get("TITLE");
                        if (itemTitle instanceof ConfigurableTextView && itemTitleMap instanceof Map) {
                            ((ConfigurableTextView) itemTitle).setMap((Map) itemTitleMap);
                        }

                        View itemDescription = contentView.findViewById(R.id.item_description);
                        Object itemDescriptionMap = ((Map) item).get("DESCRIPTION");
                        if (itemDescription instanceof ConfigurableTextView && itemDescriptionMap instanceof Map) {
                            ((ConfigurableTextView) itemDescription).setMap((Map) itemDescriptionMap);
                        }

                        // Looked up here but configured at the end from the item's ARROW map.
                        View detailImage = contentView.findViewById(R.id.detail_image);

                        View itemRoot = contentView.findViewById(R.id.item_root);
                        if (itemRoot != null) {
                            // ConfigurationManager receives the row root with the full item map to
                            // attach the row's listener.
                            ConfigurationManager.getInstance().setListener(itemRoot, (Map) item);
                        }

                        View separator = contentView.findViewById(R.id.item_separator);
                        // The separator comes from the section, not the item, so every row uses
                        // the same one.
                        Object separatorMap = ((Map) sectionMap).get("SEPARATOR");
                        if (separator instanceof ConfigurableImageView && separatorMap instanceof Map) {
                            ((ConfigurableImageView) separator).setControlMap((Map) separatorMap);
                        }

                        Object detailImageMap = ((Map) item).get("ARROW");
                        if (detailImage instanceof ConfigurableImageView && detailImageMap instanceof Map) {
                            ((ConfigurableImageView) detailImage).setControlMap((Map) detailImageMap);
                        }
                        break;
                    case "SWITCH":
                        if (this.inflater == null) {
                            return new View(getActivity());
                        }

                        contentView = this.inflater.inflate(R.layout.profile_settings_switch_item, parent, false);
                        View switchItemBackground = contentView.findViewById(R.id.switch_item_background);
                        if (switchItemBackground instanceof ConfigurableImageView) {
                            ((ConfigurableImageView) switchItemBackground).setControlMap((Map) item);
                            ((ConfigurableImageView) switchItemBackground).setUpView();
                        }

                        View switchItemTitle = contentView.findViewById(R.id.switch_title);
                        Object switchItemTitleMap = ((Map) item).get("TITLE");
                        if (switchItemTitle instanceof ConfigurableTextView && switchItemTitleMap instanceof Map) {
                            ((ConfigurableTextView) switchItemTitle).setMap((Map) switchItemTitleMap);
                        }

                        View switchItemDescription = contentView.findViewById(R.id.switch_description);
                        Object switchItemDescriptionMap = ((Map) item).get("DESCRIPTION");
                        if (switchItemDescription instanceof ConfigurableTextView && switchItemDescriptionMap instanceof Map) {
                            ((ConfigurableTextView) switchItemDescription).setMap((Map) switchItemDescriptionMap);
                        }

                        // Cast without a check: the switch layout must contain a Switch with this
                        // id.
                        Switch switchElement = (Switch) contentView.findViewById(R.id.switch_element);
                        Object key = ((Map) item).get("key");
                        if (key instanceof String) {
                            // The key becomes the tag, and the checks below pick the special
                            // switches by that tag.
                            switchElement.setTag(key);
                        }

                        View switchItemSeparator = contentView.findViewById(R.id.item_separator);
                        Object switchItemSeparatorMap = ((Map) sectionMap).get("SEPARATOR");
                        if (switchItemSeparator instanceof ConfigurableImageView && switchItemSeparatorMap instanceof Map) {
                            ((ConfigurableImageView) switchItemSeparator).setControlMap((Map) switchItemSeparatorMap);
                        }

                        // The fingerprint switch stays unclickable unless the device runs API 23
                        // or later, USE_FINGERPRINT is granted and fingerprint hardware is
                        // detected; only then is it bound to the user's stored choice.
                        if ("touch_id_switch".equals(switchElement.getTag())) {
                            switchElement.setClickable(false);

                            Activity activity = getActivity();
                            if (activity != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                                        FingerprintManager fingerprintManager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
                                        if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                                            switchElement.setClickable(true);
                                            // Checked state is set before the listener is
                                            // attached, so showing the stored value does not write
                                            // it back.
                                            switchElement.setChecked(UserManager.getInstance().isFingerprintEnabledByUser());
                                            switchElement.setOnCheckedChangeListener((compoundButton, isChecked) -> UserManager.getInstance().setFingerprintEnabledByUser(isChecked));
                                        }
                                    }
                                }
                            }
                        }

                        if ("notification_switch".equals(switchElement.getTag())) {
                            // Same order as the fingerprint switch: read the stored value first,
                            // then listen for user toggles.
                            switchElement.setChecked(UserManager.getInstance().isNotificationEnabled());
                            switchElement.setOnCheckedChangeListener((compoundButton, isChecked)
                                    -> UserManager.getInstance().setNotificationEnabled(isChecked));
                        }
                        break;
                }
            }

            // A null contentView means no case matched, so an empty View is returned instead of
            // null.
            return contentView == null ? new View(getActivity()) : contentView;
        }
    }
}
