/*
 * The contract the store detail presenter reads through: the store to show, the name of the
 * configuration section to load, and each view it fills.
 */
package com.brarera.iqos.main.fragments.store_locator_detail;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.data.Store;
import com.brarera.iqos.viewpresenter.MVPView;

import java.util.HashMap;

interface StoreLocatorDetailView extends MVPView {

    HashMap<String, String> mapAttributes();

    Store getStore();

    ConfigurableTextView getTags();

    ConfigurableTextView getName();

    ConfigurableTextView getWorkingHours();

    ConfigurableTextView getDistance();

    ConfigurableTextView getAddress();

    ConfigurableTextView getPhone();

    ConfigurableTextView getAmenities();

    ConfigurableImageView getImageView();

    /**
     * Section key whose map supplies undefined_value and TAGS to the presenter's onCreate.
     */
    String getConfigSection();
}
