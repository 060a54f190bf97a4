/*
 * Supplies item content from an item configuration map, while the parent map held by the
 * superclass gives list-level styling. Text getters take a key from the item map and resolve it
 * through ConfigurationManager's text lookup. The background and gallery are resolved the same
 * way, through its asset and gallery-list lookups. Flag visibility is fixed at false.
 */
package com.brarera.iqos.main.adapters.generic_list_adapter.sources;

import com.obdefen.support.taskmanager.interfaces.IBitmapSource;
import com.brarera.iqos.helpers.configuration.ConfigurationBitmapSource;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.main.adapters.galleryadapter.IGallerySource;

import java.util.List;
import java.util.Map;

public abstract class AbstractConfigurationSource extends AbstractSource {

    /**
     * Raw item entries; the keys read here are key, name, headline, subtitle, description, gallery
     * and home_screen_tile.
     */
    protected final Map mMap;

    public AbstractConfigurationSource(Map map, Map parentMap) {
        super (parentMap);
        mMap = map;
    }

    public Object getByKey(String key) {
        return mMap.get(key);
    }


    @Override
    public IBitmapSource getBackground() {
        String bitmapKey = (String) mMap.get("home_screen_tile");
        return new ConfigurationBitmapSource(ConfigurationManager.getInstance().getAsset(bitmapKey));
    }

    @Override
    public String getTileDescription() {
        // Overrides the null default in AbstractSource and reads the parent map rather than the
        // item map, so every item built with the same parent shows the same tile text.
        return (String) mParentMap.get("description");
    }

    @Override
    public boolean isFlagVisible() {
        return false;
    }

    @Override
    public String getName() {
        return ConfigurationManager.getInstance().getText((String) mMap.get("name"));
    }

    @Override
    public List<? extends IGallerySource> getGallery() {
        return ConfigurationManager.getInstance().getGallerySourceList((String)mMap.get("gallery"));
    }

    @Override
    public String getHeadline() {
        return ConfigurationManager.getInstance().getText((String) mMap.get("headline"));
    }

    @Override
    public String getSubtitle() {
        return ConfigurationManager.getInstance().getText((String) mMap.get("subtitle"));
    }

    @Override
    public String getDescription() {
        return ConfigurationManager.getInstance().getText((String) mMap.get("description"));
    }

    public String getKey() {
        return (String) mMap.get("key");
    }
}
