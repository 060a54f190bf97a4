/*
 * Fills a VideoSmallView from two serialized maps in its arguments. CONTENT_TYPE_MAP holds a
 * configuration map for each widget, and CONTENT_TYPE_HEADER_MAP holds the texts and the video id.
 * The fragment and the tile both call onCreate once their views exist. With no arguments nothing
 * changes, and a missing map skips only its own block.
 */
package com.brarera.iqos.main.fragments.video.video_small;

import android.os.Bundle;
import android.view.View;

import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.HashMap;
import java.util.Map;

public class VideoSmallPresenterImpl extends AbstractPresenter<VideoSmallView> implements VideoSmallPresenter {

    public VideoSmallPresenterImpl(VideoSmallView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        Bundle arguments = getView().getArguments();
        if (arguments != null) {
            // Either cast may give null. Each block below checks its own map, so one map can be
            // present without the other.
            Map contentTypeMap = JsonValidator.cast(arguments.getSerializable("CONTENT_TYPE_MAP"), Map.class);
            Map contentTypeHeaderMap = JsonValidator.cast(arguments.getSerializable("CONTENT_TYPE_HEADER_MAP"), Map.class);
            if (contentTypeMap != null) {
                if (contentTypeMap.containsKey("TITLE")) {
                    getView().getTitle().setMap(JsonValidator.cast(contentTypeMap.get("TITLE"), Map.class));

                }
                if (contentTypeMap.containsKey("SUBTITLE")) {
                    getView().getSubTitle().setMap(JsonValidator.cast(contentTypeMap.get("SUBTITLE"), Map.class));

                }
                if (contentTypeMap.containsKey("DESCRIPTION")) {
                    getView().getDescription().setMap(JsonValidator.cast(contentTypeMap.get("DESCRIPTION"), Map.class));
                }
                // The button map is copied into a new HashMap so video_guid can be added without
                // changing the map held in the arguments. Without a WATCH_VIDEO_BUTTON entry the
                // button is hidden instead.
                if (contentTypeMap.containsKey("WATCH_VIDEO_BUTTON")) {
                    Map<String, Object> map = new HashMap<>(JsonValidator.cast(contentTypeMap.get("WATCH_VIDEO_BUTTON"), Map.class));
                    // For example, a header holding video_guid "abc" adds that id to the button's
                    // map next to its configured keys.
                    if (contentTypeHeaderMap != null && contentTypeHeaderMap.containsKey("video_guid")) {
                        map.put("video_guid", contentTypeHeaderMap.get("video_guid"));
                    }
                    getView().getPlayButton().setMap(map);
                } else {
                    getView().getPlayButton().setVisibility(View.GONE);
                }
            }
            // Each text view gets its text when its key is present and is hidden otherwise. This
            // hiding happens only when a header map exists at all.
            if (contentTypeHeaderMap != null) {
                if (contentTypeHeaderMap.containsKey("title_text")) {
                    getView().getTitle().setTextSaveStyle(JsonValidator.cast(contentTypeHeaderMap.get("title_text"), String.class));
                } else {
                    getView().getTitle().setVisibility(View.GONE);
                }
                if (contentTypeHeaderMap.containsKey("subtitle_text")) {
                    getView().getSubTitle().setTextSaveStyle(JsonValidator.cast(contentTypeHeaderMap.get("subtitle_text"), String.class));
                } else {
                    getView().getSubTitle().setVisibility(View.GONE);
                }
                if (contentTypeHeaderMap.containsKey("description_text")) {
                    getView().getDescription().setTextSaveStyle(JsonValidator.cast(contentTypeHeaderMap.get("description_text"), String.class));
                } else {
                    getView().getDescription().setVisibility(View.GONE);
                }
            }
        }
    }
}
