/*
 * Checks the LANDING_PAGE configuration section against an expected set of keys. The constructor
 * fetches the section from the ConfigurationManager singleton, pairs it with a map of keys to
 * descriptors, and keeps the AnalyzeResult from RecursiveAnalyzer.analyze. The getters forward to
 * that result, so they depend on isSectionExists() being true.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.pre_login;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ImageStructure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LandingPageAnalyzer implements AnalyzerPerScreen {

    private static final String SECTION = "LANDING_PAGE";
    private Map<String, Object> sectionMap;

    /**
     * Null whenever the section was not found.
     */
    private AnalyzeResult result;

    public LandingPageAnalyzer() {
        sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
        if (sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();
            structure.put("BACKGROUND", new ImageStructure());
            // Only BACKGROUND has a structure object, and every other key is described by the Map
            // class token.
            structure.put("POPUPS", Map.class);
            structure.put("TITLE_TEXT", Map.class);
            structure.put("LEFT_BUTTON", Map.class);
            structure.put("RIGHT_BUTTON", Map.class);
            structure.put("BOTTOM_BUTTON", Map.class);
            // The analysis runs once, and the stored result serves every later getter call.
            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        return result.getRedundantKeys();
    }

    @Override
    public List<String> getMissedKeys() {
        // Delegates to getMissingKeys on the result.
        return result.getMissingKeys();
    }

    @Override
    public List<String> getIncorrectTypeKeys() {
        return result.getIncorrectTypeKeys();
    }

    @Override
    public String getSection() {
        return SECTION;
    }

    @Override
    public boolean isSectionExists() {
        // Tells callers whether result was assigned and the getters can be used.
        return sectionMap != null;
    }

}
