/*
 * Holds the content behind an answer, bound from JSON: attributes, media, nested questions and
 * related media, plus type and entity identifiers. mapAttributes flattens this into one map cached
 * on the first call. It adds the entity id and related media first, then a CONTENT_TYPE chosen
 * from the entity and type codes, then for surveys the first question's attributes and answers,
 * then each attribute under a renamed or raw key. Because the attribute loop runs last, its values
 * overwrite any same-named keys taken from the first question.
 */
package com.brarera.iqos.data.content;

import com.google.gson.annotations.SerializedName;
import com.brarera.iqos.helpers.medialoader.ExpirableURL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerContent implements Serializable {

    @SerializedName("RelatedMedia")
    private List<RelatedMedia> relatedMedia;

    @SerializedName("Attributes")
    private List<Attribute> attributes = new ArrayList<>();

    @SerializedName("Media")
    private Media[] media;

    @SerializedName("Questions")
    private List<Question> questions = new ArrayList<>();

    @SerializedName("TypeCode")
    private String typeCode;

    @SerializedName("EntityType")
    private String entityType;

    @SerializedName("EntityId")
    private String entityId;

    /**
     * Cache for mapAttributes; it is transient, so it is rebuilt after Java deserialization and is
     * not refreshed if fields change later.
     */
    private transient Map attributesMap = null;

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public Media[] getMedia() {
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

    public Map mapAttributes() {
        if (attributesMap != null)
            return attributesMap;

        attributesMap = new HashMap<String, Object>();
        attributesMap.put("content_id", entityId);
        attributesMap.put(ContentInfo.RELATED_MEDIA, relatedMedia);

        // The entity type matches SURVEY case-insensitively, but the survey type codes must match
        // exactly. For example, typeCode "Content Survey" gives SURVEY_SINGLE, "Consumer Survey"
        // gives SURVEY_MULTIPLE, and any other survey type code leaves CONTENT_TYPE unset. A null
        // entity type skips this whole block.
        if (entityType != null) {
            if (entityType.equalsIgnoreCase("SURVEY")) {
                if (ContentInfo.SurveyTypes.CONTENT_SURVEY.equals(typeCode)) {
                    attributesMap.put("CONTENT_TYPE", "SURVEY_SINGLE");
                } else if (ContentInfo.SurveyTypes.CONSUMER_SURVEY.equals(typeCode)) {
                    attributesMap.put("CONTENT_TYPE", "SURVEY_MULTIPLE");
                }

                // Only the first question is used: its attributes are merged in and its answer
                // list is stored under "answers".
                if (!questions.isEmpty()) {
                    attributesMap.putAll(questions.get(0).mapAttributes());
                    attributesMap.put("answers", questions.get(0).getAnswers());
                }
            } else {
                attributesMap.put("CONTENT_TYPE", typeCode.toUpperCase());
            }
        }

        for (Attribute attribute : attributes) {
            switch (attribute.getAttributeCode()) {
                case ContentInfo.ATTR_HOME_SCREEN_TILE:
                    // The tile, thumbnail and picture cases store the media GUID and hand the
                    // media to ExpirableURL.saveFrom; the video case stores only the GUID. A null
                    // media adds nothing.
                    Media media = attribute.getMedia();
                    if (media != null) {
                        attributesMap.put("image", media.getMediaGuid());
                        ExpirableURL.saveFrom(media);
                    }
                    break;

                case ContentInfo.ATTR_HEADLINE:
                    attributesMap.put("title_text", attribute.getValue());
                    break;

                case ContentInfo.ATTR_VIDEO_THUMBNAIL_IMAGE:
                    Media thumbImage = attribute.getMedia();
                    if (thumbImage != null) {
                        attributesMap.put(ContentInfo.ATTR_VIDEO_THUMBNAIL_IMAGE, thumbImage.getMediaGuid());
                        ExpirableURL.saveFrom(thumbImage);
                    }
                    break;

                case ContentInfo.ATTR_VIDEO:
                    Media video = attribute.getMedia();
                    if (video != null) {
                        attributesMap.put("video_guid", video.getMediaGuid());
                    }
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

                // Unrecognised codes are stored under their own code, so a repeated code keeps its
                // last value.
                default:
                    attributesMap.put(attribute.getAttributeCode(), attribute.getValue());
            }
        }
        return attributesMap;
    }
}
