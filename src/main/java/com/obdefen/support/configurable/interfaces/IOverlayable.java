package com.obdefen.support.configurable.interfaces;

import android.graphics.Bitmap;

/**
 * @class IOverlayable
 * All view add methods for overlayable views
 */
public interface IOverlayable {

    public void setOverlayEnabled(boolean isEnabled);

    public boolean isOverlayEnabled();

    /**
     * Sets the bitmap drawn over the view when the overlay is enabled.
     */
    public void setOverlay(Bitmap overlay);

}
