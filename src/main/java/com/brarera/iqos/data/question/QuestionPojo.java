/*
 * Supplies one fixed survey question with a constant title, description, background asset key and
 * four answers, plus an array of six selection flags that getActive returns by reference, so
 * changes callers make to it persist.
 */
package com.brarera.iqos.data.question;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuestionPojo implements IQuestion {

    private static final String background = "QUESTION_BG";
    private static final String title = "WHAT\nARE YOU\nEXPERIENCING\nWITH iQOS\nDEVICE";

    private static final String subTitle = "LET US KNOW";

    private static final String[] answerList = {"CAN'T CLEAN THE DEVICE", "LONGER BATTERY LIFE",
            "DOESN'T FAST RIGHT", "DOESN'T SMELL RIGHT"};

    private boolean[] active = {false, false, false, false, false, false};
    /**
     * With the value 1 set here, getType reports QUESTION_TYPE_MULTI; any other value would make
     * it report QUESTION_TYPE_SINGLE.
     */
    private int type = 1;

    public String getType() {
        String result = "QUESTION_TYPE_SINGLE";
        switch (type) {
            case 1:
                result = "QUESTION_TYPE_MULTI";
                break;
        }
        return result;
    }

    public String getBackground() {
        return background;
    }

    public List<String> getAnswerList() {
        // Copies the constant array into a new list on each call, so callers may change the result
        // without touching answerList.
        List<String> result = new ArrayList<>();
        Collections.addAll(result, answerList);
        return result;
    }

    public boolean[] getActive() {
        return active;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return subTitle;
    }

}
