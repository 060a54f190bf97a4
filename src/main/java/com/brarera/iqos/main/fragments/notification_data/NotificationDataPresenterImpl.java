/*
 * Fills any NotificationDataView from two serialisable maps in its argument bundle.
 * CONTENT_TYPE_MAP styles the title, subtitle, close button, background and left image.
 * CONTENT_TYPE_HEADER_MAP supplies title and subtitle text. onCreate must run after the view has
 * created its child views, and a close tap is passed on to the view's listener when one is set.
 */
package com.brarera.iqos.main.fragments.notification_data;

import android.os.Bundle;
import android.view.View;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.taskmanager.tasks.LoadBackgroundTask;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.Map;

class NotificationDataPresenterImpl extends AbstractPresenter<NotificationDataView> implements NotificationDataPresenter {

    NotificationDataPresenterImpl(NotificationDataView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        // With no bundle, nothing is changed and the layout keeps its defaults.
        Bundle arguments = getView().getArguments();
        if (arguments != null) {
            //noinspection unchecked
            Map<String, Object> extMap = (Map<String, Object>) arguments.getSerializable("CONTENT_TYPE_MAP");
            if (extMap != null) {
                // Only the TITLE entry is passed to the title, cast to a map.
                if (extMap.containsKey("TITLE") && getView().getTitle() != null) {
                    getView().getTitle().setMap((Map<String, Object>) extMap.get("TITLE"));
                }
                // The subtitle receives the whole content map, not a sub-entry. It is styled even
                // when TITLE is absent.
                if (getView().getSubTitle() != null) {
                    getView().getSubTitle().setMap(extMap);
                }
                if (extMap.containsKey("RIGHT_BUTTON")) {
                    Object rightButton = extMap.get("RIGHT_BUTTON");
                    ConfigurableImageView closeButton = getView().getCloseButton();
                    // A RIGHT_BUTTON that is not a map leaves the close button as inflated.
                    if(rightButton instanceof Map) {
                        closeButton.setControlMap((Map<String, Object>) extMap.get("RIGHT_BUTTON"));
                    }
                }
                // Example: {BACKGROUND: {image: "x"}} looks up asset "x" through
                // ConfigurationManager and loads it behind the container. A missing image key or a
                // non-string value skips this step.
                if (extMap.containsKey("BACKGROUND")) {
                    Object backData = extMap.get("BACKGROUND");
                    if(backData instanceof Map && ((Map<String, Object>) backData).containsKey("image")) {
                        Object imageName = ((Map<String, Object>) backData).get("image");
                        if (imageName instanceof String) {
                            LoadBackgroundTask task = new LoadBackgroundTask(getView().getContainer(), ConfigurationManager.getInstance().getAsset((String) imageName));
                            // Called directly with run() rather than handed to an executor.
                            task.run();
                        }
                    }
                }
                // If LEFT_IMAGE is present but not a map, the image is left as it was. If the key
                // is missing, a view that has a left image hides it with GONE.
                if (extMap.containsKey("LEFT_IMAGE")) {
                    Object imageData = extMap.get("LEFT_IMAGE");
                    if(imageData instanceof Map && getView().getLeftImage() != null) {
                        getView().getLeftImage().setControlMap((Map) imageData);
                    }
                } else if (getView().getLeftImage() != null) {
                    getView().getLeftImage().setVisibility(View.GONE);
                }
            }
            // Read even when CONTENT_TYPE_MAP is missing. It runs after the map step, so these
            // texts are set last.
            Map<String, Object> headerMap = (Map<String, Object>) arguments.getSerializable("CONTENT_TYPE_HEADER_MAP");
            if (headerMap != null) {
                if (headerMap.containsKey("title_text") && getView().getTitle() != null) {
                    getView().getTitle().setTextSaveStyle((String) headerMap.get("title_text"));
                }
                if (headerMap.containsKey("subtitle_text") && getView().getSubTitle() != null) {
                    getView().getSubTitle().setTextSaveStyle((String) headerMap.get("subtitle_text"));
                }
            }
        }
    }

    @Override
    public void onCloseButtonClick() {
        // The listener is looked up on each tap, so a listener set late still receives the tap.
        // With none set, the tap does nothing.
        OnCloseButtonClickListener onCloseButtonClickListener = getView().getOnCloseButtonClickListener();
        if(onCloseButtonClickListener != null) {
            onCloseButtonClickListener.onCloseButtonClick();
        }
    }
}
