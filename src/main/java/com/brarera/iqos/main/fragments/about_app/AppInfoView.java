/*
 * Contract the app information presenter uses to reach the fragment's four text views, plus the
 * attribute map that every fragment view must supply.
 */
package com.brarera.iqos.main.fragments.about_app;

import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

import java.util.HashMap;

public interface AppInfoView extends MVPFragmentView {

    ConfigurableTextView getVersionView();

    ConfigurableTextView getAppNameView();

    ConfigurableTextView getAppEnvironmentView();

    ConfigurableTextView getAppMarketView();

    @Override
    HashMap<String, String> mapAttributes();

}
