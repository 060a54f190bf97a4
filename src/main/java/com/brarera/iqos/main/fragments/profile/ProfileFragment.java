/*
 * Hosts the profile screen. It inflates the layout once and hands the name label, tab strip and
 * pager to its presenter through the ProfileView getters. It also forwards resume and pause to the
 * presenter. The presenter is built in the constructor with this fragment as its view. The
 * presenter's onCreate runs inside the first onCreateView, after the layout fields are set.
 */
package com.brarera.iqos.main.fragments.profile;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.NavigableFragment;

public class ProfileFragment extends NavigableFragment implements ProfileView {
    ProfilePresenter presenter;
    ConfigurableTextView profileName;
    View content;
    private volatile boolean isRun = false;

    public ProfileFragment() {
        presenter = new ProfilePresenterImpl(this);
        mSection = "PROFILE";
    }

    @Override
    public boolean isDirectLinkAttachAndVisible() {
        return false;
    }

    @Override
    public ConfigurableTextView getProfileName() {
        return profileName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is cached, so inflation, the presenter's onCreate and the close
        // listener happen only once per fragment instance, even if onCreateView is called again.
        if (content == null) {
            content = inflater.inflate(R.layout.profile, container, false);
            profileName = (ConfigurableTextView) content.findViewById(R.id.profile_name);
            // This must come after content and profileName are set, because the presenter
            // immediately reads the pager and tab strip through the getters below.
            presenter.onCreate();
            View closeButton = content.findViewById(R.id.close_button);
            closeButton.setOnClickListener(v -> presenter.onCloseButtonClick());
        }
        return content;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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

    @Override
    public TabLayout getTabLayout() {
        // Looks the view up in the cached layout, so it only works after onCreateView has inflated
        // content.
        return (TabLayout) content.findViewById(R.id.tabs);
    }

    @Override
    public ViewPager getViewPager() {
        return ((ViewPager) content.findViewById(R.id.viewPager));
    }

}
