/*
 * Hosts one product fragment inside the discover frame. onCreate builds it with an onScreen
 * argument set to true and adds it to the frame. onResume then asks it to restore. onResume does
 * nothing until onCreate has run.
 */
package com.brarera.iqos.main.fragments.discover;

import android.os.Bundle;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.brarera.iqos.main.fragments.discover.product.ProductFragment;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

class DiscoverPresenterImpl extends AbstractPresenter<DiscoverView>
        implements DiscoverPresenter {

    /**
     * Stays null until onCreate, and the null check in onResume depends on that.
     */
    private ConfigurableFragment fragment;

    DiscoverPresenterImpl(DiscoverView view) {
        super(view);
    }


    @Override
    public void onResume() {

        if (fragment != null) {
            fragment.restore();
        }


    }

    @Override
    public void onPause() {


    }

    @Override
    public void onCreate() {

        fragment = new ProductFragment();
        Bundle args = new Bundle();
        args.putBoolean("onScreen", true);
        fragment.setArguments(args);
        getFragmentManager().beginTransaction().add(R.id.discover_frame_layout, fragment).commit();
    }


    @Override
    public void onBackButtonClick() {
        onBackPressed();
    }
}
