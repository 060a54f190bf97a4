/*
 * Checks the DISCOVER_PRODUCTS configuration section for three expected top-level keys and reports
 * the analysis through AnalyzerPerScreen. The section is looked up when the object is created,
 * RecursiveAnalyzer.analyze runs once in the constructor, and each getter reads the stored result.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.discover;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.HealthWarningStructure;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoverProductAnalyzer implements AnalyzerPerScreen {
    private static final String SECTION = "DISCOVER_PRODUCTS";
    /**
     * Initialized before the constructor body runs; null means the section is absent and no
     * analysis is done.
     */
    private Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
    private AnalyzeResult result;

    public DiscoverProductAnalyzer(){
        if(sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();

            structure.put("HW", new HealthWarningStructure());
            // ITEMS_DATA and ITEMS are both one-element lists holding Map.class, unlike the detail
            // analyzer, where ITEMS_DATA holds List.class.
            structure.put("ITEMS_DATA", Collections.singletonList(Map.class));
            structure.put("ITEMS", Collections.singletonList(Map.class));

            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        // Throws NullPointerException if the section was missing, because result is never assigned
        // then, so check isSectionExists first.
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
