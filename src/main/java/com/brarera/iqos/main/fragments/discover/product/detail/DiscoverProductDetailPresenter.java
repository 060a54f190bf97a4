package com.brarera.iqos.main.fragments.discover.product.detail;

import com.brarera.iqos.viewpresenter.Presenter;

/**
 * Define a contract between {@link DiscoverProductDetailFragment} and presenter for this fragment.
 */

public interface DiscoverProductDetailPresenter extends Presenter {

    /**
     * Handles onCreate event called in {@link DiscoverProductDetailFragment}.
     * Should include initialization methods for fragment.
     */
    void onCreate();

    /**
     * Handles onResume event called in {@link DiscoverProductDetailFragment}.
     */
    void onResume();

    /**
     * Handles onPause event called in {@link DiscoverProductDetailFragment}.
     */
    void onPause();

    /**
     * Handles back button click event action.
     */
    void onBackButtonClick();

    /**
     * Handles adding HW event.
     */
    void addHWToList();
}
