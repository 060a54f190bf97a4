package com.brarera.iqos.data.question;

import java.util.List;

/**
 * Interface define behavior for question object
 */
public interface IQuestion {

    /**
     * return full asset name for question type
     * @return string - asset name
     */
    String getType();

    /**
     * return full asset name for question background
     * @return string - asset name
     */
    String getBackground();

    /**
     * return list of answer from object
     * @return list of string
     */
    List<String> getAnswerList();

    /**
     * Title may hold line breaks that the caller is expected to render as separate lines.
     */
    String getTitle();

    String getDescription();

}
