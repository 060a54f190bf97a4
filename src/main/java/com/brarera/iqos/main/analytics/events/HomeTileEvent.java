/*
 * Builds a "dashboardContent" analytics event for a home-screen tile from its string tag map. The
 * constructor copies the content ID and subtitle, adds a creative label derived from CONTENT_TYPE,
 * and stores the tile position as a one-based string. For CARD tiles that have a click action, the
 * label is extended with the first link-style tag found in a fixed priority order.
 */
package com.brarera.iqos.main.analytics.events;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.helpers.navigationhelper.IHaveSubScreen;

import java.util.Map;

public class HomeTileEvent implements AnalyticsEvent {

    private final Bundle bundle = new Bundle();


    public HomeTileEvent(@NonNull final Map<String, String> tagsMap, @NonNull final Context context, int tilePosition) {

        // content_id is copied as is, so a missing tag stores null under contentID.
        bundle.putString("contentID", tagsMap.get("content_id"));
        // A missing subtitle becomes an empty string rather than null.
        bundle.putString("contentName", tagsMap.get("subtitle_text") != null ? tagsMap.get("subtitle_text") : "");
        bundle.putString("contentCreative", formContentCreative(tagsMap, context));
        // The incoming position is zero-based: tilePosition 0 is stored as "1".
        bundle.putString("contentPosition", Integer.toString(tilePosition + 1));
    }

    @NonNull
    @Override
    public String getName() {
        return "dashboardContent";
    }

    @Nullable
    @Override
    public Bundle getParameters() {
        return bundle;
    }


    @NonNull
    private String formContentCreative(@NonNull final Map<String, String> tagsMap, @NonNull final Context context) {
        String contentItemUrl = "";
        // An absent or unrecognised content type leaves the empty string, so the result is never
        // null.
        String contentType = JsonValidator.cast(tagsMap.get("CONTENT_TYPE"), String.class);
        if (contentType != null) {
            switch (contentType) {
                case "VIDEO":
                    // A missing video_guid gives "video null" through string concatenation.
                    contentItemUrl = "video " + tagsMap.get("video_guid");
                    break;
                case "SURVEY_MULTIPLE":
                    contentItemUrl = "consumer survey";
                    break;
                case "SURVEY_SINGLE":
                    contentItemUrl = "content survey";
                    break;
                case "ARTICLE":
                    contentItemUrl = "article";
                    break;
                case "EVENT":
                    contentItemUrl = "events";
                    break;
                case "CARD":
                    // hasClickAction decides between the CTA form and plain "banners". The CTA
                    // form appends " section" and then getSection's result: a section_link of
                    // "shop" gives "banners CTA section section_link shop". No matching tag gives
                    // "banners CTA section".
                    if (ConfigurationManager.hasClickAction(tagsMap, context)) {
                        contentItemUrl = "banners CTA";
                        contentItemUrl += (" section" + getSection(tagsMap, context));
                    } else {
                        contentItemUrl = "banners";
                    }
                    break;
            }
        }

        return contentItemUrl;
    }

    /**
     * Returns the first non-null tag in the order checked, prefixed with a space. Some branches
     * also append the tag's value, while the URL-type branches only name the key. If no tag is
     * set, it returns an empty string.
     */
    @NonNull
    private String getSection(@NonNull final Map<String, String> tagsMap, @NonNull final Context context) {
        String sectionUrl;

        if (tagsMap.get("section_link") != null) {
            sectionUrl = " section_link " + tagsMap.get("section_link");
        } else if (tagsMap.get("sub_section_link") != null && context instanceof IHaveSubScreen) {
            sectionUrl = " sub_section_link " + tagsMap.get("sub_section_link");
        } else if (tagsMap.get("url") != null) {
            sectionUrl = " url";
        } else if (tagsMap.get("LOCALIZED_URL") != null) {
            sectionUrl = " LOCALIZED_URL";
        } else if (tagsMap.get("url_in_app") != null) {
            sectionUrl = " url_in_app";
        } else if (tagsMap.get("LOCALIZED_URL_IN_APP") != null) {
            sectionUrl = " LOCALIZED_URL_IN_APP";
        } else if (tagsMap.get("phone") != null) {
            sectionUrl = " phone " + tagsMap.get("phone");
        } else if (tagsMap.get("video_url") != null) {
            sectionUrl = " video_url";
        } else if (tagsMap.get("video_guid") != null) {
            sectionUrl = " video_guid " + tagsMap.get("video_guid");
        } else if (tagsMap.get("LOCALIZED_VIDEO_GUID") != null) {
            sectionUrl = " LOCALIZED_VIDEO_GUID " + tagsMap.get("LOCALIZED_VIDEO_GUID");
        } else if (tagsMap.get("LOCALIZED_VIDEO_URL") != null) {
            sectionUrl = " LOCALIZED_VIDEO_URL";
        } else if (tagsMap.get("email") != null) {
            sectionUrl = " email " + tagsMap.get("email");
        } else if (tagsMap.get("text_popup") != null) {
            sectionUrl = " text_popup " + tagsMap.get("text_popup");
        } else if (tagsMap.get("action") != null) {
            sectionUrl = " action " + tagsMap.get("action");
        } else if (tagsMap.get("sso_link") != null) {
            sectionUrl = " sso_link " + tagsMap.get("sso_link");
        } else {
            sectionUrl = "";
        }

        return sectionUrl;
    }

}
