/*
 * Builds a "dashboardContent" analytics event for one discover item from its link data map and its
 * list position. The constructor reads CONTENT_TYPE and derives a display name from the template
 * type. It then fills one Bundle with a composed content ID, that name and the position. Text
 * templates get their name from ConfigurationManager.getText, while media templates produce "image
 * …" or "video …" strings from their image or video entries.
 */
package com.brarera.iqos.main.analytics.events;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;

import java.util.List;
import java.util.Map;

public class DashboardContentEvent implements AnalyticsEvent {

    private static final String CONTENT_ID = "contentID";
    private static final String CONTENT_NAME = "contentName";
    private static final String CONTENT_POSITION = "contentPosition";
    private static final String IMAGE = "image";
    private static final String VIDEO = "video";

    /**
     * Filled only in the constructor; getParameters returns this same instance.
     */
    private final Bundle bundle = new Bundle();

    /**
     * Example: a TEMPLATE_I map whose title resolves to "Spring", at position 3, gives contentID
     * "discover-TEMPLATE_I-Spring-3". A null map gives a null type, so the ID starts with
     * "discover-null-contentName-". The position is used as given, with no offset.
     */
    public DashboardContentEvent(@Nullable final Map<String, Object> linkData, int position) {
        //discover-TEMPLATE_I-contentName-1
        String contentType = getContentType(linkData);
        String contentName = getContentName(linkData, contentType);
        setContentId("discover-" + contentType + "-" + contentName + "-" + position);
        setContentName(contentName);
        setContentPosition(position);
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

    private void setContentId(@NonNull final String contentIdValue) {
        bundle.putString(CONTENT_ID, contentIdValue);
    }

    private void setContentName(@NonNull final String contentNameValue) {
        bundle.putString(CONTENT_NAME, contentNameValue);
    }

    private void setContentPosition(int position) {
        bundle.putInt(CONTENT_POSITION, position);
    }

    private String getContentName(@Nullable final Map<String, Object> contentMap, @Nullable String contentType) {
        if (contentMap == null) {
            return CONTENT_NAME;
        } else if ("TEMPLATE_A".equals(contentType)) {
            String buttonTextKey = JsonValidator.cast(contentMap.get("button_text"), String.class);
            return ConfigurationManager.getInstance().getText(buttonTextKey);
        } else if ("TEMPLATE_B".equals(contentType) ||
                "TEMPLATE_C".equals(contentType) ||
                "TEMPLATE_D".equals(contentType) ||
                "TEMPLATE_E".equals(contentType) ||
                "TEMPLATE_F".equals(contentType) ||
                "TEMPLATE_H".equals(contentType) ||
                "TEMPLATE_I".equals(contentType) ||
                "TEMPLATE_M".equals(contentType)) {
            String titleTextKey = JsonValidator.cast(contentMap.get("title_text"), String.class);
            return ConfigurationManager.getInstance().getText(titleTextKey);
        } else if ("TEMPLATE_G".equals(contentType)) {
            // A video link takes priority: with link "abc" the name is "video abc". When
            // getVideoLink returns null, the name is "image " followed by the image entry cast to
            // String.
            String videoLink = getVideoLink(contentMap);
            return (videoLink != null) ? VIDEO + " " + videoLink : IMAGE + " " + JsonValidator.cast(contentMap.get(IMAGE), String.class);
        } else if ("TEMPLATE_J".equals(contentType)) {
            Map<String, Object> carouselGalleryMap = JsonValidator.map(contentMap.get("CAROUSEL_GALLERY"));
            List<Map<String, Object>> itemsList = JsonValidator.listWithMaps(carouselGalleryMap.get("ITEMS"));
            // Only the first carousel item is reported; an empty ITEMS list gives the default name.
            return itemsList.isEmpty() ? CONTENT_NAME : IMAGE + " " + JsonValidator.cast(itemsList.get(0).get(IMAGE), String.class);
        } else if ("TEMPLATE_K".equals(contentType)) {
            // Same rule as TEMPLATE_J, but read from the CAROUSEL_BUTTONS_GALLERY map and the
            // first item's visual_big_image entry.
            Map<String, Object> carouselGalleryMap = JsonValidator.map(contentMap.get("CAROUSEL_BUTTONS_GALLERY"));
            List<Map<String, Object>> itemsList = JsonValidator.listWithMaps(carouselGalleryMap.get("ITEMS"));
            return itemsList.isEmpty() ? CONTENT_NAME : IMAGE + " " + JsonValidator.cast(itemsList.get(0).get("visual_big_image"), String.class);
        } else if ("TEMPLATE_L".equals(contentType) || "TEMPLATE_N".equals(contentType)) {
            return IMAGE + " " + JsonValidator.cast(contentMap.get(IMAGE), String.class);
        }
        return CONTENT_NAME;//default
    }

    /**
     * A null map gives null here; that null then appears in the content ID as "null" and selects
     * the default name.
     */
    private String getContentType(@Nullable final Map<String, Object> contentMap) {
        if (contentMap == null) {
            return null;
        }
        return JsonValidator.cast(contentMap.get("CONTENT_TYPE"), String.class);
    }

    /**
     * Checks keys in a fixed order: LOCALIZED_VIDEO_URL, LOCALIZED_VIDEO_GUID, video_url, then
     * video_guid. The first key present decides the result, so later keys are not tried even when
     * it yields null. If no key is present, null is returned.
     */
    private String getVideoLink(@NonNull Map contentMap) {
        if (contentMap.containsKey("LOCALIZED_VIDEO_URL")) {
            return ConfigurationManager.getLocalizedUrl(contentMap, "LOCALIZED_VIDEO_URL");
        } else if (contentMap.containsKey("LOCALIZED_VIDEO_GUID")) {
            return ConfigurationManager.getLocalizedUrl(contentMap, "LOCALIZED_VIDEO_GUID");
        } else if (contentMap.containsKey("video_url")) {
            return JsonValidator.cast(contentMap.get("video_url"), String.class);
        } else if (contentMap.containsKey("video_guid")) {
            return JsonValidator.cast(contentMap.get("video_guid"), String.class);
        } else {
            return null;
        }
    }

}
