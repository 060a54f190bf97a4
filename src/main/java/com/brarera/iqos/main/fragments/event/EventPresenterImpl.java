/*
 * Fills the event detail view from its fragment arguments in two passes. First it applies style
 * maps from the configuration section, then it writes the event texts from the content header map.
 * It also adds an analytics action carrying the event id to that map, then uses the map to decide
 * whether the RSVP button gets click actions or is hidden.
 */
package com.brarera.iqos.main.fragments.event;

import android.os.Bundle;
import android.view.View;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.HashMap;
import java.util.Map;

public class EventPresenterImpl extends AbstractPresenter<EventView> implements EventPresenter {

    private Map controlMap = null;
    private Map contentMap =  null;

    public EventPresenterImpl(EventView eventView) {
        super(eventView);
    }

    @Override
    public void onBackButtonClick() {
        onBackPressed();
    }

    @Override
    public void onCreate() {
        EventView view = getView();
        Bundle args = view.getArguments();

        // Without arguments, neither styling nor content is applied, so the view keeps its layout
        // defaults.
        if( args != null){

            controlMap = ConfigurationManager.getInstance().getSection(view.getConfigSection());
            contentMap = (Map) args.getSerializable("CONTENT_TYPE_HEADER_MAP");

            // Each key is applied only when its value is a map, so a missing or wrongly typed
            // entry leaves that field's styling as it was.
            if(controlMap != null){
                Object title = controlMap.get("TITLE");
                if(title instanceof Map) view.getTitle().setMapWithoutSetUp((Map) title);
                Object subtitle = controlMap.get("DATE");
                if(subtitle instanceof Map) view.getSubTitle().setMapWithoutSetUp((Map) subtitle);
                Object location = controlMap.get("PLACE");
                if(location instanceof Map) view.getLocation().setMapWithoutSetUp((Map) location);
                Object body = controlMap.get("DESCRIPTION");
                if(body instanceof Map) view.getBody().setMapWithoutSetUp((Map) body);
                Object rsvpButton = controlMap.get("RSVP_BUTTON");
                if(rsvpButton instanceof Map)  ;
            }

            if( contentMap != null){


                // The event id read from content_id becomes the only parameter of the GA_EVENT
                // action built below.
                String eventId = JsonValidator.cast(contentMap.get("content_id"), String.class);

                Map<String, Object> parameters  = new HashMap<>();
                parameters.put("eventId", eventId);

                Map<String, Object> eventClickAction = new HashMap<>();
                eventClickAction.put("name", "eventRSVPClick");
                eventClickAction.put("PARAMETERS", parameters);

                // The action is written into contentMap before the button check below, so the RSVP
                // button finds it when it takes its click actions from that map.
                contentMap.put("GA_EVENT", eventClickAction);

                // Each text value is applied only when it is a string; a missing key leaves that
                // field's current text.
                Object title = contentMap.get("title_text");
                if(title instanceof String) view.getTitle().setTextSaveStyle((String) title );

                Object subtitle =  contentMap.get("subtitle_text");
                if(subtitle instanceof String) view.getSubTitle().setTextSaveStyle((String) subtitle);

                Object address = contentMap.get("Address");
                if(address instanceof String) view.getLocation().setTextSaveStyle((String) address);

                Object body =  contentMap.get("Body");
                if(body instanceof String) view.getBody().setTextSaveStyle((String) body);

                Object actionButtonText = contentMap.get("ActionButtonText");
                if( actionButtonText instanceof String) view.getRsvpButton().setTextSaveStyle((String) actionButtonText);

                // If the content map carries a click action for this activity, the button is wired
                // and set up; otherwise it is removed from layout with GONE.
                if(ConfigurationManager.hasClickAction(contentMap,getActivity())) {
                    view.getRsvpButton().addClickActions(contentMap);
                    view.getRsvpButton().setUpView();
                }else{
                    view.getRsvpButton().setVisibility(View.GONE);
                }
            }
        }

    }
}
