/*
 * Describes a gallery item by its bitmap source and video URL. Because it extends Serializable,
 * implementations' fields must be serializable as well.
 */
package com.brarera.iqos.main.adapters.galleryadapter;

import com.obdefen.support.taskmanager.interfaces.IBitmapSource;

import java.io.Serializable;

public interface IGallerySource extends Serializable {
    IBitmapSource getImageSource();
    String getVideoURL();
}
