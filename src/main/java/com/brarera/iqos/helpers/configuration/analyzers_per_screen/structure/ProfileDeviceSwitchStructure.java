/*
 * Validates a profile device switch section by building a template of one image key, SWITCH, and
 * two text keys, TITLE and SUBTITLE, and handing it with the caller's prefix to RecursiveAnalyzer,
 * whose result is returned unchanged.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure;

import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;

import java.util.HashMap;
import java.util.Map;

public class ProfileDeviceSwitchStructure implements ConfigStructure {
    @Override
    public AnalyzeResult analyze(Map<String, Object> sectionMap, String... prefix) {
        Map<String, Object> mapStructure = new HashMap<>();
        mapStructure.put("SWITCH", new ImageStructure());
        mapStructure.put("TITLE", new TextStructure());
        mapStructure.put("SUBTITLE", new TextStructure());
        return RecursiveAnalyzer.analyze(sectionMap, mapStructure, prefix);
    }
}
