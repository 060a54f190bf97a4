/*
 * Checks the LOGIN configuration section against its expected keys, running the analysis in the
 * constructor. The section comes from the ConfigurationManager singleton. If it exists, a map of
 * keys to descriptors is built and passed with it to RecursiveAnalyzer.analyze, whose
 * AnalyzeResult is stored. The key-list getters forward to that result, which exists only when the
 * section was found.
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

public class LoginAnalyzer implements AnalyzerPerScreen {

    private static final String SECTION = "LOGIN";
    /**
     * Holds the LOGIN section, or null if the configuration has none.
     */
    private Map<String, Object> sectionMap;

    /**
     * Null when the section is absent.
     */
    private AnalyzeResult result;

    public LoginAnalyzer() {
        sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
        if (sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();
            structure.put("BACKGROUND", new ImageStructure());
            structure.put("LOGO_IMAGE", new ImageStructure());
            // Each input field is paired with a separate bottom image key, and both entries are
            // expected.
            structure.put("LOGIN_INPUT", Map.class);
            structure.put("LOGIN_INPUT_BOTTOM_IMAGE", new ImageStructure());

            structure.put("PASSWORD_INPUT", Map.class);
            structure.put("PASSWORD_INPUT_BOTTOM_IMAGE", new ImageStructure());

            // The button and the link are described only by the Map class token.
            structure.put("LOGIN_BUTTON", Map.class);
            structure.put("FORGOT_PASSWORD_LINK", Map.class);

            // The analysis runs once here, and the getters reuse this result.
            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        return result.getRedundantKeys();
    }

    @Override
    public List<String> getMissedKeys() {
        // Forwards to the result's getMissingKeys.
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
        // Check this first, since the getters read result unguarded.
        return sectionMap != null;
    }

}
