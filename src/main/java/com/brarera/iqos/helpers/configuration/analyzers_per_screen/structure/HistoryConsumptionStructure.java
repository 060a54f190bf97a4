/*
 * Checks a consumption-history section in two parts. First it applies the same background rules as
 * ImageStructure, with positions_max and positions_min added to the gradient keys: image and color
 * must be strings, GRADIENT must be a map, and at least one of the three must be present. Then it
 * requires DAY_TEXT and MONTH_TEXT sections, each a map checked against the same style and
 * disabled_style string keys. Every finding lands in the one AnalyzeResult created at the start,
 * and nested results are merged in through add.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure;

import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HistoryConsumptionStructure implements ConfigStructure {

    @Override
    public AnalyzeResult analyze(Map<String, Object> config, String... prefix) {
        AnalyzeResult result = new AnalyzeResult(prefix);
        // A get that returns null covers both an absent key and a key mapped to null; either way
        // the key counts as absent below.
        Object imageObject = config.get("image");
        if (imageObject != null && !(imageObject instanceof String)) {
            result.addIncorrectTypeKey("image");
        }

        Object colorObject = config.get("color");
        if (colorObject != null && !(colorObject instanceof String)) {
            result.addIncorrectTypeKey("color");
        }

        Object gradientObject = config.get("GRADIENT");
        if (gradientObject != null) {
            if (gradientObject instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> gradientMap = (Map<String, Object>) gradientObject;
                Map<String, Class> gradientKeys = new HashMap<>();
                gradientKeys.put("COLORS", List.class);
                gradientKeys.put("POSITIONS", List.class);
                gradientKeys.put("positions_max", Double.class);
                gradientKeys.put("positions_min", Double.class);
                gradientKeys.put("angle", Double.class);
                result.add(AnalyzerHelper.analyzeSection(gradientMap, gradientKeys, result.getPrefix(), "GRADIENT"));
            } else {
                result.addIncorrectTypeKey("GRADIENT");
            }
        }

        // At least one of image, color or gradient must be present
        if (imageObject == null
                && colorObject == null
                && gradientObject == null) {
            // For example, a config with only DAY_TEXT and MONTH_TEXT reports image, color and
            // GRADIENT as missing, while one with just color set reports none of them.
            result.addMissingKey("image");
            result.addMissingKey("color");
            result.addMissingKey("GRADIENT");
        }

        // One key map serves both the day and month text sections, so changing it changes the
        // rules for both.
        Map<String, Class> textKeys = new HashMap<>();
        textKeys.put("style", String.class);
        textKeys.put("disabled_style", String.class);
        Object dayTextObject = config.get("DAY_TEXT");
        if (dayTextObject != null) {
            if (dayTextObject instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> dayTextMap = (Map<String, Object>) dayTextObject;
                result.add(AnalyzerHelper.analyzeSection(dayTextMap, textKeys, result.getPrefix(), "DAY_TEXT"));
            } else {
                result.addIncorrectTypeKey("DAY_TEXT");
            }
        } else {
            // Unlike the background keys, DAY_TEXT is required on its own, and its absence is
            // reported even when everything else is valid.
            result.addMissingKey("DAY_TEXT");
        }

        Object monthTextObject = config.get("MONTH_TEXT");
        if (monthTextObject != null) {
            if (monthTextObject instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> monthTextMap = (Map<String, Object>) monthTextObject;
                result.add(AnalyzerHelper.analyzeSection(monthTextMap, textKeys, result.getPrefix(), "MONTH_TEXT"));
            } else {
                // A MONTH_TEXT that is present but not a map is reported as the wrong type only,
                // not as missing.
                result.addIncorrectTypeKey("MONTH_TEXT");
            }
        } else {
            result.addMissingKey("MONTH_TEXT");
        }
        return result;
    }
}
