/*
 * Validates a support category detail section against a template of a health warning, two images,
 * a navigation title and a LIST sub-section, and delegates the walk to RecursiveAnalyzer with the
 * caller's prefix.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure;

import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SupportCategoryDetailStructure implements ConfigStructure {
    @Override
    public AnalyzeResult analyze(Map<String, Object> sectionMap, String... prefix) {
        Map<String, Object> mapStructure = new HashMap<>();

        mapStructure.put("HW", new HealthWarningStructure());
        mapStructure.put("BACKGROUND", new ImageStructure());
        mapStructure.put("BACK_BUTTON", new ImageStructure());
        mapStructure.put("NAVIGATION_TITLE", new TextStructure());

        // LIST gets its own nested template map. Its only entry, ITEMS, is given as a one-element
        // list holding Map.class, the same form the other templates here use for item lists.
        Map<String, Object> listStructure = new HashMap<>();
        listStructure.put("ITEMS", Collections.singletonList(Map.class));
        mapStructure.put("LIST", listStructure);

        return RecursiveAnalyzer.analyze(sectionMap, mapStructure, prefix);
    }
}
