/*
 * View type for the soft gate failure screen; it adds nothing to MVPFragmentView.
 */
package com.brarera.iqos.main.fragments.soft_gate_failure;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

interface SoftGateFailureView extends MVPFragmentView {
}
