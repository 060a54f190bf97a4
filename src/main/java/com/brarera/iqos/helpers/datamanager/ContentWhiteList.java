/*
 * Decides which content types may be updated, using the CONTENT_WHITE_LIST configuration setting,
 * read once when the lazily created singleton is built. The setting's names are parsed into enum
 * values, and hasContent checks a content type against them. Calling clear drops the instance, so
 * the next getInstance rereads the configuration.
 */
package com.brarera.iqos.helpers.datamanager;

import android.util.Log;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContentWhiteList {
    private static final String TAG = ContentWhiteList.class.getSimpleName();
    private static ContentWhiteList instance;

    /**
     * Stays null when the setting's list is empty, which hasContent treats as allowing every type.
     */
    private Set<WhiteListContentType> contentTypes;

    public static ContentWhiteList getInstance() {
        if (instance == null) {
            instance = new ContentWhiteList();
        }
        return instance;
    }

    protected ContentWhiteList() {
        initFromConfiguration();
    }

    protected void initFromConfiguration() {
        List<String> whiteListArray = JsonValidator.listWith(
                ConfigurationManager.getInstance().getSetting("CONTENT_WHITE_LIST"),
                String.class);
        if (!whiteListArray.isEmpty()) {
            contentTypes = new HashSet<>();
            for (String typeName : whiteListArray) {
                if (typeName != null) {
                    try {
                        // A name that matches no enum constant, such as a misspelled entry, is
                        // logged and skipped rather than aborting the whole list.
                        contentTypes.add(WhiteListContentType.valueOf(typeName));
                    } catch (IllegalArgumentException | NullPointerException e) {
                        Log.e(TAG, "Can't parse type: " + typeName, e);
                    }
                }
            }
        }
    }

    public boolean hasContent(ContentUpdateManager.ContentType contentType) {
        // With a non-null set, a type that has no whitelist mapping maps to null and so is
        // refused, because the set never holds null.
        return contentTypes == null || contentTypes.contains(getWhiteListContentType(contentType));
    }

    protected WhiteListContentType getWhiteListContentType(ContentUpdateManager.ContentType contentType) {
        WhiteListContentType type;
        switch (contentType) {
            case CONSUMER_PROFILE:
                type = WhiteListContentType.CONSUMER_PROFILE;
                break;
            default:
                type = null;
        }
        return type;
    }

    public static void clear() {
        instance = null;
    }

    public enum WhiteListContentType {
        PACKAGE, CONSUMER_PROFILE
    }
}
