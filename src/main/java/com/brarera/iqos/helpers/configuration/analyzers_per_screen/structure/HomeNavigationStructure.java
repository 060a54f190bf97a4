/*
 * Checks a home navigation section made of an image BACKGROUND and two button entries,
 * DISCOVER_BUTTON and SUPPORT_BUTTON, by walking the schema with RecursiveAnalyzer under the
 * caller's prefix. The button entries add no findings of their own, because ButtonStructure
 * records none.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure;

import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;

import java.util.HashMap;
import java.util.Map;

public class HomeNavigationStructure implements ConfigStructure {
    @Override
    public AnalyzeResult analyze(Map<String, Object> config, String... prefix) {
        Map<String, Object> homeNavigation = new HashMap<>();
        homeNavigation.put("BACKGROUND", new ImageStructure());
        homeNavigation.put("DISCOVER_BUTTON", new ButtonStructure());
        homeNavigation.put("SUPPORT_BUTTON", new ButtonStructure());

        return RecursiveAnalyzer.analyze(config, homeNavigation, prefix);
    }
}
