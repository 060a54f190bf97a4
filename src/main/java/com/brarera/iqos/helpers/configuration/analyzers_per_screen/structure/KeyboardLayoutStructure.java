/*
 * Checks a keyboard layout section of NUMBER_BUTTON and DELETE_BUTTON entries, both described by
 * ButtonStructure, which records no findings. The schema is passed to RecursiveAnalyzer with the
 * caller's prefix.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure;

import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;

import java.util.HashMap;
import java.util.Map;

public class KeyboardLayoutStructure implements ConfigStructure {
    @Override
    public AnalyzeResult analyze(Map<String, Object> config, String... prefix) {
        Map<String, Object> keyboardLayoutStructure = new HashMap<>();
        keyboardLayoutStructure.put("NUMBER_BUTTON", new ButtonStructure());
        keyboardLayoutStructure.put("DELETE_BUTTON", new ButtonStructure());

        return RecursiveAnalyzer.analyze(config, keyboardLayoutStructure, prefix);
    }
}
