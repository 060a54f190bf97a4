/*
 * Hosts the device list screen as the view half of a view/presenter pair: it inflates the layout
 * and keeps it, along with its no-devices and progress views, and exposes them to
 * DevicePresenterImpl through DeviceView. The presenter is created with the fragment. Its onCreate
 * runs on first inflation, its onResume runs each time the fragment is attached to the visible
 * screen, and its onPause runs through callPause.
 */
package com.brarera.iqos.main.fragments.profile.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.brarera.iqos.main.fragments.PauseCallable;

public class DeviceFragment extends ConfigurableFragment implements DeviceView, PauseCallable {

    private View content;

    private DevicePresenter presenter = new DevicePresenterImpl(this);

    private View noDevicesView;

    private ImageView progressView;

    public DeviceFragment() {
        mSection = "PROFILE_DEVICE";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and presenter setup happen only on the first call. Later calls return the kept
        // view, so the presenter's onCreate never runs twice for one fragment.
        if (content == null) {
            content = inflater.inflate(R.layout.device, container, false);
            noDevicesView = content.findViewById(R.id.no_devices);
            progressView = (ImageView) content.findViewById(R.id.progress_view);
            presenter.onCreate();
        }
        return content;
    }

    @Override
    public void onAttachToVisiblePartOfScreen(boolean attachedToUi) {
        if (attachedToUi) {
            presenter.onResume();
        }
        super.onAttachToVisiblePartOfScreen(attachedToUi);
    }

    @Override
    public void callPause() {
        presenter.onPause();
    }

    @Override
    public View getNoDevicesView() {
        return noDevicesView;
    }

    @Override
    public ListView getListView() {
        // Looks the list up on every call, so it must not be called before onCreateView has set
        // content.
        return (ListView) content.findViewById(R.id.list_devices);
    }

    @Override
    public ImageView getProgressView() {
        return progressView;
    }
}
