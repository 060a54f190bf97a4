/*
 * Checks the MORE_ABOUT configuration section, which is expected to hold only two keys. The
 * constructor looks up the section in the ConfigurationManager singleton, builds the descriptor
 * map, and stores the AnalyzeResult from RecursiveAnalyzer.analyze. The getters forward to that
 * result and need the section to exist.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.pre_login;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreAboutAnalyzer implements AnalyzerPerScreen {

    private static final String SECTION = "MORE_ABOUT";
    private Map<String, Object> sectionMap;

    /**
     * Stays null when the section is missing.
     */
    private AnalyzeResult result;

    public MoreAboutAnalyzer() {
        sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
        if (sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();
            // ITEMS is described by a one-element list holding the Map class token, the only
            // list-shaped descriptor in this class.
            structure.put("ITEMS", Collections.singletonList(Map.class));
            structure.put("PAGE_INDICATOR", Map.class);
            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        return result.getRedundantKeys();
    }

    @Override
    public List<String> getMissedKeys() {
        // Maps onto getMissingKeys of the result.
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
        // A false value means the key getters would read a null result.
        return sectionMap != null;
    }

}
