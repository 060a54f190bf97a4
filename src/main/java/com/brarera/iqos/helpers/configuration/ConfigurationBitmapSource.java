/*
 * Lets the image loading task read a configuration asset by name. open delegates to
 * ConfigurationLoader, which reads either the bundled assets or the downloaded folder depending on
 * DeviceManager's embedded flag. getMediaFile returns null, so no direct file is exposed. isAsset
 * reports whether the embedded configuration would serve this name.
 */
package com.brarera.iqos.helpers.configuration;

import android.content.Context;

import com.obdefen.support.taskmanager.interfaces.IBitmapSource;
import com.brarera.iqos.helpers.devicemanager.DeviceManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ConfigurationBitmapSource implements IBitmapSource {

    private String mSource;

    public ConfigurationBitmapSource(String source) {
        mSource = source;
    }

    @Override
    public InputStream open(Context context) throws IOException {
        return ConfigurationLoader.getInstance().open(context, mSource);
    }

    @Override
    public String getName() {
        return mSource;
    }

    @Override
    public File getMediaFile(Context context) {
        return null;
    }

    public boolean isAsset(Context context) {
        // Resolves the on-disk asset path, which may not exist, only so DeviceManager can decide
        // between embedded and downloaded config.
        File file = ConfigurationLoader.getInstance().getFile(context, mSource, true);
        return DeviceManager.getInstance().usesEmbeddedConfig(file);
    }
}
