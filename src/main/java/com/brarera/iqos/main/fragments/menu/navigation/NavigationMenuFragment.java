/*
 * Hosts the right-hand navigation menu as a thin view. onCreateView inflates the layout, keeps the
 * list and the bottom button, wires the button to the presenter and only then calls
 * presenter.onCreate, which reaches the widgets through getListView and getBottomButton. Resume
 * and pause go to the presenter after the superclass call. The presenter is built with the
 * fragment itself when the fragment is constructed, so both getters return null until onCreateView
 * has run.
 */
package com.brarera.iqos.main.fragments.menu.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableListView;
import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

/**
 * Right side menu: the configured navigation list and a bottom button; behaviour lives in the
 * presenter.
 */
public class NavigationMenuFragment extends ConfigurableFragment implements NavigationMenuView {

    private ConfigurableListView list;
    private ConfigurableButton bottomButton;

    /**
     * Built in the field initializer with this fragment, before any view exists.
     */
    private NavigationMenuPresenter presenter = new NavigationMenuPresenterImpl(this);

    public NavigationMenuFragment() {
        // Set in the constructor so the section name is in place before any lifecycle callback
        // runs.
        mSection = "MENU_RIGHT";
    }

    @Override
    public boolean isDirectLinkAttachAndVisible() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_navigation, container, false);
        list = (ConfigurableListView) view.findViewById(R.id.list);
        bottomButton = (ConfigurableButton) view.findViewById(R.id.bottom_button);
        bottomButton.setOnClickListener(v -> presenter.onBottomButtonClick());
        // Must follow the two lookups, because the presenter reads the widgets through the
        // getters.
        presenter.onCreate();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    /**
     * Marks the menu entry of the given section as the checked one.
     */
    public void setActiveItem(String configSection) {
        // Passes the section name straight through; the presenter decides which entry it matches.
        presenter.setActiveItem(configSection);
    }

    @Override
    public ConfigurableListView getListView() {
        return list;
    }

    @Override
    public ConfigurableButton getBottomButton() {
        return bottomButton;
    }
}
