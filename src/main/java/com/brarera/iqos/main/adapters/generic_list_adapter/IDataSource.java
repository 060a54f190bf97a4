/*
 * Contract for an item that supplies display content: a background bitmap, flag visibility, name,
 * gallery entries, headline, subtitle and description text.
 */
package com.brarera.iqos.main.adapters.generic_list_adapter;

import com.obdefen.support.taskmanager.interfaces.IBitmapSource;
import com.brarera.iqos.main.adapters.galleryadapter.IGallerySource;

import java.util.List;

public interface IDataSource {
    IBitmapSource getBackground();
    boolean isFlagVisible();
    String getName();
    List<? extends IGallerySource> getGallery();
    String getHeadline();
    String getSubtitle();
    String getDescription();
}
