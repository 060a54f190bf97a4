/*
 * Presenter for the B tile that reads the tile's argument bundle once in onCreate and, when the
 * content map carries a button shadow colour string, paints the tile's shadow view with it.
 */
package com.brarera.iqos.main.fragments.tiles.discover_product.b_template;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.brarera.iqos.main.fragments.tiles.discover_product.TemplatePresenter;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.Map;

class BTemplatePresenterImpl extends AbstractPresenter<BTemplateView> implements TemplatePresenter {
    BTemplatePresenterImpl(@NonNull final BTemplateView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        final Bundle bundle = getView().getArguments();
        if (bundle != null) {
            final Map<String, String> controlMap = (Map<String, String>) bundle.getSerializable("CONTENT_TYPE_MAP");
            if (controlMap != null) {
                if (controlMap.containsKey("button_shadow_color")) {
                    // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; a string it
                    // cannot parse makes it throw IllegalArgumentException out of onCreate.
                    getView().getShadowView().setBackgroundColor(Color.parseColor(controlMap.get("button_shadow_color")));
                }
            }
        }
    }
}
