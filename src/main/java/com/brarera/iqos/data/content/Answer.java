/*
 * Models one survey answer bound from JSON, with its position, correctness flag, nested content
 * and attribute list. Answers sort by numeric position. mapAttributes turns the attribute list
 * into a lazily built map with a few renamed keys. The submitted flag can be set directly or
 * raised by asking UserManager whether the answer's id was already submitted.
 */
package com.brarera.iqos.data.content;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.brarera.iqos.helpers.usermanager.UserManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Answer implements Comparable<Answer>, Serializable {
    private static final String ATTR_CONTENT = "Content";
    private static final String ATTR_ARTICLE_GUID = "ArticleGUID";
    private static final String TAG = Answer.class.getSimpleName();

    @SerializedName("SystemName")
    private String systemName;

    @SerializedName("AnswerContent")
    private AnswerContent answerContent;

    @SerializedName("Position")
    private String position;

    @SerializedName("IsCorrect")
    private String isCorrect;

    @SerializedName("IsSubmitted")
    private Boolean isSubmitted;

    @SerializedName("AnswerId")
    private String answerId;

    @SerializedName("AnswerAttributes")
    private List<Attribute> answerAttributes;

    /**
     * Cache for mapAttributes. It is transient, so it is not serialized and is rebuilt on the
     * first call after deserialization; once built, later edits to answerAttributes are not
     * reflected.
     */
    private transient Map attributesMap = null;

    public String getSystemName() {
        return systemName;
    }

    public AnswerContent getAnswerContent() {
        return answerContent;
    }

    public String getPosition() {
        return position;
    }

    public String getIsCorrect() {
        return isCorrect;
    }

    public void setSubmitted(Boolean submitted) {
        isSubmitted = submitted;
    }

    public String getAnswerId() {
        return answerId;
    }

    public List<Attribute> getAnswerAttributes() {
        return answerAttributes;
    }

    /**
     * A missing IsSubmitted value reads as false.
     */
    public Boolean getSubmitted() {
        return isSubmitted == null ? false : isSubmitted;
    }

    public Map mapAttributes() {
        if (attributesMap != null)
            return attributesMap;

        attributesMap = new HashMap<String, String>();

        // Only the Content and ArticleGUID codes are kept, and every other attribute code is
        // dropped; if a code repeats, the last value wins.
        for (Attribute attribute : answerAttributes) {
            switch (attribute.getAttributeCode()) {
                case ATTR_CONTENT:
                    attributesMap.put("answer_text", attribute.getValue());
                    break;

                case ATTR_ARTICLE_GUID:
                    attributesMap.put("ARTICLE_GIUD", attribute.getValue());
                    break;
            }
        }
        return attributesMap;
    }

    @Override
    public int compareTo(@NonNull Answer another) {
        // Positions compare as numbers, so "10" sorts after "9" where a string compare would not;
        // a position that does not parse makes the pair compare as equal.
        try {
            Double another_position = Double.parseDouble(another.getPosition());
            Double pos = Double.parseDouble(position);
            return pos.compareTo(another_position);
        } catch (Exception e) {
            Log.e(TAG, "Exception while comparing", e);
        }
        return 0;
    }

    public void checkIfWasSubmittedBefore() {
        // Only ever raises the flag to true and never clears it.
        if (UserManager.getInstance().isQuestionSubmittedByGUIDCheck(answerId))
            isSubmitted = true;
    }
}
