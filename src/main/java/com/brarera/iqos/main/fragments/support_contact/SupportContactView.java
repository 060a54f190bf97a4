package com.brarera.iqos.main.fragments.support_contact;

import com.obdefen.support.configurable.views.ContainerLinearLayout;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

/**
 * View contract for the support contact form.
 */
interface SupportContactView extends MVPFragmentView {

    /**
     * Holds the form built from FORM_CONTROLS.
     */
    ContainerLinearLayout getForm();
}
