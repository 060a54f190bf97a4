/*
 * Holds a map of URLs and answers lookups by asking ConfigurationManager for the URL assigned to a
 * name and returning that URL's map entry. Each URL is entered as both key and value, so a lookup
 * returns the configured URL itself when it was among the init values, and null otherwise. The map
 * exists only after init or initDynamicURLs has run.
 */
package com.brarera.iqos.helpers.dynamicurlmanager;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.managershelper.AbstractManager;

import java.util.HashMap;
import java.util.Map;

public class EncodeCDNUrlManager extends AbstractManager {

    private static EncodeCDNUrlManager sInstance;

    private HashMap<String, String> mEncodedCDNUrlsMap;

    public static EncodeCDNUrlManager getInstance()
    {
        if(sInstance == null)
        {
            sInstance = new EncodeCDNUrlManager();
        }
        return sInstance;
    }

    @Override
    public void init() {
        super.init();
        // A new empty map replaces the old one, so each initDynamicURLs call drops earlier
        // entries.
        mEncodedCDNUrlsMap = new HashMap<>();
    }

    @Override
    public void clear() {
        onAppQuit();
        sInstance = null;
    }

    public Map<String, String> getEncodedCDNUrlsMap() {
        return mEncodedCDNUrlsMap;
    }

    public void initDynamicURLs(HashMap<String, Object> initDataMaps){
        init();
        for (HashMap.Entry<String, Object> entry : initDataMaps.entrySet()){
            // Keys of the input are ignored; each value is cast to String, so a non-String value
            // throws ClassCastException.
            mEncodedCDNUrlsMap.put((String) entry.getValue(), (String) entry.getValue());
        }

    }

    public String getDynamicURL(String name){
        return mEncodedCDNUrlsMap.get(ConfigurationManager.getInstance().getDynamicUrl(name));
    }
}
