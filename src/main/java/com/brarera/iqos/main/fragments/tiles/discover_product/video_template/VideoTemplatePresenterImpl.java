/*
 * Configures the video play button of a template tile from the arguments bundle by merging the
 * tile's BUTTON map with the header's video references and handing the result to the button.
 * Nothing is set up unless both maps exist and the header holds at least one of the four video
 * keys.
 */
package com.brarera.iqos.main.fragments.tiles.discover_product.video_template;

import android.os.Bundle;

import com.brarera.iqos.main.fragments.tiles.discover_product.TemplatePresenter;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.HashMap;
import java.util.Map;

public class VideoTemplatePresenterImpl extends AbstractPresenter<VideoTemplateView> implements TemplatePresenter {

    public VideoTemplatePresenterImpl(VideoTemplateView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            Map templateData = (Map) bundle.getSerializable("CONTENT_TYPE_HEADER_MAP");
            Map tileData = (Map) bundle.getSerializable("CONTENT_TYPE_MAP");

            // Any single key is enough, e.g. only LOCALIZED_VIDEO_GUID present still enables the
            // button; a BUTTON entry that is not a Map leaves it unconfigured.
            if (templateData != null
                    && tileData != null
                    && (templateData.containsKey("video_url")
                    || templateData.containsKey("video_guid")
                    || templateData.containsKey("LOCALIZED_VIDEO_URL")
                    || templateData.containsKey("LOCALIZED_VIDEO_GUID"))) {

                Object buttonObject = tileData.get("BUTTON");
                if (buttonObject instanceof Map) {
                    // Copied so the video keys are added without changing the BUTTON map inside
                    // the bundle; keys absent from the header are put as null.
                    Map templateDataMap = new HashMap((Map) buttonObject);
                    templateDataMap.put("video_url", templateData.get("video_url"));
                    templateDataMap.put("video_guid", templateData.get("video_guid"));
                    templateDataMap.put("LOCALIZED_VIDEO_GUID", templateData.get("LOCALIZED_VIDEO_GUID"));
                    templateDataMap.put("LOCALIZED_VIDEO_URL", templateData.get("LOCALIZED_VIDEO_URL"));
                    getView().getPlayButton().setControlMap(templateDataMap);
                    // Runs after setControlMap so the button is built from the merged map.
                    getView().getPlayButton().setUpView();
                }
            }
        }
    }
}
