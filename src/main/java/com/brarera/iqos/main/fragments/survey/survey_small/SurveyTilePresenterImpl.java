/*
 * When the presenter starts, it reads the tile's argument bundle and takes two serialized maps
 * from it.
 */
package com.brarera.iqos.main.fragments.survey.survey_small;

import android.os.Bundle;

import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.Map;

public class SurveyTilePresenterImpl extends AbstractPresenter<SurveyTileView> implements SurveyTilePresenter {

    public SurveyTilePresenterImpl(SurveyTileView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        final Bundle arguments = getView().getArguments();
        // A tile set up without arguments has a null bundle, so nothing is read.
        if (arguments != null) {
            // The unchecked casts assume maps were stored under these keys; a missing key gives
            // null.
            final Map<String, Object> controlMap = (Map<String, Object>) arguments.getSerializable("CONTENT_TYPE_MAP");
            final Map<String, Object> contentMap = (Map<String, Object>) arguments.getSerializable("CONTENT_TYPE_HEADER_MAP");
        }
    }
}
