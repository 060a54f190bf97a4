/*
 * Hosts a single configurable fragment chosen from the intent extras "section_link" and
 * "config_section". On the first create it builds the fragment with NavigationHelper and places it
 * in the holder, adding it to the back stack unless the section sets no_screen_stack. Back press
 * always finishes the activity.
 */
package com.brarera.iqos.main.activities;

import android.app.Fragment;
import android.os.Bundle;

import com.newrelic.agent.android.NewRelic;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.navigationhelper.NavigationHelper;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

import java.util.Map;

public class SimpleActivity extends AbstractIQOSActivity {

    private static final String TAG = SimpleActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NewRelic.setInteractionName(TAG);
        setContentView(R.layout.simple_screen);

        Fragment mContent = getFragmentManager().findFragmentById(R.id.holder);
        // The fragment is built only when the holder is empty, so a recreated activity keeps the
        // fragment the FragmentManager restored.
        if (mContent == null) {
            mContent = NavigationHelper.getSectionFragment(getIntent().getStringExtra("section_link"),
                    getIntent().getStringExtra("config_section"));
            // The cast requires NavigationHelper to return a ConfigurableFragment for these
            // extras.
            Map<String, Object> section = ConfigurationManager.getInstance().getSection(((ConfigurableFragment) mContent).getConfigSection());

            // Boolean.TRUE.equals treats a missing or non-Boolean flag as false.
            if (section != null && Boolean.TRUE.equals(section.get("no_screen_stack"))) {
                getTransaction().replace(R.id.holder, mContent)
                        .commit();
            } else {
                getTransaction().replace(R.id.holder, mContent)
                        .addToBackStack("HOME")
                        .commit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of popping the "HOME" back-stack entry.
        this.finish();
    }
}
