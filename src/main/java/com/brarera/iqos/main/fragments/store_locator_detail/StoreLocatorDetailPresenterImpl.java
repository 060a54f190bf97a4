/*
 * Fills the store detail views from the view's Store and its configuration section, and makes back
 * and close both leave the screen. If the section is missing, onCreate sets nothing. Otherwise it
 * writes hours, distance, address and phone, then scans the store's location attributes for name,
 * amenities, picture and three product flags. Finally it joins the flags' configured labels into
 * the tags line. Any field with no data gets the section's "undefined_value" text, or "" when that
 * key is absent or not a String.
 */
package com.brarera.iqos.main.fragments.store_locator_detail;

import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.data.LocationAttributes;
import com.brarera.iqos.data.Store;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.location.MapHelper;
import com.brarera.iqos.helpers.medialoader.image.ImageMediaLoader;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.List;
import java.util.Map;

class StoreLocatorDetailPresenterImpl extends AbstractPresenter<StoreLocatorDetailView> implements StoreLocatorDetailPresenter {
    StoreLocatorDetailPresenterImpl(StoreLocatorDetailView view) {
        super(view);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onCreate() {
        Store store = getView().getStore();
        // A null section skips the whole fill, leaving each view with its layout text.
        Map<String, Object> configuration = ConfigurationManager.getInstance().getSection(getView().getConfigSection());
        if (configuration != null) {
            String undefinedValue = "";
            Object undefinedValueObject = configuration.get("undefined_value");
            if (undefinedValueObject instanceof String) {
                undefinedValue = (String) undefinedValueObject;
            }

            String workingHours = store.getWorkingHours();
            if (workingHours != null) {
                // Spaces become non-breaking entities so the hours do not wrap mid-entry; "9 - 18"
                // becomes "9&nbsp;-&nbsp;18".
                getView().getWorkingHours().setTextSaveStyle(workingHours.replace(" ", "&nbsp;"));
            }
            else {
                getView().getWorkingHours().setTextSaveStyle(undefinedValue);
            }

            ConfigurableTextView distanceTextView = getView().getDistance();
            // The distance view's current text is a template: its "##distance##" token is replaced
            // by MapHelper's formatted distance, so the token is gone afterwards and a repeat call
            // leaves the text unchanged.
            distanceTextView.setTextSaveStyle(distanceTextView.getText().toString().replace("##distance##", MapHelper.getDistanceString(store)));

            getView().getAddress().setTextSaveStyle(store.getFullAddressString());

            String phone = store.getPhone();
            if (phone != null) {
                getView().getPhone().setTextSaveStyle(phone);
            }
            else {
                getView().getPhone().setTextSaveStyle(undefinedValue);
            }

            // The flags start false, so an absent attribute means the product is not offered; name
            // and amenities record whether an attribute filled that view.
            List<LocationAttributes> locationAttributes = store.getLocationAttributes();
            boolean devices = false;
            boolean heatsticks = false;
            boolean accessories = false;
            boolean name = false;
            boolean amenities = false;

            // Codes are matched exactly and case-sensitively, unknown codes are skipped, and a
            // repeated code overwrites the earlier value. Boolean.parseBoolean yields true only
            // for "true" in any letter case, so "1" or "yes" count as false.
            for (LocationAttributes item : locationAttributes) {
                if ("Amenities".equals(item.getAttributeCode())) {
                    getView().getAmenities().setTextSaveStyle(item.getAttributeValue());
                    amenities = true;
                    continue;
                }

                if ("Name".equals(item.getAttributeCode())) {
                    getView().getName().setTextSaveStyle(item.getAttributeValue());
                    name = true;
                    continue;
                }

                if ("MapPicture".equals(item.getAttributeCode())) {
                    // The picture is requested only when a MapPicture attribute exists; otherwise
                    // the image view is left as it is.
                    ImageMediaLoader.into(getView().getImageView()).request(item.getAttributeValue());
                    continue;
                }

                if ("IsDevices".equals(item.getAttributeCode())) {
                    devices = Boolean.parseBoolean(item.getAttributeValue());
                    continue;
                }

                if ("IsHeatsticks".equals(item.getAttributeCode())) {
                    heatsticks = Boolean.parseBoolean(item.getAttributeValue());
                    continue;
                }

                if ("IsAccessories".equals(item.getAttributeCode())) {
                    accessories = Boolean.parseBoolean(item.getAttributeValue());
                }
            }

            // The Name attribute takes priority; the store's own name is the fallback, then the
            // undefined text.
            if (!name) {
                String storeName = store.getName();
                if (storeName != null) {
                    getView().getName().setTextSaveStyle(storeName);
                }
                else {
                    getView().getName().setTextSaveStyle(undefinedValue);
                }
            }

            if (!amenities) {
                getView().getAmenities().setTextSaveStyle(undefinedValue);
            }

            String devicesText = "";
            String sticksText = "";
            String accessoriesText = "";
            String separator = "";

            // Each TAGS entry is a text key resolved through ConfigurationManager.getText; an
            // entry that is missing or not a String leaves its label as "".
            Object tagsObject = configuration.get("TAGS");
            if (tagsObject instanceof Map) {
                Map tags = (Map) tagsObject;

                Object devicesTextObject = tags.get("devices_text");
                if (devicesTextObject instanceof String) {
                    devicesText = ConfigurationManager.getInstance().getText((String) devicesTextObject);
                }

                Object sticksTextObject = tags.get("heat_sticks_text");
                if (sticksTextObject instanceof String) {
                    sticksText = ConfigurationManager.getInstance().getText((String) sticksTextObject);
                }

                Object accessoriesTextObject = tags.get("accessories_text");
                if (accessoriesTextObject instanceof String) {
                    accessoriesText = ConfigurationManager.getInstance().getText((String) accessoriesTextObject);
                }

                Object separatorObject = tags.get("text_separator");
                if (separatorObject instanceof String) {
                    separator = ConfigurationManager.getInstance().getText((String) separatorObject);
                }
            }

            // build the tags text from the devices, sticks and accessories flags
            StringBuilder tagsStringBuilder = new StringBuilder("");
            // A separator goes in only when something already precedes it. With devices and
            // accessories true and heatsticks false, labels "Devices" and "Accessories" and
            // separator ", " give "Devices, Accessories".
            if (devices) {
                tagsStringBuilder.append(devicesText);
            }

            if (heatsticks) {
                if (tagsStringBuilder.length() > 0) {
                    tagsStringBuilder.append(separator);
                }
                tagsStringBuilder.append(sticksText);
            }

            if (accessories) {
                if (tagsStringBuilder.length() > 0) {
                    tagsStringBuilder.append(separator);
                }
                tagsStringBuilder.append(accessoriesText);
            }

            String tagsString = tagsStringBuilder.toString();

            // Empty when no flag is true or every chosen label resolved to "".
            if ("".equals(tagsString)) {
                getView().getTags().setTextSaveStyle(undefinedValue);
            }
            else {
                getView().getTags().setTextSaveStyle(tagsStringBuilder.toString());
            }
        }
    }

    /**
     * Back and close both pop the screen the same way, through the inherited onBackPressed.
     */
    @Override
    public void onBackButtonClick() {
        onBackPressed();
    }

    @Override
    public void onCloseButtonClick() {
        onBackPressed();
    }
}
