/*
 * Base list source that reads shared tile styling from a parent configuration map. Style names
 * come straight from that map. Each image getter takes an asset key from it, resolves the key
 * through ConfigurationManager and wraps the result in a new ConfigurationBitmapSource on every
 * call. Subclasses supply the item content required by IDataSource.
 */
package com.brarera.iqos.main.adapters.generic_list_adapter.sources;

import com.obdefen.support.taskmanager.interfaces.IBitmapSource;
import com.brarera.iqos.helpers.configuration.ConfigurationBitmapSource;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.main.adapters.generic_list_adapter.IListSource;

import java.util.Map;

public abstract class AbstractSource implements IListSource {

    protected Map mParentMap;

    public Map getMap() {
        return mParentMap;
    }

    public AbstractSource(Map parentMap) {
        mParentMap = parentMap;
    }

    /**
     * Leaves mParentMap null, so every styling getter here throws NullPointerException unless a
     * subclass assigns the field first.
     */
    protected AbstractSource() {};

    @Override
    public String getTitleStyle() {
        return (String) mParentMap.get("style");
    }

    @Override
    public IBitmapSource getSeparator() {
        String bitmapKey = (String) mParentMap.get("separator_image");
        return new ConfigurationBitmapSource(ConfigurationManager.getInstance().getAsset(bitmapKey));
    }

    @Override
    public String getTileDescription() {
        // Default of null; AbstractConfigurationSource replaces it with the parent map's
        // description.
        return null;
    }

    @Override
    public String getDescriptionStyle() {
        return (String) mParentMap.get("description_style");
    }

    @Override
    public IBitmapSource getCTAImage() {
        String bitmapKey = (String) mParentMap.get("right_image");
        return new ConfigurationBitmapSource(ConfigurationManager.getInstance().getAsset(bitmapKey));
    }

    @Override
    public IBitmapSource getCTAActiveImage() {
        String bitmapKey = (String) mParentMap.get("active_right_image");
        return new ConfigurationBitmapSource(ConfigurationManager.getInstance().getAsset(bitmapKey));
    }

    @Override
    public IBitmapSource getFlag() {
        String bitmapKey = (String) mParentMap.get("claimed_image");
        return new ConfigurationBitmapSource(ConfigurationManager.getInstance().getAsset(bitmapKey));
    }
}
