/*
 * Gson binding for the body of the "configuration" JSON object. Each serialized key is bound to a
 * loosely typed map or object with no validation, so nested values keep whatever runtime types
 * Gson produces. Configuration reads these package-private fields directly.
 */
package com.brarera.iqos.helpers.configuration.parser;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

@SuppressWarnings("NullableProblems")
public class Config {
    /**
     * Object-valued maps hold Gson's generic output: nested JSON objects become LinkedTreeMap,
     * arrays become ArrayList, and numbers become Double.
     */
    @SerializedName("settings")
    HashMap<String, Object> mSettings;

    @SerializedName("localization")
    HashMap<String, Object> mLocalization;

    @SerializedName("services_errors")
    HashMap<String, Object> mServiceErrors;

    @SerializedName("device_assets")
    HashMap<String, Object> mDeviceAssets;

    @SerializedName("content_collections")
    HashMap<String, Object> mContentCollections;

    @SerializedName("gallery")
    HashMap<String, Object> mGalleries;

    @SerializedName("sections")
    HashMap<String, Object> mSections;

    @SerializedName("dynamic_urls")
    HashMap<String, Object> mDynamicUrls;

    @SerializedName("consumer_profile_options")
    HashMap<String, Object> mConsumerProfileOptions;

    /**
     * Unlike the map fields, MEDIA_LOADER is bound straight to MediaLoaderConfig, so its keys are
     * matched by that class's SerializedName names.
     */
    @SerializedName("MEDIA_LOADER")
    MediaLoaderConfig mediaLoaderConfig;

    @SerializedName("BLE_WHITE_LIST")
    Object bleWhiteList;

    @SerializedName("BACKEND_CONTENT_TAGS")
    Object backendContentTags;
}
