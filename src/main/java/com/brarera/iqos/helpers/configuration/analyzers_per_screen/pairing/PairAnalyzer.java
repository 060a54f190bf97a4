/*
 * Validates the PAIR_IQOS configuration section against seven expected keys, each mapped to a
 * structure object, and exposes the redundant, missing and wrongly typed keys found. The section
 * is looked up once in the constructor, and RecursiveAnalyzer.analyze is run over it only if it
 * exists. Every getter then reads the single stored AnalyzeResult.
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
 * This class is used to analyze configuration file part related with PAIR_IQOS
 */

public class PairAnalyzer implements AnalyzerPerScreen {

    private static final String SECTION = "PAIR_IQOS";

    private Map<String, Object> sectionMap;

    /**
     * Stays null when the section is missing, so getRedundantKeys, getMissedKeys and
     * getIncorrectTypeKeys require isSectionExists() to be true first.
     */
    private AnalyzeResult result;

    public PairAnalyzer() {
        sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
        // A null section skips building the expected layout entirely.
        if (sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();
            structure.put("HW", new HealthWarningStructure());
            // BACK_BUTTON is checked as an image, while SKIP_BUTTON and the other buttons here use
            // ButtonStructure.
            structure.put("BACK_BUTTON", new ImageStructure());
            structure.put("SKIP_BUTTON", new ButtonStructure());
            structure.put("TITLE_TEXT", new TextStructure());
            structure.put("DESCRIPTION_TEXT", new TextStructure());
            structure.put("MANUALLY_REGISTER_BUTTON", new ButtonStructure());
            structure.put("BLUETOOTH_PAIRING_BUTTON", new ButtonStructure());
            // The check runs once, here; the getters only return parts of this result and never
            // re-run it.
            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        return result.getRedundantKeys();
    }

    @Override
    public List<String> getMissedKeys() {
        // Forwards to getMissingKeys, the name AnalyzeResult uses for the same list.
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
        return sectionMap != null;
    }
}
