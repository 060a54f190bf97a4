/*
 * Accepts any text section without checking it, and returns an empty result that carries only the
 * caller's prefix.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure;

import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;

import java.util.Map;

public class TextStructure implements ConfigStructure {
    @Override
    public AnalyzeResult analyze(Map<String, Object> sectionMap, String... prefix) {
        return new AnalyzeResult(prefix);
    }
}
