/*
 * Wraps the parsed Config and answers lookups into it. Sections are resolved either by name or by
 * an arrow-separated path that walks nested maps. The other getters return a raw field or cast one
 * entry out of it. Every method except a null-name getSection dereferences mConfig, so an instance
 * must come from a Gson parse that filled the "configuration" key. Two helpers collect the file
 * names that each localization entry points to.
 */
package com.brarera.iqos.helpers.configuration.parser;

import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"NullableProblems", "unused", "ConstantConditions"})
public class Configuration {
    private static final String TAG = Configuration.class.getSimpleName();

    @SerializedName("configuration")
    private Config mConfig;

    // Returns null both when the section cannot be resolved and when it lacks valueName, so
    // callers cannot tell these cases apart.
    public Object getValue(String sectionName, String valueName) {
        Map<String, Object> section = getSection(sectionName);
        return (section == null) ? null : section.get(valueName);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getSection(String fullSectionName) {
        Map<String, Object> sectionDict = null;
        // A null name returns null without touching mConfig.
        if (fullSectionName != null) {
            if (fullSectionName.contains("->")) {
                try {
                    String[] parts = fullSectionName.split("->");
                    sectionDict = getSection(parts[0]);
                    for (int x = 1; x < parts.length; ++x) {
                        sectionDict = (Map<String, Object>) sectionDict.get(parts[x]);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Config path exception: " + fullSectionName, e);
                }
            } else
                sectionDict = (Map<String, Object>) mConfig.mSections.get(fullSectionName);
        }
        return sectionDict;
    }

    @Nullable
    public MediaLoaderConfig getMediaLoaderConfig() {
        return mConfig.mediaLoaderConfig;
    }

    @Nullable
    public Object getBleWhiteList() {
        return mConfig.bleWhiteList;
    }

    @Nullable
    public Object getBackendContentTags() {
        return mConfig.backendContentTags;
    }

    // Throws if the "sections" key was absent, because mSections is then null.
    public Set<String> getSectionList() {
        return mConfig.mSections.keySet();
    }

    public HashMap<String, Object> getSettings() {
        return mConfig.mSettings;
    }

    public HashMap<String, Object> getDeviceAssets() {
        return mConfig.mDeviceAssets;
    }

    @SuppressWarnings("unchecked")
    public ArrayList getContentCollection(String collectionName) {
        return (ArrayList) mConfig.mContentCollections.get(collectionName);
    }

    @SuppressWarnings("unchecked")
    public ArrayList getGallery(String collectionName) {
        return (ArrayList) mConfig.mGalleries.get(collectionName);
    }

    // Returns the field itself, so caller changes are visible to later getGallery calls.
    public Map getGalleryMap() {
        return mConfig.mGalleries;
    }

    @SuppressWarnings("unchecked")
    public ArrayList getConsumerProfileOptions(String consumerProfileOptionsName) {
        return (ArrayList<Map<String, Object>>) mConfig.mConsumerProfileOptions.get(consumerProfileOptionsName);
    }

    public HashMap<String, Object> getServiceErrors() {
        return mConfig.mServiceErrors;
    }

    // Gson deserializes nested JSON objects inside Object-valued maps as LinkedTreeMap, hence this
    // cast.
    public LinkedTreeMap getLocalization(String locName) {
        return (LinkedTreeMap) mConfig.mLocalization.get(locName);
    }

    public HashMap<String, Object> getLocalizations() {
        return mConfig.mLocalization;
    }

    // Each localization entry must be an object with a "copytext_file" key, otherwise toString on
    // the null value throws. With a null except, equals never matches, so every name is kept.
    public Set<String> getAllLocalizationsTextSet(String except) {
        HashSet<String> ret = new HashSet<>();
        for (String key : mConfig.mLocalization.keySet()) {
            String textName = ((LinkedTreeMap) mConfig.mLocalization.get(key)).get("copytext_file").toString();
            if (textName.equals(except)) continue;
            ret.add(textName);
        }
        return ret;
    }

    // Unlike the text variant, a non-null except is added first, so it is always in the result;
    // the skip below only avoids re-adding it.
    public Set<String> getAllLocalizationsAssetsSet(String except) {
        HashSet<String> ret = new HashSet<>();
        if (except != null) ret.add(except);
        for (String key : mConfig.mLocalization.keySet()) {
            String textName = ((LinkedTreeMap) mConfig.mLocalization.get(key)).get("assets_file").toString();
            if (textName.equals(except)) continue;
            ret.add(textName);
        }
        return ret;
    }

    public HashMap<String, Object> getDynamicUrls() {
        return mConfig.mDynamicUrls;
    }
}
