/*
 * Fills a template tile's views from two maps in its argument bundle: style defaults under
 * CONTENT_TYPE_MAP and content under CONTENT_TYPE_HEADER_MAP. For each text element the view has,
 * it copies the style map, sets "text" from the content map, and then lets a same-named content
 * sub-map override any key. Images are loaded through ConfigurationManager from the content map's
 * image keys, and an optional bottom margin is applied to the root view. A missing bundle or
 * either missing map ends the call before any view is touched.
 */
package com.brarera.iqos.main.fragments.tiles.discover_product;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.parser.Style;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.HashMap;
import java.util.Map;

public class TemplatePresenterImpl extends AbstractPresenter<TemplateView> implements TemplatePresenter {
    public TemplatePresenterImpl(TemplateView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        Bundle bundle = getView().getArguments();
        if (bundle == null) {
            return;
        }

        final Map<String, Object> dataMap = (Map<String, Object>) bundle.getSerializable("CONTENT_TYPE_HEADER_MAP");
        final Map<String, Object> stylesMap = (Map<String, Object>) bundle.getSerializable("CONTENT_TYPE_MAP");

        if (stylesMap == null || dataMap == null) {
            return;
        }

        if (getView().getTitle() != null) {
            // Copying into a new HashMap leaves the shared style map unchanged; because putAll
            // runs after the text put, a content TITLE map can also override "text". The style map
            // must hold TITLE whenever the view has a title.
            HashMap<String, Object> titleMap = new HashMap<>((Map<String, Object>) stylesMap.get("TITLE"));
            titleMap.put("text", dataMap.get("title_text"));
            if (dataMap.containsKey("TITLE")) {
                titleMap.putAll((Map<String, Object>) dataMap.get("TITLE"));
            }
            getView().getTitle().setMap(titleMap);
        }

        if (getView().getDescription() != null) {
            HashMap<String, Object> descriptionMap = new HashMap<>((Map<String, Object>) stylesMap.get("DESCRIPTION"));
            descriptionMap.put("text", dataMap.get("description_text"));
            if (dataMap.containsKey("DESCRIPTION")) {
                descriptionMap.putAll((Map<String, Object>) dataMap.get("DESCRIPTION"));
            }
            getView().getDescription().setMap(descriptionMap);
        }

        // Unlike title and description, the button is filled only when the style map also has a
        // BUTTON entry.
        if (getView().getButton() != null && stylesMap.containsKey("BUTTON")) {
            HashMap<String, Object> buttonMap = new HashMap<>((Map<String, Object>) stylesMap.get("BUTTON"));
            buttonMap.put("text", dataMap.get("button_text"));

            if (dataMap.containsKey("BUTTON")) {
                buttonMap.putAll((Map<String, Object>) dataMap.get("BUTTON"));
            }

            // The map is set without set-up and click actions are added from the whole content
            // map; setUpView is called only after both.
            getView().getButton().setMapWithoutSetUp(buttonMap);
            getView().getButton().addClickActions(dataMap);
            getView().getButton().setUpView();
        }


        if (getView().getParallaxImageViewSecond() != null) {
            ConfigurationManager.getInstance().setImage(getView().getParallaxImageViewSecond(), (String) dataMap.get("image_2"), true);
        }
        if (getView().getParallaxImageView() != null) {
            ConfigurationManager.getInstance().setImage(getView().getParallaxImageView(), (String) dataMap.get("image_1"), true);
        }
        if (getView().getParallaxImageViewMain() != null) {
            ConfigurationManager.getInstance().setImage(getView().getParallaxImageViewMain(), (String) dataMap.get("image"), true);
        }
        // The plain image and the main parallax image both read the "image" key.
        if (getView().getImage() != null) {
            ConfigurationManager.getInstance().setImage(getView().getImage(), (String) dataMap.get("image"), true);
        }

        // margin_bottom is a percentage of the screen height
        if(dataMap.containsKey("margin_bottom")){
            // The value must be a Double; its fraction is dropped before scaling.
            int marginBottom = (int) ((Double) dataMap.get("margin_bottom")).doubleValue();
            // With Style.height 1920 and margin_bottom 5.7, the margin becomes 5 and 1920 / 100 *
            // 5 gives 96 px; the root's layout params must be RecyclerView.LayoutParams.
            int marginBottomPx = (int)(Style.height/100.0*marginBottom);
            ((RecyclerView.LayoutParams) getView().getRootView().getLayoutParams()).setMargins(0,0,0, marginBottomPx);
        }
    }
}
