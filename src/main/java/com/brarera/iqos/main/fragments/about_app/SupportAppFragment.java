/*
 * Hosts the app information screen as the view half of a presenter pair. The presenter is built
 * with the fragment at construction time. onCreateView binds four text views and the back button.
 * Each lifecycle callback is forwarded to the presenter after the base class runs, so the getters
 * are filled before onResume asks for them.
 */
package com.brarera.iqos.main.fragments.about_app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.NavigableFragment;

public class SupportAppFragment extends NavigableFragment implements AppInfoView {
    /**
     * Created during field initialisation, before any view exists, so the view getters return null
     * until onCreateView has run.
     */
    private AppInfoPresenter presenter = new AppInfoPresenterImpl(this);

    private ConfigurableTextView version;
    private ConfigurableTextView appName;
    private ConfigurableTextView appEnvironment;
    private ConfigurableTextView appMarket;

    public SupportAppFragment() {
        super();
        mSection = "SUPPORT_APP";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.app_info, container, false);

        // These casts assume the layout declares these ids as ConfigurableTextView; any other view
        // type throws ClassCastException here.
        version = (ConfigurableTextView) v.findViewById(R.id.version);
        appName = (ConfigurableTextView) v.findViewById(R.id.app_name);
        appEnvironment = (ConfigurableTextView) v.findViewById(R.id.app_environment);
        appMarket = (ConfigurableTextView) v.findViewById(R.id.app_market);
        // Back presses from this button go through the presenter rather than straight to the
        // activity.
        v.findViewById(R.id.back_button).setOnClickListener(view -> presenter.onBackPressed());

        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        presenter.onCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume so the base class finishes its own resume work before the
        // texts are written.
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public ConfigurableTextView getVersionView() {
        return version;
    }

    @Override
    public ConfigurableTextView getAppNameView() {
        return appName;
    }

    @Override
    public ConfigurableTextView getAppEnvironmentView() {
        return appEnvironment;
    }

    @Override
    public ConfigurableTextView getAppMarketView() {
        return appMarket;
    }
}
