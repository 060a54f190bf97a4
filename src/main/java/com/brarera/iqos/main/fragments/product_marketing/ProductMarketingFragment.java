/*
 * Shows the product marketing page by inflating one fixed layout, without attaching it to the
 * container. There is no presenter, field or listener, so what it displays depends only on that
 * layout and the section name set in the constructor.
 */
package com.brarera.iqos.main.fragments.product_marketing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

/**
 * Product marketing page (RRP_PRODUCT_MARKETING); its content comes from configuration only.
 */
public class ProductMarketingFragment extends ConfigurableFragment implements ProductMarketingView {

    public ProductMarketingFragment() {
        mSection = "RRP_PRODUCT_MARKETING";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.product_marketing, container, false);
    }
}
