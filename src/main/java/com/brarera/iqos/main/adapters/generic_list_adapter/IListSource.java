/*
 * Adds list-tile extras to the item contract: title and description style strings, a separator,
 * tile description text, normal and active CTA images, and a flag bitmap.
 */
package com.brarera.iqos.main.adapters.generic_list_adapter;

import com.obdefen.support.taskmanager.interfaces.IBitmapSource;

public interface IListSource extends IDataSource {
    String getTitleStyle();
    IBitmapSource getSeparator();
    String getTileDescription();
    String getDescriptionStyle();
    IBitmapSource getCTAImage();
    IBitmapSource getCTAActiveImage();
    IBitmapSource getFlag();
}
