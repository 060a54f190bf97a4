/*
 * Checks the SOFT_GATE_DATE_PICKER configuration section against its expected keys. That layout
 * includes one plain value key among the image and Map entries. The constructor looks up the
 * section in the ConfigurationManager singleton, builds the descriptor map, and stores the
 * AnalyzeResult from RecursiveAnalyzer.analyze. The key-list getters forward to that result, so
 * they depend on isSectionExists() being true.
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

public class SoftGateDatePickerAnalyzer implements AnalyzerPerScreen {

    private static final String SECTION = "SOFT_GATE_DATE_PICKER";
    /**
     * Null when the section is absent from the configuration.
     */
    private Map<String, Object> sectionMap;

    /**
     * Assigned only when sectionMap is non-null.
     */
    private AnalyzeResult result;

    public SoftGateDatePickerAnalyzer() {
        sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
        if (sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();
            structure.put("BACKGROUND", new ImageStructure());
            // This is the only lowercase key, used exactly as written, and its descriptor is the
            // Double class token rather than a structure or Map.
            structure.put("required_minimal_age", Double.class);
            structure.put("TITLE_IMAGE", new ImageStructure());
            structure.put("TITLE_TEXT", Map.class);
            structure.put("DESCRIPTION_TEXT", Map.class);
            // BIRTHDAY_BUTTON and BOTTOM_BUTTON are described only by the Map class token.
            structure.put("BIRTHDAY_BUTTON", Map.class);
            structure.put("BOTTOM_TEXT", Map.class);
            structure.put("BOTTOM_BUTTON", Map.class);
            // This is the only analysis run for the section, and every getter reads its result.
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
        // A false value means the key getters would read a null result.
        return sectionMap != null;
    }

}
