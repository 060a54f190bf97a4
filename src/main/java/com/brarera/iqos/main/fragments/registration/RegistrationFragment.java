/*
 * Hosts the registration flow. On first view creation it loads the REGISTRATION configuration's
 * ITEMS list into the shared RegistrationHelper, which restarts at page 0. It then places the
 * fragment resolved from that item's section_link into the registration_pager container, passing
 * the item's config_section as an argument. Later pages are pushed by the page presenters, which
 * advance the same helper. While this fragment is resumed, an IHaveSubScreen activity is told that
 * registration_pager is the current container; on pause it is told 0.
 */
package com.brarera.iqos.main.fragments.registration;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.navigationhelper.IHaveSubScreen;
import com.brarera.iqos.helpers.navigationhelper.NavigationHelper;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

import java.util.List;
import java.util.Map;

@Deprecated
public class RegistrationFragment extends ConfigurableFragment implements RegistrationView {

    RegistrationPresenter presenter = new RegistrationPresenterImpl(this);
    View currentView;


    public RegistrationFragment() {
        mSection = "REGISTRATION";
    }

    @Override
    public boolean isDirectLinkAttachAndVisible() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation and first-page setup run only once per fragment instance; later calls return
        // the cached view.
        if (currentView == null) {
            currentView = inflater.inflate(R.layout.registration_container, container, false);
            // Must follow the inflate, because the presenter looks up the back button inside
            // currentView.
            presenter.onCreate();

            List<Map<String, String>> sections = (List<Map<String, String>>) ConfigurationManager.getInstance().getSection(mSection).get("ITEMS");

            RegistrationHelper.getInstance().clear().setUpItems(sections);


            ConfigurableFragment mContent;

            mContent = NavigationHelper.getSectionFragment(RegistrationHelper.getInstance().getSection());
            Bundle b = new Bundle();
            b.putString("config_section", RegistrationHelper.getInstance().getConfSection());
            mContent.setArguments(b);
            // This first page is not added to the back stack, unlike the pages pushed later.
            getFragmentManager().beginTransaction().replace(R.id.registration_pager, mContent).commit();

        }
        return currentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof IHaveSubScreen) {
            ((IHaveSubScreen) getActivity()).setCurrentContainer(R.id.registration_pager);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof IHaveSubScreen) {
            ((IHaveSubScreen) getActivity()).setCurrentContainer(0);
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View getRootView() {
        return currentView;
    }

    @Override
    public View getBackButton() {
        return currentView.findViewById(R.id.back_button);
    }
}
