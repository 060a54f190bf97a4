/*
 * Presenter for the G tile that, when the header map names any video source, copies the play
 * button's control map, adds all four video keys to it and hands it to the play button to
 * configure itself.
 */
package com.brarera.iqos.main.fragments.tiles.discover_product.g_template;

import android.os.Bundle;

import com.brarera.iqos.main.fragments.tiles.discover_product.TemplatePresenter;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.HashMap;
import java.util.Map;

class GTemplatePresenterImpl extends AbstractPresenter<GTemplateView> implements TemplatePresenter {
    GTemplatePresenterImpl(GTemplateView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        final Bundle bundle = getView().getArguments();
        if (bundle != null) {
            final Map<String, Object> contentHeaderMap = (Map<String, Object>) bundle.getSerializable("CONTENT_TYPE_HEADER_MAP");
            final Map<String, Object> controlMap = (Map<String, Object>) bundle.getSerializable("CONTENT_TYPE_MAP");
            // Any one of the four keys, plain or localized, URL or GUID, is enough to enable the
            // play button.
            if ((contentHeaderMap.containsKey("video_url") || contentHeaderMap.containsKey("video_guid") ||
                    contentHeaderMap.containsKey("LOCALIZED_VIDEO_URL") || contentHeaderMap.containsKey("LOCALIZED_VIDEO_GUID"))) {
                if (controlMap.containsKey("PLAY_BUTTON") && getView().getPlayButton() != null) {
                    // The nested map is copied into a new HashMap so the video entries are added
                    // without changing the map held in the bundle; keys absent from the header are
                    // put with null values.
                    Map<String, Object> playButtonControlMap = new HashMap<>((Map<String, Object>) controlMap.get("PLAY_BUTTON"));
                    playButtonControlMap.put("video_url", contentHeaderMap.get("video_url"));
                    playButtonControlMap.put("video_guid", contentHeaderMap.get("video_guid"));
                    playButtonControlMap.put("LOCALIZED_VIDEO_URL", contentHeaderMap.get("LOCALIZED_VIDEO_URL"));
                    playButtonControlMap.put("LOCALIZED_VIDEO_GUID", contentHeaderMap.get("LOCALIZED_VIDEO_GUID"));

                    getView().getPlayButton().setControlMap(playButtonControlMap);
                    // setUpView comes after setControlMap so the button is built from the merged
                    // map.
                    getView().getPlayButton().setUpView();
                }
            }
        }

    }
}
