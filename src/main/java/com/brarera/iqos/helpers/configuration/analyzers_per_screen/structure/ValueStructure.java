/*
 * Validates a value section by expecting one key, style, with String.class as its template entry,
 * and lets RecursiveAnalyzer compare the section against that one-entry template using the
 * caller's prefix.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure;

import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;

import java.util.HashMap;
import java.util.Map;

public class ValueStructure implements ConfigStructure {
    @Override
    public AnalyzeResult analyze(Map<String, Object> sectionMap, String... prefix) {
        Map<String, Object> mapStructure = new HashMap<>();
        mapStructure.put("style", String.class);
        return RecursiveAnalyzer.analyze(sectionMap, mapStructure, prefix);
    }
}
