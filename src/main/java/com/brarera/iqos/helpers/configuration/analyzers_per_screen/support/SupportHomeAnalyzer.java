/*
 * Validates the fixed SUPPORT_HOME section during construction. The section comes from the
 * ConfigurationManager singleton and, when present, RecursiveAnalyzer checks it against a template
 * of a health warning, two images, two text entries, a contact button and a categories list. Later
 * calls only read the stored result or report whether the section was found.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.support;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ButtonStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.HealthWarningStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ImageStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.TextStructure;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupportHomeAnalyzer implements AnalyzerPerScreen {
    private static final String SECTION = "SUPPORT_HOME";
    /**
     * Assigned only when SUPPORT_HOME exists; otherwise the key-list getters would read null, so
     * check isSectionExists first.
     */
    private AnalyzeResult result;
    private Map<String, Object> sectionMap;

    public SupportHomeAnalyzer() {
        sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
        if (sectionMap != null) {
            Map<String, Object> mapStructure = new HashMap<>();

            mapStructure.put("HW", new HealthWarningStructure());
            mapStructure.put("BACKGROUND", new ImageStructure());
            mapStructure.put("NAVIGATION_TITLE", new TextStructure());
            mapStructure.put("BACK_BUTTON", new ImageStructure());
            mapStructure.put("DESCRIPTION", new TextStructure());
            mapStructure.put("CONTACT_BUTTON", new ButtonStructure());

            // Unlike the other templates here, the one-element list of Map.class sits directly
            // under CATEGORIES_LIST, not under an ITEMS key inside a nested map.
            mapStructure.put("CATEGORIES_LIST", Collections.singletonList(Map.class));

            result = RecursiveAnalyzer.analyze(sectionMap, mapStructure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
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
        // True exactly when the configuration returned a section map for SUPPORT_HOME.
        return sectionMap != null;
    }
}
