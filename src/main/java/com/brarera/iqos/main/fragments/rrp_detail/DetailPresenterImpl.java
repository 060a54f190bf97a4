/*
 * Fills the detail screen from the content map passed in the fragment arguments and the RRP_DETAIL
 * configuration section. onCreate copies each string field into its text view and loads thumbnails
 * by media GUID. It gives each play button a copy of the configured WATCH_VIDEO_BUTTON map with
 * the entry's video_guid added. The first two related media items fill the left and right slots,
 * and the related container is hidden when the list is absent or empty. onResume and onPause do
 * nothing.
 */
package com.brarera.iqos.main.fragments.rrp_detail;

import android.os.Bundle;
import android.view.View;

import com.brarera.iqos.data.content.Media;
import com.brarera.iqos.data.content.RelatedMedia;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.medialoader.image.ImageMediaLoader;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailPresenterImpl extends AbstractPresenter<DetailView> implements  DetailPresenter {
    /**
     * Raw map taken from the arguments in onCreate; keys are looked up by name and values checked
     * by type before use.
     */
    private Map contentMap = null;

    public DetailPresenterImpl(DetailView view) {
        super(view);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onCreate() {
        DetailView view = getView();
        Bundle arguments = view.getArguments();

        // Without this section, or without the content map, onCreate leaves every widget as laid
        // out and does not hide the related container.
        Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection("RRP_DETAIL");
        if(arguments != null){
            // A missing key leaves contentMap null; a value under this key that is not a Map
            // throws a ClassCastException.
            this.contentMap = (Map)arguments.getSerializable("CONTENT_TYPE_HEADER_MAP");
            if(this.contentMap != null && sectionMap != null) {
                Object body = this.contentMap.get("Body");
                // Each field is applied only when its value is a String; other types and absent
                // keys leave the widget unchanged.
                if (body instanceof String) {
                    view.getBody().setTextSaveStyle((String) body);
                }
                Object videoThumbnail = this.contentMap.get("VideoThumbnailImage");
                if (videoThumbnail instanceof String) {
                    ImageMediaLoader.into(view.getVideoThumbnail()).request((String)videoThumbnail);
                }
                Object videoGuid = this.contentMap.get("video_guid");
                // The main play button is configured only when both a string video_guid and a
                // WATCH_VIDEO_BUTTON map exist.
                if(videoGuid instanceof String) {

                    Object buttonMap = sectionMap.get("WATCH_VIDEO_BUTTON");


                    if(buttonMap instanceof Map){
                        // Copying leaves the shared configuration map unmodified, so each button
                        // gets its own video_guid; the left and right slots below do the same.
                        Map map = new HashMap((Map)buttonMap);
                        map.put("video_guid", videoGuid);
                        view.getPlayButton().setControlMap(map);
                    }
                }
                Object body2 = this.contentMap.get("Body2");
                if (body2 instanceof String) {
                    view.getBody2().setTextSaveStyle((String) body2);
                }
                Object subTitle = this.contentMap.get("subtitle_text");
                if (subTitle instanceof String) {
                    view.getSubtitle().setTextSaveStyle((String) subTitle);
                }
                Object title = this.contentMap.get("title_text");
                if (title instanceof String) {
                    view.getTitle().setTextSaveStyle((String) title);
                }
                Object relatedMedia = this.contentMap.get("RELATED_MEDIA");
                // RELATED_MEDIA must be a List; anything else, including a missing key, hides the
                // related container below.
                if(relatedMedia instanceof List){
                    if(!((List)relatedMedia).isEmpty()) {
                        // Index 0 fills the left slot and index 1 the right; items past the second
                        // are ignored, so a list of three shows only its first two.
                        Object leftRelated = ((List) relatedMedia).get(0);
                        // An item that is not a RelatedMedia leaves its slot untouched rather than
                        // hiding it.
                        if (leftRelated instanceof RelatedMedia) {
                            Object buttonMap = sectionMap.get("WATCH_VIDEO_BUTTON");
                            Media media = ((RelatedMedia) leftRelated).getThumbnailImage();
                            if (media != null) {
                                // The thumbnail is requested by the thumbnail Media's GUID, not
                                // the item's own media GUID, which goes to the play button.
                                ImageMediaLoader.into(view.getLeftRelatedContentVideoThumbnail()).request(media.getMediaGuid());
                            }

                            if(((RelatedMedia) leftRelated).getMediaGuid() != null && buttonMap instanceof Map){
                                Map map = new HashMap((Map) buttonMap);
                                map.put("video_guid", ((RelatedMedia) leftRelated).getMediaGuid());
                                view.getLeftRelatedContentPlayButton().setControlMap(map);
                            }

                            if (((RelatedMedia) leftRelated).getSubtitle() != null) {
                                view.getRelatedContentLeftSubtitle().setTextSaveStyle(((RelatedMedia) leftRelated).getSubtitle());
                            }

                            if (((RelatedMedia) leftRelated).getHeadline() != null) {
                                view.getRelatedContentLeftTitle().setTextSaveStyle(((RelatedMedia) leftRelated).getHeadline());
                            }
                        }
                        // With a single item, the right slot keeps its laid-out content.
                        if(((List)relatedMedia).size() > 1) {
                            Object rightRelated = ((List)relatedMedia).get(1);
                            if (rightRelated instanceof RelatedMedia) {
                                Object buttonMap = sectionMap.get("WATCH_VIDEO_BUTTON");
                                Media media = ((RelatedMedia) rightRelated).getThumbnailImage();
                                if (media != null) {
                                    ImageMediaLoader.into(view.getRightRelatedContentVideoThumbnail()).request(media.getMediaGuid());
                                }

                                if(((RelatedMedia) rightRelated).getMediaGuid() != null && buttonMap instanceof Map){
                                    Map map = new HashMap((Map) buttonMap);
                                    map.put("video_guid", ((RelatedMedia) rightRelated).getMediaGuid());
                                    view.getRightRelatedContentPlayButton().setControlMap(map);
                                }

                                if (((RelatedMedia) rightRelated).getSubtitle() != null) {
                                    view.getRelatedContentRightSubtitle().setTextSaveStyle(((RelatedMedia) rightRelated).getSubtitle());
                                }

                                if (((RelatedMedia) rightRelated).getHeadline() != null) {
                                    view.getRelatedContentRightTitle().setTextSaveStyle(((RelatedMedia) rightRelated).getHeadline());
                                }
                            }
                        }
                    }else {
                        view.getRelatedContentContainer().setVisibility(View.GONE);
                    }
                }else {
                    view.getRelatedContentContainer().setVisibility(View.GONE);
                }
            }
        }
    }
}
