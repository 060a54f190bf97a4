/*
 * Models a survey question bound from JSON with its id, type, position, answers and coded
 * attributes. mapAttributes turns the attributes into a cached map. ContentInfo and AnswerContent
 * merge that map and the answer list for the first question of a survey.
 */
package com.brarera.iqos.data.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Question implements Serializable {
    /**
     * Attribute codes given their own keys by mapAttributes; Content is not switched on, so it
     * stays under its own code.
     */
    public static final String ATTR_HEADLINE = "Headline";
    public static final String ATTR_SUBTITLE = "Subtitle";
    public static final String ATTR_CONTENT = "Content";

    @SerializedName("QuestionAttributes")
    private List<Attribute> attributes = new ArrayList<>();

    @SerializedName("QuestionId")
    private String questionId;

    @SerializedName("QuestionTypeName")
    private String questionTypeName;

    @SerializedName("QuestionTypeDescription")
    private String questionTypeDescription;

    @SerializedName("Position")
    private String position;

    @SerializedName("Answers")
    private List<Answer> answers;

    @SerializedName("SystemName")
    private String systemName;

    public String getSystemName() {
        return systemName;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public String getQuestionTypeName() {
        return questionTypeName;
    }

    public String getPosition() {
        return position;
    }

    public String getQuestionTypeDescription() {
        return questionTypeDescription;
    }

    public String getQuestionId() {
        return questionId;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    /**
     * Cache for mapAttributes; it is transient, so it is rebuilt after Java deserialization, and
     * later edits to attributes are not reflected.
     */
    private transient Map attributesMap = null;

    public Map<String, String> mapAttributes() {
        if (attributesMap != null)
            return attributesMap;
        attributesMap = new HashMap<String, String>();

        // Headline becomes title_text and Subtitle becomes subtitle_text. Every other code, such
        // as MinAnswerCount, is kept under itself, and a repeated code keeps its last value.
        for (Attribute attribute : attributes) {
            switch (attribute.getAttributeCode()) {
                case ATTR_HEADLINE:
                    attributesMap.put("title_text", attribute.getValue());
                    break;

                case ATTR_SUBTITLE:
                    attributesMap.put("subtitle_text", attribute.getValue());
                    break;

                default:
                    attributesMap.put(attribute.getAttributeCode(), attribute.getValue());
            }
        }
        return attributesMap;
    }
}
