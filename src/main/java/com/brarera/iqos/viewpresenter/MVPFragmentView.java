/*
 * Fragment-style view contract that adds a root view, config section, arguments, an attribute map
 * and result-based activity launches to MVPView.
 */
package com.brarera.iqos.viewpresenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

public interface MVPFragmentView extends MVPView {

    View getRootView();

    String getConfigSection();

    Bundle getArguments();

    HashMap<String, String> mapAttributes();

    void startActivityForResult(final Intent intent, final int requestCode);

}
