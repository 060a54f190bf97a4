/*
 * Builds a color customizer from the "DEVICE_CUSTOMIZER" part of the view's configuration section.
 * The screen has a carousel of round color items showing either device colors or cap colors, plus
 * a charger image, a holder image, a color name label and two tab buttons. onCreate fills the
 * carousel with device colors and shows the first device, its caps and its first cap. Clicking a
 * carousel item updates the images and the name for that item. A device's caps list is its own
 * "CAPS" entries followed by the section-wide caps, held in capsColorList, so choosing a device
 * changes what the caps button shows later.
 */
package com.brarera.iqos.main.fragments.discover.product.customizer;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.widget.LinearLayout;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableLinearLayout;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.viewpresenter.AbstractPresenter;
import com.brarera.iqos.views.RoundColorSelectorItem;

import java.util.List;
import java.util.Map;

/**
 * Presenter for the product customizer screen.
 */

class DiscoverProductCustomizerPresenterImpl extends AbstractPresenter<DiscoverProductCustomizerView>
        implements DiscoverProductCustomizerPresenter {
    private static final String TAG = DiscoverProductCustomizerPresenterImpl.class.getSimpleName();
    /**
     * View tag key under which each carousel item stores its index; it is separate from the plain
     * tag that carries SELECTED_TAG, so one view can hold both.
     */
    private static final int KEY_FOR_POSITION_TAG = R.id.adjust_width;
    /**
     * Plain tag value that marks the selected carousel item; findViewWithTag finds that item again
     * when another item is clicked.
     */
    private static final String SELECTED_TAG = "selected";
    /**
     * Item width and height in dp, turned into pixels with the view's dp multiplier; for example
     * 34 at a multiplier of 3.0 gives 102 px.
     */
    private static final float RING_HOLE_DIAMETER = 34;
    /**
     * Left and right margin of each item, in dp.
     */
    private static final int MARGIN_DP_BETWEEN_ITEM = 5;
    /**
     * Caps colors from the customizer section, appended to the caps of every device.
     */
    private List<Map<String, Object>> obsoleteCapsColorList;
    /**
     * List of devices colors.
     */
    private List<Map<String, Object>> devicesColorList;
    /**
     * The current list of caps colors.
     */
    private List<Map<String, Object>> capsColorList;

    /**
     * Constructor for creating instances of {@link DiscoverProductCustomizerPresenterImpl} class.
     *
     * @param view link view - {@link DiscoverProductCustomizerView}
     */
    DiscoverProductCustomizerPresenterImpl(DiscoverProductCustomizerView view) {
        super(view);
    }

    /**
     * Common configuration method for initialization of views.
     */
    @Override
    public void onCreate() {
        // Without a section map, or without a map under "DEVICE_CUSTOMIZER", nothing is set up and
        // all three lists stay null, which the button handlers check for.
        Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(getView().getConfigSection());
        if (sectionMap != null) {
            Object deviceCustomizer = sectionMap.get("DEVICE_CUSTOMIZER");
            if (deviceCustomizer instanceof Map) {
                // Read before the device list is shown because initCapsList appends these caps to
                // the first device's caps.
                obsoleteCapsColorList = JsonValidator.listWithMaps(((Map) deviceCustomizer).get("CAPS"));
                devicesColorList = JsonValidator.listWithMaps(((Map) deviceCustomizer).get("DEVICES"));
                initColorChooserContainer(devicesColorList, SelectorTypes.DEVICES);
                // The carousel marks the first device as selected, so its image, name and caps are
                // shown to match.
                if (!devicesColorList.isEmpty()) {
                    Map<String, Object> firstDeviceMap = devicesColorList.get(0);
                    setChargerImage(firstDeviceMap);
                    setColorName(firstDeviceMap);
                    initCapsList(firstDeviceMap);
                }
                // Also runs when there are no devices; capsColorList is then still null and the
                // holder is left as it is.
                initHolderImage();
                // SEGMENTS.ITEMS holds the configuration of the two tab buttons: index 0 for
                // devices and index 1 for caps.
                List<Map<String, Object>> items = JsonValidator.listWithMaps
                        (JsonValidator.map(((Map) deviceCustomizer).get("SEGMENTS")).get("ITEMS"));
                initChooserTabs(items);
            }
        }
    }

    /**
     * Initialize current caps list.
     *
     * @param map device color
     */
    private void initCapsList(Map<String, Object> map) {
        // When the device has caps, the section-wide caps are added after them; for example 2
        // device caps and 3 section caps give 5 entries, with the device's own first. When the
        // device has none, capsColorList becomes the same list object as obsoleteCapsColorList.
        capsColorList = JsonValidator.listWithMaps(map.get("CAPS"));
        if (!capsColorList.isEmpty()) {
            capsColorList.addAll(obsoleteCapsColorList);
        } else {
            capsColorList = obsoleteCapsColorList;
        }
    }

    /**
     * Initialize holder image which match caps color.
     */
    private void initHolderImage() {
        // The holder always starts at the first cap of the current list.
        if (capsColorList != null && !capsColorList.isEmpty()) {
            Map<String, Object> firstCapMap = capsColorList.get(0);
            setHolderImage(firstCapMap);
        }
    }

    /**
     * Set color configuration map for charger image.
     *
     * @param map device color
     */
    private void setChargerImage(Map<String, Object> map) {
        ConfigurableImageView charger = getView().getChargerImage();
        if (charger != null) {
            charger.setControlMap(map);
            charger.setUpView();
        }
    }

    /**
     * Set color configuration map for holder image.
     *
     * @param map caps color
     */
    private void setHolderImage(Map<String, Object> map) {
        ConfigurableImageView holder = getView().getHolderImage();
        if (holder != null) {
            holder.setControlMap(map);
            holder.setUpView();
        }
    }

    /**
     * Show color name.
     *
     * @param selectedColorMap selected color
     */
    private void setColorName(Map selectedColorMap) {
        ConfigurableTextView colorNameField = getView().getColorName();
        if (colorNameField != null) {
            // A missing or non-string "name" leaves the previous text in place.
            String colorName = JsonValidator.cast(selectedColorMap.get("name"), String.class);
            if (colorName != null) {
                colorNameField.setTextSaveStyle(colorName);
            }
        }
    }

    /**
     * Initialize buttons for choose what show devices or caps.
     *
     * @param items list of items contain configuration map for each title of button
     */
    private void initChooserTabs(List<Map<String, Object>> items) {
        ConfigurableTextView devicesButton = getView().getDevicesButton();
        // With fewer than two items the caps button is not configured, and with none neither
        // button is.
        if (devicesButton != null && !items.isEmpty()) {
            Object devicesMap = items.get(0);
            devicesButton.setMap((Map<String, Object>) devicesMap);
        }
        ConfigurableTextView capsButton = getView().getCapsButton();
        if (capsButton != null && items.size() > 1) {
            Object capsMap = items.get(1);
            capsButton.setMap((Map<String, Object>) capsMap);
        }
    }

    enum SelectorTypes {
        DEVICES,
        CAPS
    }

    /**
     * Initialize carousel for showing devices or caps color selector to choose.
     *
     * @param colorList list of colors
     * @param type      kind of carousel
     */
    private void initColorChooserContainer(final List<Map<String, Object>> colorList, final SelectorTypes type) {
        // Both carousels use this one container, so removeAllViews clears the previous set before
        // it is rebuilt.
        ConfigurableLinearLayout container = getView().getColorChooserContainer();
        final Activity activity = getActivity();
        if (container != null && colorList != null && activity != null) {
            container.removeAllViews();
            int i = 0;
            for (Map<String, Object> map : colorList) {
                // Entries with a missing, empty or unparsable "color" get no item, and i counts
                // only the items actually added.
                final String color = JsonValidator.cast(map.get("color"), String.class);
                if (color != null && !color.isEmpty()) {
                    final int colorNumber;
                    try {
                        colorNumber = Color.parseColor(color);
                    } catch (IllegalArgumentException e) {
                        Log.w(TAG, "Can't parse color: " + color, e);
                        continue;
                    }
                    int width = (int) (RING_HOLE_DIAMETER * getView().getDpMultiplier());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
                    // The multiplier is cast to int before it is multiplied by 5; for example a
                    // multiplier of 2 gives 10 px on each side.
                    layoutParams.setMargins((int) getView().getDpMultiplier() * MARGIN_DP_BETWEEN_ITEM, 0,
                            (int) getView().getDpMultiplier() * MARGIN_DP_BETWEEN_ITEM, 0);
                    final RoundColorSelectorItem view = new RoundColorSelectorItem(activity, colorNumber);
                    view.setLayoutParams(layoutParams);
                    view.setTag(KEY_FOR_POSITION_TAG, i);
                    // Moves the selected state and SELECTED_TAG from the previous item to this
                    // one, then reads this item's stored index to update the screen.
                    view.setOnClickListener(v -> {
                        RoundColorSelectorItem previous = (RoundColorSelectorItem) container.
                                findViewWithTag(SELECTED_TAG);
                        if (previous != null) {
                            previous.setSelected(false);
                            // Clearing the plain tag leaves at most one view carrying
                            // SELECTED_TAG, so the next findViewWithTag finds the right item.
                            previous.setTag(null);
                        }
                        v.setSelected(true);
                        v.setTag(SELECTED_TAG);
                        final Integer position = JsonValidator.cast(v.getTag(KEY_FOR_POSITION_TAG), Integer.class);
                        if (position != null) {
                            switch (type) {
                                // Choosing a device refreshes the charger and the name, rebuilds
                                // capsColorList for that device and resets the holder to its first
                                // cap, while the carousel keeps showing devices.
                                case DEVICES:
                                    if (devicesColorList.size() >= position) {
                                        Map<String, Object> deviceMap = devicesColorList.get(position);
                                        setChargerImage(deviceMap);
                                        setColorName(deviceMap);
                                        initCapsList(deviceMap);
                                        initHolderImage();
                                    }
                                    break;
                                case CAPS:
                                    // Reads the capsColorList field at click time, not the list
                                    // that was passed into this method.
                                    if (capsColorList.size() >= position) {
                                        Map<String, Object> capMap = capsColorList.get(position);
                                        setHolderImage(capMap);
                                        setColorName(capMap);
                                    }
                            }
                        }
                    });
                    // The first added item starts out selected, matching the first entry that the
                    // callers show.
                    if (i == 0) {
                        view.setSelected(true);
                        view.setTag(SELECTED_TAG);
                    }
                    container.addView(view);
                    i++;
                }
            }
        }
    }

    /**
     * Responsible for initialization carousel with list devices color
     */
    @Override
    public void onDevicesButtonClick() {
        // Null only when onCreate found no customizer configuration.
        if (devicesColorList != null) {
            // Rebuilds the device carousel and returns the screen to the first device, dropping
            // any earlier device or cap choice.
            initColorChooserContainer(devicesColorList, SelectorTypes.DEVICES);
            if (!devicesColorList.isEmpty()) {
                Map<String, Object> firstDeviceMap = devicesColorList.get(0);
                setChargerImage(firstDeviceMap);
                setColorName(firstDeviceMap);
                initCapsList(firstDeviceMap);
            }
            initHolderImage();
        }
    }

    /**
     * Responsible for initialization carousel with list caps color
     */
    @Override
    public void onCapsButtonClick() {
        if (capsColorList != null) {
            // Shows the caps of whichever device was chosen last, with the first cap selected,
            // shown on the holder and used as the name.
            initColorChooserContainer(capsColorList, SelectorTypes.CAPS);
            if (!capsColorList.isEmpty()) {
                Map<String, Object> firstCapMap = capsColorList.get(0);
                setHolderImage(firstCapMap);
                setColorName(firstCapMap);
            }
        }
    }

    /**
     * This method is responsible for back action.
     */
    @Override
    public void onBackButtonClick() {
        onBackPressed();
    }
}
