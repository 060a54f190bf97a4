/*
 * Checks a background-style section that must supply at least one of image, color or GRADIENT. It
 * reports wrong types per key and, when all three are absent, reports all three as missing. Image
 * and color must be strings; GRADIENT must be a map whose keys are checked by
 * AnalyzerHelper.analyzeSection, and those findings are merged into this result. It differs from
 * ImageStructure only in accepting four extra gradient keys.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure;

import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CurrentConsumptionStructure implements ConfigStructure {

    @Override
    public AnalyzeResult analyze(Map<String, Object> config, String... prefix) {
        AnalyzeResult result = new AnalyzeResult(prefix);
        // A key mapped to null reads the same as an absent key here, so it counts toward the
        // all-absent check below.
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
                gradientKeys.put("position_color_hs", Double.class);
                gradientKeys.put("position_color_cc", Double.class);
                gradientKeys.put("angle", Double.class);
                // The gradient findings are gathered by analyzeSection using this result's prefix
                // plus GRADIENT, then merged in with add.
                result.add(AnalyzerHelper.analyzeSection(gradientMap, gradientKeys, result.getPrefix(), "GRADIENT"));
            } else {
                // A GRADIENT that is not a map, such as a list, is reported as the wrong type but
                // still counts as present, so no missing keys are added for it.
                result.addIncorrectTypeKey("GRADIENT");
            }

        }
        // At least one of image, color or gradient must be present
        if (imageObject == null
                && colorObject == null
                && gradientObject == null) {
            result.addMissingKey("image");
            result.addMissingKey("color");
            result.addMissingKey("GRADIENT");
        }
        return result;
    }
}
