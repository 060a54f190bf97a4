/*
 * Hosts the device side menu as a fragment. It inflates the layout, finds the device list, the
 * bottom button, the profile link and the empty-state view, and sends clicks and lifecycle events
 * to a presenter that gets those views back through the getters below. The presenter is built with
 * this fragment when the field is initialised, but it reads the views only once its onCreate runs.
 */
package com.brarera.iqos.main.fragments.menu.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class DeviceMenuFragment extends ConfigurableFragment implements DeviceMenuView {
    private ListView list;

    private ConfigurableButton bottomButton;
    private ConfigurableTextView viewProfile;
    private View noDevicesView;

    private DeviceMenuPresenter presenter = new DeviceMenuPresenterImpl(this);

    public DeviceMenuFragment() {
        // Sets the inherited section field to the left-menu section at construction, before any
        // view exists.
        mSection = "MENU_LEFT";
    }

    @Override
    public boolean isDirectLinkAttachAndVisible() {
        // Reports false in every state.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_device, container, false);

        list = (ListView) view.findViewById(R.id.list);
        bottomButton = (ConfigurableButton) view.findViewById(R.id.bottom_button);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onBottomButtonClick();
            }
        });
        viewProfile = (ConfigurableTextView) view.findViewById(R.id.view_profile_link);
        viewProfile.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                presenter.onViewProfileClick();
            }
        });
        noDevicesView = view.findViewById(R.id.no_devices);

        // Runs only after every findViewById above, because the presenter's onCreate reads these
        // views through the getters and would get null otherwise.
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
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter unregisters its broadcast receiver here, matching the registration made
        // from onCreateView, so each created view registers and unregisters it once.
        presenter.onDestroy();
    }

    @Override
    public ListView getListView() {
        return list;
    }

    @Override
    public ConfigurableButton getBottomButton() {
        return bottomButton;
    }

    @Override
    public View getNoDevicesView() {
        return noDevicesView;
    }

    @Override
    public ConfigurableTextView getViewProfileItem(){
        return viewProfile;
    }

}
