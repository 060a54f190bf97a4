/*
 * View contract for a registration page: exposes the container of dynamic fields and narrows
 * mapAttributes to return a HashMap.
 */
package com.brarera.iqos.main.fragments.registration.page;

import com.obdefen.support.configurable.views.ContainerLinearLayout;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

import java.util.HashMap;

public interface VerticalLinearView extends MVPFragmentView {


    ContainerLinearLayout getContainerLinearLayout();

    @Override
    HashMap<String, String> mapAttributes();

}
