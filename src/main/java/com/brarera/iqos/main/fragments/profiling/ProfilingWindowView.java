/*
 * Profiling view that also exposes its window and top and bottom background views.
 */
package com.brarera.iqos.main.fragments.profiling;

import android.view.View;

public interface ProfilingWindowView extends ProfilingView {
    View getWindow();

    View getTopBackground();

    View getBottomBackground();
}
