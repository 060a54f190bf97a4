/*
 * Accepts any button configuration: analyze checks no keys and returns a new AnalyzeResult built
 * from the prefix alone, with nothing recorded.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure;

import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;

import java.util.Map;

public class ButtonStructure implements ConfigStructure {
    @Override
    public AnalyzeResult analyze(Map<String, Object> config, String... prefix) {
        return new AnalyzeResult(prefix);
    }
}
