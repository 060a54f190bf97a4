package com.obdefen.support.configurable.interfaces;

import com.obdefen.support.configurable.views.ConfigurableScrollView;

/**
 * @class IScrollViewListener
 * All view add methods for Listener for custom Scroll View (ConfigurableScrollView)
 */
public interface IScrollViewListener {
    /**
     * Reports a scroll of the given view with its new and previous offsets.
     */
    public void onScrollChanged(ConfigurableScrollView scrollView,
                                int x, int y, int oldx, int oldy);
}
