package com.brarera.iqos.main.fragments.discover.product.customizer;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableLinearLayout;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

/**
 * Expose views of the product customizer screen which are used by {@link DiscoverProductCustomizerPresenter}.
 */
interface DiscoverProductCustomizerView extends MVPFragmentView {
    /**
     * Get carousel container for devices or caps color.
     *
     * @return ConfigurableLinearLayout
     */
    ConfigurableLinearLayout getColorChooserContainer();

    /**
     * Get carousel container for buttons.
     *
     * @return ConfigurableLinearLayout
     */
    ConfigurableLinearLayout getItemsChooserContainer();

    /**
     * Get image displayed selected device color.
     *
     * @return ConfigurableImageView
     */
    ConfigurableImageView getChargerImage();

    /**
     * Get holder image with color corresponding current caps color.
     *
     * @return ConfigurableImageView
     */
    ConfigurableImageView getHolderImage();

    /**
     * Get button responsible for show devices list item in carousel.
     *
     * @return ConfigurableTextView
     */
    ConfigurableTextView getDevicesButton();

    /**
     * Get button responsible for show caps list item in carousel.
     *
     * @return ConfigurableTextView
     */
    ConfigurableTextView getCapsButton();

    /**
     * Get view showing name current selected color.
     *
     * @return ConfigurableTextView
     */
    ConfigurableTextView getColorName();

    /**
     * Get button responsible for back action.
     *
     * @return ConfigurableImageView
     */
    ConfigurableImageView getBackButton();

    /**
     * Get dp multiplier.
     *
     * @return dp multiplier value based on the current screen density
     */
    float getDpMultiplier();
}
