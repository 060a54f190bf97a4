/*
 * Describes one content item bound from JSON and flattens it through mapAttributes into a map that
 * is built once and cached. The map first takes the entity id and related media, and each related
 * item is also handed to ExpirableURL.saveFrom. Then come the external url and action link, then a
 * CONTENT_TYPE derived from the entity and type codes, then the first question's data for surveys,
 * and finally each attribute under a renamed or raw key. The attribute-code constants here are
 * shared with AnswerContent, and equality rests on entity id alone.
 */
package com.brarera.iqos.data.content;

import com.google.gson.annotations.SerializedName;
import com.brarera.iqos.helpers.medialoader.ExpirableURL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentInfo implements Serializable {

    /**
     * Codes matched against AttributeCode; RELATED_MEDIA is instead the map key for the related
     * media list. Codes without a case in mapAttributes, such as Body or Campaign, land in the map
     * under the code itself.
     */
    public static final String ATTR_CAMPAIGN = "Campaign";
    public static final String ATTR_CAMPAIGN_DATE = "CampaignDate";
    public static final String ATTR_DESCRIPTION = "Description";
    public static final String ATTR_CONTENT_HEADER = "ContentHeader";
    public static final String ATTR_CONTENT_FOOTER = "ContentFooter";
    public static final String ATTR_PICTURE_FULL_SCREEN = "PictureFullscreen";
    public static final String ATTR_HEADLINE = "Headline";
    public static final String ATTR_PICTURE = "Picture";
    public static final String ATTR_VIDEO_THUMBNAIL_IMAGE = "VideoThumbnailImage";
    public static final String ATTR_VIDEO = "Video";
    public static final String ATTR_HOME_SCREEN_TILE = "HomeScreenTile";
    public static final String ATTR_SUBTITLE = "Subtitle";
    public static final String ATTR_BODY = "Body";
    public static final String ATTR_BODY_2 = "Body2";
    public static final String ATTR_PAYMENT_TYPE = "PaymentType";
    public static final String ATTR_ACTION_BUTTON_TEXT = "ActionButtonText";
    public static final String ATTR_ADDRESS = "Address";
    public static final String RELATED_MEDIA = "RELATED_MEDIA";
    public static final String ATTR_CONTENT = "Content";
    public static final String ATTR_NAME = "Name";

    @SerializedName("EntityType")
    private String entityType;

    @SerializedName("EntityId")
    private String entityId;

    @SerializedName("ContentDate")
    private String contentDate;

    @SerializedName("TypeCode")
    private String typeCode;

    @SerializedName("Attributes")
    private List<Attribute> attributes = new ArrayList<>();

    @SerializedName("Media")
    private List<String> media = new ArrayList<>();

    @SerializedName("Questions")
    private List<Question> questions = new ArrayList<>();

    @SerializedName("IsSubmitted")
    private boolean isSubmitted;

    @SerializedName("Action")
    private Action action;

    @SerializedName("RelatedMedia")
    private List<RelatedMedia> relatedMedia;

    @SerializedName("ExternalUrl")
    private String externalUrl;

    /**
     * Cache for mapAttributes; it is transient, so it is rebuilt after Java deserialization, and
     * field changes after the first call are not reflected.
     */
    private transient Map<String, Object> attributesMap = null;

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public List<String> getMedia() {
        return media;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getEntityType() {
        return entityType;
    }

    public String getEntityId() {
        return entityId;
    }

    public Map<String, Object> mapAttributes() {
        if (attributesMap != null)
            return attributesMap;

        attributesMap = new HashMap<>();
        attributesMap.put("content_id", entityId);
        attributesMap.put(RELATED_MEDIA, relatedMedia);

        if (relatedMedia != null) {
            for (RelatedMedia relatedMediaItem : relatedMedia)
                ExpirableURL.saveFrom(relatedMediaItem);
        }

        // An empty external url is treated like a missing one and adds no key.
        if (externalUrl != null && !externalUrl.isEmpty()) {
            attributesMap.put("url", externalUrl);
        }

        // The action type itself becomes the map key, so a Type of "X" stores the action's link
        // under "X"; a null type adds nothing.
        if (action != null && action.getType() != null) {
            attributesMap.put(action.getType(), action.getLink());
        }

        if (entityType != null) {
            // SURVEY matches case-insensitively, but survey type codes must match exactly. Content
            // Survey maps to SURVEY_SINGLE, and Consumer Survey maps to SURVEY_MULTIPLE plus
            // IS_SUBMITTED. Any other code is upper-cased, for example "Poll" gives "POLL". A null
            // entity type sets no CONTENT_TYPE.
            if (entityType.equalsIgnoreCase("SURVEY")) {
                if (ContentInfo.SurveyTypes.CONTENT_SURVEY.equals(typeCode)) {
                    attributesMap.put("CONTENT_TYPE", "SURVEY_SINGLE");
                } else if (ContentInfo.SurveyTypes.CONSUMER_SURVEY.equals(typeCode)) {
                    attributesMap.put("CONTENT_TYPE", "SURVEY_MULTIPLE");
                    attributesMap.put("IS_SUBMITTED", isSubmitted);
                } else {
                    attributesMap.put("CONTENT_TYPE", typeCode.toUpperCase());
                }

                if (!questions.isEmpty()) {
                    attributesMap.put("QUESTION_GUID", questions.get(0).getQuestionId());
                    attributesMap.putAll(questions.get(0).mapAttributes());
                    attributesMap.put("answers", questions.get(0).getAnswers());
                    // These keys are put explicitly even though putAll may already have copied
                    // them. As a result, both keys exist for every survey with a question, mapped
                    // to null when the question lacks them. The question's map is cached, so the
                    // repeat calls do not rebuild it.
                    attributesMap.put("MinAnswerCount", questions.get(0).mapAttributes().get("MinAnswerCount"));
                    attributesMap.put("MaxAnswerCount", questions.get(0).mapAttributes().get("MaxAnswerCount"));
                }
            } else {
                attributesMap.put("CONTENT_TYPE", typeCode.toUpperCase());
            }
        }

        // Runs after the survey block, so an attribute here overwrites a same-named key taken from
        // the first question; for example, a content Headline replaces the question's title_text.
        for (Attribute attribute : attributes) {
            switch (attribute.getAttributeCode()) {
                case ContentInfo.ATTR_HOME_SCREEN_TILE:
                    // The tile, thumbnail, video and picture cases each pass the media to
                    // ExpirableURL.saveFrom and store its GUID; a null media adds nothing.
                    Media media = attribute.getMedia();
                    if (media != null) {
                        ExpirableURL.saveFrom(media);
                        attributesMap.put("image", media.getMediaGuid());
                    }
                    break;

                case ContentInfo.ATTR_VIDEO_THUMBNAIL_IMAGE:
                    Media thumbImage = attribute.getMedia();
                    if (thumbImage != null) {
                        ExpirableURL.saveFrom(thumbImage);
                        attributesMap.put(ContentInfo.ATTR_VIDEO_THUMBNAIL_IMAGE, thumbImage.getMediaGuid());
                    }
                    break;

                case ContentInfo.ATTR_VIDEO:
                    Media video = attribute.getMedia();
                    if (video != null) {
                        attributesMap.put("video_guid", video.getMediaGuid());
                        ExpirableURL.saveFrom(video);
                    }
                    break;

                case ContentInfo.ATTR_HEADLINE:
                    attributesMap.put("title_text", attribute.getValue());
                    break;

                case ContentInfo.ATTR_DESCRIPTION:
                    attributesMap.put("description_text", attribute.getValue());
                    break;

                case ContentInfo.ATTR_SUBTITLE:
                    attributesMap.put("subtitle_text", attribute.getValue());
                    break;

                case ContentInfo.ATTR_PICTURE:
                    Media picture = attribute.getMedia();
                    if (picture != null) {
                        attributesMap.put("DETAIL_PICTURE", picture.getMediaGuid());
                        ExpirableURL.saveFrom(picture);
                    }
                    break;

                // Any other code is stored under itself, so a repeated code keeps its last value.
                default:
                    attributesMap.put(attribute.getAttributeCode(), attribute.getValue());
            }
        }
        return attributesMap;
    }

    public String getContentDate() {
        return contentDate;
    }

    public boolean isSubmitted() {
        return isSubmitted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContentInfo that = (ContentInfo) o;
        // Equality and hash use only entity id, unlike ContentId, which also compares the update
        // timestamp; entity id must be non-null.
        return entityId.equals(that.entityId);
    }

    @Override
    public int hashCode() {
        return entityId.hashCode();
    }

    /**
     * String constants for the survey TypeCode values compared in mapAttributes; the private
     * constructor prevents instances.
     */
    public static class SurveyTypes {
        public static final String CONSUMER_SURVEY = "Consumer Survey";
        public static final String CONTENT_SURVEY = "Content Survey";

        private SurveyTypes() {}
    }
}
