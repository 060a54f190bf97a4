package com.brarera.iqos.main.fragments.profile_development.interests;

import android.view.View;

import com.brarera.iqos.viewpresenter.MVPFragmentView;
import com.brarera.iqos.views.DynamicCloudLayout;

import java.util.HashMap;

/**
 * View contract the presenter uses to reach the interest label container and the error label.
 */
public interface InterestsView extends MVPFragmentView {

    DynamicCloudLayout getInterestsContainer();

    View getErrorText();

    @Override
    public HashMap<String, String> mapAttributes();
}
