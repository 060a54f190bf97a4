/*
 * View of the device step, which adds an animate hook to ProfilingView.
 */
package com.brarera.iqos.main.fragments.profiling.device;

import com.brarera.iqos.main.fragments.profiling.ProfilingView;

public interface ProfilingDeviceView extends ProfilingView {
    void animate();
}
