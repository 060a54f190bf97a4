/*
 * Contract for checkers of a map-shaped configuration section; implementers return their findings
 * in an AnalyzeResult labelled with the given prefix.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure;

import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;

import java.util.Map;

public interface ConfigStructure {
    AnalyzeResult analyze(Map<String, Object> config, String... prefix);
}
