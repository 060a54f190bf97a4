/*
 * Base for section screens that hides the soft keyboard when a view is created and again when it
 * is torn down. It also gives subclasses helpers that copy the section's reversed-list flag into a
 * map and turn pull-to-update on or off from the section's configuration.
 */
package com.brarera.iqos.main.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.datamanager.ContentWhiteList;
import com.brarera.iqos.main.OnDemandUpdater;

import java.util.Map;

public abstract class SectionFragment extends ConfigurableFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        handleKeyboard(view);
    }

    /**
     * Subclasses may override this to change what happens right after view creation.
     */
    protected void handleKeyboard(View view) {
        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The activity and the view may already be gone here, so the keyboard is hidden only when
        // both are present.
        if (getActivity() != null && getView() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    protected void initListReversed(ConfigurationManager configurationManager, Map parent) {
        if (parent != null) {
            // A null map is skipped; otherwise any existing isReversed entry is overwritten.
            parent.put("isReversed", configurationManager.isReversed(getConfigSection()));
        }
    }

    /**
     * Enables pull-to-update when the section has update_on_demand set, otherwise disables it.
     */
    protected void initOnDemandUpdater(View view,
                                       ContentWhiteList.WhiteListContentType... whiteListContentType) {
        OnDemandUpdater onDemandUpdater = new OnDemandUpdater(view, whiteListContentType);

        // Only a real Boolean true enables the updater, so a missing key or a string value leaves
        // it disabled; disconnected demo builds are always disabled.
        if (Boolean.TRUE.equals(ConfigurationManager.getInstance()
                .getSection(getConfigSection())
                .get("update_on_demand"))
                && !BuildHelper.isDisconnectedDemo()) {

            onDemandUpdater.configureSwipeRefreshLayout();
        } else {
            onDemandUpdater.disable();
        }
    }

    /**
     * Like {@link #initOnDemandUpdater}, but configures the updater without a forced update.
     */
    protected void initOnDemandUpdaterWithoutForcedUpdate(View view,
                                                          ContentWhiteList.WhiteListContentType... whiteListContentType) {
        OnDemandUpdater onDemandUpdater = new OnDemandUpdater(view, whiteListContentType);

        // Same rule as initOnDemandUpdater; only the enabling call differs.
        if (Boolean.TRUE.equals(ConfigurationManager.getInstance()
                .getSection(getConfigSection())
                .get("update_on_demand"))
                && !BuildHelper.isDisconnectedDemo()) {

            onDemandUpdater.configureSwipeRefreshLayoutWithoutForcedUpdate();
        } else {
            onDemandUpdater.disable();
        }
    }

}
