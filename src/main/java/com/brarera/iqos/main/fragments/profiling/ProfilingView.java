/*
 * Common view type for profiling screens; it adds nothing to MVPFragmentView.
 */
package com.brarera.iqos.main.fragments.profiling;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

public interface ProfilingView extends MVPFragmentView {

}
