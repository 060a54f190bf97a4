/*
 * Validates a progress bar section by hand rather than through a template: the two colour keys
 * must be strings, and TRACK_GRADIENT must be a map whose own keys AnalyzerHelper checks. Type
 * errors are recorded first and missing keys afterwards, and this method never reports extra
 * top-level keys as redundant.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure;

import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ProgressBarStructure implements ConfigStructure {

    @Override
    public AnalyzeResult analyze(Map<String, Object> sectionMap, String... prefix) {
        AnalyzeResult result = new AnalyzeResult(prefix);

        Object backgroundColor = sectionMap.get("background_color");
        // A key mapped to null counts as absent, so it is reported as missing below, not as a
        // wrong type.
        if (backgroundColor != null) {
            if (!(backgroundColor instanceof String)) {
                result.addIncorrectTypeKey("background_color");
            }
        }

        Object borderColor = sectionMap.get("border_color");
        if (borderColor != null) {
            if (!(borderColor instanceof String)) {
                result.addIncorrectTypeKey("border_color");
            }
        }

        Object trackGradient = sectionMap.get("TRACK_GRADIENT");
        if (trackGradient != null) {
            if (trackGradient instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> mapEntry = (Map<String, Object>) trackGradient;

                // Expected classes for the gradient's inner keys, passed to AnalyzerHelper along
                // with the nested prefix.
                Map<String, Class> keys = new HashMap<>();
                keys.put("COLORS", List.class);
                keys.put("POSITIONS", List.class);
                keys.put("angle", Double.class);

                // Nested findings are reported under the current prefix extended with
                // TRACK_GRADIENT, then merged into this result.
                result.add(AnalyzerHelper.analyzeSection(mapEntry,
                        keys,
                        result.getPrefix(),
                        "TRACK_GRADIENT"));
            } else {
                result.addIncorrectTypeKey("TRACK_GRADIENT");
            }
        }

        if (backgroundColor == null) {
            result.addMissingKey("background_color");
        }

        if (borderColor == null) {
            result.addMissingKey("border_color");
        }

        if (trackGradient == null) {
            result.addMissingKey("TRACK_GRADIENT");
        }

        return result;
    }
}
