/*
 * Checks a health-warning section by passing a one-key schema to RecursiveAnalyzer, where hw_mode
 * is given a PossibleValues of content_bottom and screen_bottom. It implements the marker
 * interface OptionalConfigStructure rather than ConfigStructure directly.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure;

import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;

import java.util.HashMap;
import java.util.Map;

public class HealthWarningStructure implements OptionalConfigStructure {
    @Override
    public AnalyzeResult analyze(Map<String, Object> config, String... prefix) {
        Map<String, Object> healthWarning = new HashMap<>();
        healthWarning.put("hw_mode", new PossibleValues("content_bottom", "screen_bottom"));
        return RecursiveAnalyzer.analyze(config, healthWarning, prefix);
    }
}
