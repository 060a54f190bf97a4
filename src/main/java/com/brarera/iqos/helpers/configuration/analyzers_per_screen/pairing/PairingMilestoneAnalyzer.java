/*
 * Checks the PAIRING_MILESTONE configuration section against six expected keys and reports keys
 * that are redundant, missing or of the wrong type. The constructor fetches the section from the
 * ConfigurationManager singleton. When the section exists, the constructor runs
 * RecursiveAnalyzer.analyze with the expected layout. Every getter reads the stored AnalyzeResult.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.pairing;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ButtonStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.HealthWarningStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ImageStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.TextStructure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to analyze configuration file part related with PAIRING_MILESTONE
 */

public class PairingMilestoneAnalyzer implements AnalyzerPerScreen {

    private static final String SECTION = "PAIRING_MILESTONE";

    private Map<String, Object> sectionMap;

    /**
     * Only assigned when the section exists. The three key-list getters use it directly, so they
     * depend on isSectionExists() being true.
     */
    private AnalyzeResult result;

    public PairingMilestoneAnalyzer() {
        sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
        // With no section, the analysis is skipped and result keeps its null default.
        if (sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();
            structure.put("HW", new HealthWarningStructure());
            structure.put("BACKGROUND", new ImageStructure());
            // UPPER_TEXT, TITLE_TEXT and DESCRIPTION_TEXT are three separate text keys, each
            // checked against TextStructure.
            structure.put("UPPER_TEXT", new TextStructure());
            structure.put("TITLE_TEXT", new TextStructure());
            structure.put("DESCRIPTION_TEXT", new TextStructure());
            structure.put("BOTTOM_BUTTON", new ButtonStructure());
            // The analysis happens once, at construction; later calls only read from this result.
            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        return result.getRedundantKeys();
    }

    @Override
    public List<String> getMissedKeys() {
        // AnalyzeResult exposes this list as getMissingKeys.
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
        // False only if the constructor's lookup returned null.
        return sectionMap != null;
    }
}
