/*
 * Fills a small event card from its view's arguments, the same way for the fragment and the tile.
 * Style maps from CONTENT_TYPE_MAP are applied first, then texts from CONTENT_TYPE_HEADER_MAP, so
 * a field that is styled but has no text still ends up hidden. Nothing happens when the arguments
 * are null.
 */
package com.brarera.iqos.main.fragments.event.event_small;

import android.os.Bundle;
import android.view.View;

import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.Map;

class EventSmallPresenterImpl extends AbstractPresenter<EventSmallView>  implements EventSmallPresenter{


    EventSmallPresenterImpl(EventSmallView eventView) {
        super(eventView);
    }

    @Override
    public void onCreate() {
        Bundle args = getView().getArguments();

        if( args != null){

            // The styling map is optional. Each field is styled only when its key is present, and
            // the learn-more button gets setMap rather than the no-setup variant.
            Map contentTypeMap = JsonValidator.cast( args.getSerializable("CONTENT_TYPE_MAP"), Map.class);


            if(contentTypeMap != null){

                if(contentTypeMap.containsKey("TITLE")){
                    getView().getTitle().setMapWithoutSetUp(JsonValidator.cast(contentTypeMap.get("TITLE"), Map.class));
                }

                if(contentTypeMap.containsKey("SUBTITLE")){
                    getView().getSubTitle().setMapWithoutSetUp(JsonValidator.cast(contentTypeMap.get("SUBTITLE"), Map.class));
                }

                if(contentTypeMap.containsKey("DESCRIPTION")){
                    getView().getDescription().setMapWithoutSetUp(JsonValidator.cast(contentTypeMap.get("DESCRIPTION"), Map.class));
                }

                if(contentTypeMap.containsKey("LEARN_MORE")){
                    getView().getLearnMoreButton().setMap(JsonValidator.cast(contentTypeMap.get("LEARN_MORE"), Map.class));
                }

            }

            Map contentMap = JsonValidator.cast(args.getSerializable("CONTENT_TYPE_HEADER_MAP"), Map.class);

            // A present key sets the field's text through JsonValidator.cast; an absent key hides
            // that field with GONE.
            if( contentMap != null){
                if(contentMap.containsKey("title_text")){
                    getView().getTitle().setTextSaveStyle((JsonValidator.cast(contentMap.get("title_text"), String.class)));
                }else{
                    getView().getTitle().setVisibility(View.GONE);
                }

                if(contentMap.containsKey("subtitle_text")){
                    getView().getSubTitle().setTextSaveStyle((JsonValidator.cast(contentMap.get("subtitle_text"), String.class)));
                }else{
                    getView().getSubTitle().setVisibility(View.GONE);
                }

                if(contentMap.containsKey("description_text")){
                    getView().getDescription().setTextSaveStyle(JsonValidator.cast(contentMap.get("description_text"), String.class));
                }else{
                    getView().getDescription().setVisibility(View.GONE);
                }

            }else{
                // With no header map at all, all three text fields are hidden, while the
                // learn-more button keeps whatever styling it received.
                getView().getTitle().setVisibility(View.GONE);
                getView().getSubTitle().setVisibility(View.GONE);
                getView().getDescription().setVisibility(View.GONE);
            }
        }
    }
}
