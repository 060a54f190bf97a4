/*
 * Fragment side of the product customizer screen. It inflates the customizer layout and keeps
 * references to its images, buttons, color name and color chooser. Devices, caps and back clicks
 * are routed to its presenter. The presenter is created in the constructor with this fragment as
 * its view and can reach the widgets through the view-interface getters. The inflated view is
 * cached, so a second onCreateView reuses it, but presenter.onCreate runs on every call.
 */
package com.brarera.iqos.main.fragments.discover.product.customizer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableLinearLayout;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class DiscoverProductCustomizerFragment extends ConfigurableFragment implements DiscoverProductCustomizerView {

    private ConfigurableImageView holderImage;
    private ConfigurableImageView chargerImage;
    private ConfigurableLinearLayout colorChooserContainer;
    private DiscoverProductCustomizerPresenter presenter;
    private ConfigurableTextView devicesButton;
    private ConfigurableTextView capsButton;
    private View content;
    private ConfigurableImageView backButton;
    /**
     * Screen density from display metrics, handed out by getDpMultiplier as a dp-to-pixel factor:
     * 16 dp at density 2.0 gives 32 px.
     */
    private float dp;
    private ConfigurableTextView colorName;

    /**
     * The presenter is built before any view exists, so the widget getters return null until
     * onCreateView has inflated the layout.
     */
    public DiscoverProductCustomizerFragment() {
        presenter = new DiscoverProductCustomizerPresenterImpl(this);
        mSection = "DISCOVER_PRODUCT_CUSTOMIZER";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the first call inflates the layout and binds listeners; later calls reuse the
        // cached view and skip this block.
        if (content == null) {
            content = inflater.inflate(R.layout.discover_device_customizer, container, false);
            colorChooserContainer = (ConfigurableLinearLayout) content.findViewById(R.id.color_chooser_container);

            devicesButton = (ConfigurableTextView) content.findViewById(R.id.devices);
            devicesButton.setOnClickListener(v -> presenter.onDevicesButtonClick());
            capsButton = (ConfigurableTextView) content.findViewById(R.id.caps);
            capsButton.setOnClickListener(v -> presenter.onCapsButtonClick());

            holderImage = (ConfigurableImageView) content.findViewById(R.id.holder);
            chargerImage = (ConfigurableImageView) content.findViewById(R.id.charger);

            colorName = (ConfigurableTextView) content.findViewById(R.id.device_color_name);
            backButton = (ConfigurableImageView) content.findViewById(R.id.back_button);
            backButton.setOnClickListener(v -> presenter.onBackButtonClick());

            dp = getResources().getDisplayMetrics().density;
        }

        // Runs on every onCreateView, including calls that reuse the cached view, so presenter
        // setup can run more than once per fragment.
        presenter.onCreate();

        return content;
    }

    @Override
    public ConfigurableLinearLayout getColorChooserContainer() {
        return colorChooserContainer;
    }

    @Override
    public ConfigurableLinearLayout getItemsChooserContainer() {
        // Always null here, so callers of this getter must handle a missing container.
        return null;
    }

    @Override
    public ConfigurableTextView getDevicesButton() {
        return devicesButton;
    }

    @Override
    public ConfigurableTextView getCapsButton() {
        return capsButton;
    }

    @Override
    public float getDpMultiplier() {
        return dp;
    }

    @Override
    public ConfigurableImageView getHolderImage() {
        return holderImage;
    }

    @Override
    public ConfigurableImageView getChargerImage() {
        return chargerImage;
    }

    @Override
    public ConfigurableTextView getColorName() {
        return colorName;
    }

    @Override
    public ConfigurableImageView getBackButton() {
        return backButton;
    }
}
