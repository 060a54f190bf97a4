/*
 * Presenter for the D tile that, in onCreate, looks up a colour picker image name in the header
 * map of the tile's arguments and loads the matching configured asset into the view's secondary
 * image.
 */
package com.brarera.iqos.main.fragments.tiles.discover_product.d_template;

import android.os.Bundle;

import com.obdefen.support.taskmanager.tasks.LoadImageTask;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.main.fragments.tiles.discover_product.TemplatePresenter;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.Map;

class DTemplatePresenterImpl extends AbstractPresenter<DTemplateView> implements TemplatePresenter {
    DTemplatePresenterImpl(DTemplateView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        final Bundle bundle = getView().getArguments();
        if (bundle != null) {
            final Map<String, String> contentHeaderMap = (Map<String, String>) bundle.getSerializable("CONTENT_TYPE_HEADER_MAP");
            if (contentHeaderMap != null) {
                if (contentHeaderMap.containsKey("color_picker_image") && getView().getSecondaryImage() != null) {
                    // The asset name is first resolved to a configured asset through the
                    // ConfigurationManager singleton, then the task is run with the target image.
                    new LoadImageTask(getView().getSecondaryImage(), ConfigurationManager.getInstance().getAsset(contentHeaderMap.get("color_picker_image"))).run();
                }
            }
        }
    }
}
