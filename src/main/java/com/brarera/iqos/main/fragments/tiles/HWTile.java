package com.brarera.iqos.main.fragments.tiles;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.brarera.iqos.viewpresenter.tile.AbstractTileView;
import com.brarera.iqos.views.HealthWarning;

/**
 * Last row of a list whose screen shows its health warning at the end of the content
 * ("content_bottom") rather than at the bottom of the screen.
 */
public class HWTile extends AbstractTileView {

    private HealthWarning healthWarning;

    public HWTile(Activity activity, ViewGroup parentView, Bundle arguments) {
        super(activity, parentView, arguments);
    }

    @Override
    protected View createView() {
        View root = activity.getLayoutInflater().inflate(R.layout.hw_tile, parentView, false);
        healthWarning = (HealthWarning) root.findViewById(R.id.health_warning);
        // Same height as the health warning of the screen bottom.
        ViewGroup.LayoutParams params = healthWarning.getLayoutParams();
        params.height = ConfigurationManager.getInstance().getHealthWarningHeights(activity);
        healthWarning.setLayoutParams(params);
        return root;
    }

    /**
     * The warning reads its mode from the HW map of the screen it is shown on, the same way
     * ConfigurableFragment.checkHealthWarning sets up the screen's own warning.
     */
    @Override
    protected void onViewCreated() {
        // Without a section the warning keeps whatever section it had. Example: a screen section
        // SUPPORT_HOME gives SUPPORT_HOME->HW.
        String section = getConfigSection();
        if (section != null) {
            healthWarning.setSection(section + "->HW");
        }
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // Runs again so that a tile given new arguments points its warning again. healthWarning
        // must already exist, so createView has to have run.
        onViewCreated();
    }

    @Override
    public void setOpenDetailListener(Runnable listener) {
        //health warning has no details
    }

    /**
     * The section of the screen in front, as ConfigurationManager finds it.
     */
    @Override
    protected String getDefaultSection() {
        // Reads the fragment in R.id.holder. Any other kind of fragment, or none, gives null.
        Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.holder);
        return fragment instanceof ConfigurableFragment ? ((ConfigurableFragment) fragment).getConfigSection() : null;
    }

    @Override
    public String getType() {
        return "content_bottom";
    }
}
