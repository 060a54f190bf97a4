/*
 * Checks the MORE_ABOUT_MAP configuration section against its expected keys. The constructor
 * fetches the section from the ConfigurationManager singleton. If it is present, the constructor
 * builds a map of keys to descriptors that mixes image, button and Map class entries, and stores
 * the AnalyzeResult that RecursiveAnalyzer.analyze returns. The three key-list getters only
 * forward to that stored result, so they rely on isSectionExists() being true.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.pre_login;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ButtonStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ImageStructure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreAboutMapAnalyzer implements AnalyzerPerScreen {

    private static final String SECTION = "MORE_ABOUT_MAP";
    /**
     * Null when the configuration has no MORE_ABOUT_MAP section.
     */
    private Map<String, Object> sectionMap;

    /**
     * Assigned only if the section exists.
     */
    private AnalyzeResult result;

    public MoreAboutMapAnalyzer() {
        sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
        if (sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();
            structure.put("BACKGROUND", new ImageStructure());
            structure.put("CLOSE_IMAGE", new ImageStructure());
            // MAP_PINS and MAP_SETTINGS are described only by the Map class token.
            structure.put("MAP_PINS", Map.class);
            structure.put("MAP_SETTINGS", Map.class);
            structure.put("MAP_IMAGE_SHADOW", new ImageStructure());
            // The three buttons each get their own ButtonStructure instance.
            structure.put("TOP_BUTTON", new ButtonStructure());
            structure.put("MIDDLE_BUTTON", new ButtonStructure());
            structure.put("BOTTOM_BUTTON", new ButtonStructure());

            // The only analysis run, and every getter below reads its result.
            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        return result.getRedundantKeys();
    }

    @Override
    public List<String> getMissedKeys() {
        // Delegates to the result's getMissingKeys.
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
        // Must be true before calling the key getters.
        return sectionMap != null;
    }

}
