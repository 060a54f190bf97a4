/*
 * Checks the SOFT_GATE_FAILURE configuration section against a fixed set of expected keys. The
 * section map comes from the ConfigurationManager singleton when the object is built. Only if that
 * map exists does the constructor build a key-to-expectation map and pass both maps to
 * RecursiveAnalyzer.analyze. The AnalyzeResult it returns is then read through the three key-list
 * getters, so callers should check isSectionExists first.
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

public class SoftGateFailureAnalyzer implements AnalyzerPerScreen {
    private static final String SECTION = "SOFT_GATE_FAILURE";

    /**
     * Runs as a field initializer before the constructor body, so the null check there sees the
     * fetched section; null means the configuration has no such section.
     */
    private Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(SECTION);

    private AnalyzeResult result;

    public SoftGateFailureAnalyzer() {
        if (sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();

            structure.put("BACKGROUND", new ImageStructure());
            // BACK_BUTTON, TITLE_TEXT and DESCRIPTION_TEXT are given the Map class token, while
            // the two image entries get ImageStructure objects.
            structure.put("BACK_BUTTON", Map.class);
            structure.put("TITLE_IMAGE", new ImageStructure());
            structure.put("TITLE_TEXT", Map.class);
            structure.put("DESCRIPTION_TEXT", Map.class);

            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        // result is assigned only when the section exists, so this throws NullPointerException if
        // it was absent.
        return result.getRedundantKeys();
    }

    @Override
    public List<String> getMissedKeys() {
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
