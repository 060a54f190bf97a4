/*
 * An image source that can be serialized, opened as a stream or resolved to a media file, and
 * named; callers use the name as a cache key.
 */
package com.obdefen.support.taskmanager.interfaces;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public interface IBitmapSource extends Serializable
{
   InputStream open(Context context) throws IOException;
   File getMediaFile(Context context);
   String getName(); 
}
