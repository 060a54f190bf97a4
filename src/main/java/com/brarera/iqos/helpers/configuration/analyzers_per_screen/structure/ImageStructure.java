/*
 * Checks an image-like section that may be drawn from an image string, a color string or a
 * GRADIENT map, and requires at least one of them. Wrong types are reported per key. A gradient
 * map is passed to AnalyzerHelper.analyzeSection against COLORS, POSITIONS and angle, and its
 * findings are merged into the result. Several other structures here use this class for their
 * BACKGROUND and image entries.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure;

import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImageStructure implements ConfigStructure {

    @Override
    public AnalyzeResult analyze(Map<String, Object> config, String... prefix) {
        AnalyzeResult result = new AnalyzeResult(prefix);
        // Absent keys and keys mapped to null both read as null, so either counts as absent for
        // the all-absent rule below.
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
            // For example, an empty section yields missing image, color and GRADIENT, while one
            // whose image is the number 3 yields only a wrong-type image, because that key is
            // present.
            result.addMissingKey("image");
            result.addMissingKey("color");
            result.addMissingKey("GRADIENT");
        }
        return result;
    }
}
