/*
 * Checks the FORGOT_PASSWORD configuration section against its expected keys and exposes the
 * differences through the AnalyzerPerScreen getters. The constructor fetches the section from the
 * ConfigurationManager singleton. If it is present, the constructor builds a map of keys to
 * descriptors and stores the AnalyzeResult that RecursiveAnalyzer.analyze returns. Every key-list
 * getter reads that result, so it holds a value only when the section exists.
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

public class ForgotPasswordAnalyzer implements AnalyzerPerScreen {

    private static final String SECTION = "FORGOT_PASSWORD";
    /**
     * Null when the configuration lacks this section.
     */
    private Map<String, Object> sectionMap;

    /**
     * Left null when sectionMap is null.
     */
    private AnalyzeResult result;

    public ForgotPasswordAnalyzer() {
        sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
        if (sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();
            structure.put("BACKGROUND", new ImageStructure());
            structure.put("BACK_BUTTON", new ImageStructure());
            structure.put("LOGO_IMAGE", new ImageStructure());
            // POPUPS, TITLE, SUBTITLE, EMAIL_INPUT and SEND_EMAIL use the Map class token. The
            // three images use ImageStructure instances.
            structure.put("POPUPS", Map.class);
            structure.put("TITLE", Map.class);

            structure.put("SUBTITLE", Map.class);
            structure.put("EMAIL_INPUT", Map.class);
            structure.put("EMAIL_INPUT_BOTTOM_IMAGE", new ImageStructure());

            structure.put("SEND_EMAIL", Map.class);
            // This is the only place the analysis runs, and its result is reused by all getters.
            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        return result.getRedundantKeys();
    }

    @Override
    public List<String> getMissedKeys() {
        // Maps getMissedKeys onto the result's getMissingKeys.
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
        // Guard for the getters above, which read result without a null check.
        return sectionMap != null;
    }

}
