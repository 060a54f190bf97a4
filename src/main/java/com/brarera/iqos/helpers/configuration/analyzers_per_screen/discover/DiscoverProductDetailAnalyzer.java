/*
 * Checks a configuration section chosen by the caller against the product-detail structure, and
 * reports the analysis through AnalyzerPerScreen. Unlike the fixed-section analyzers, the section
 * name arrives as a constructor argument. It is kept for getSection and decides whether a SEGMENTS
 * sub-structure is expected. The single RecursiveAnalyzer.analyze call happens in the constructor,
 * and the getters read its stored result.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.discover;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.HealthWarningStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ImageStructure;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoverProductDetailAnalyzer implements AnalyzerPerScreen {
    private final String section;
    private Map<String, Object> sectionMap;
    private AnalyzeResult result;

    public DiscoverProductDetailAnalyzer(String section){
        this.section = section;
        // Assigned in the constructor rather than at the field because it depends on the section
        // argument, which is stored first.
        sectionMap =  ConfigurationManager.getInstance().getSection(section);

        if(sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();

            structure.put("HW", new HealthWarningStructure());
            structure.put("BACKGROUND", new ImageStructure());
            structure.put("TOP_BACKGROUND", new ImageStructure());
            structure.put("BACK_BUTTON", new ImageStructure());
            structure.put("ITEMS", Collections.singletonList(Map.class));
            // Here ITEMS_DATA holds List.class in its one-element list, while ITEMS holds
            // Map.class.
            structure.put("ITEMS_DATA", Collections.singletonList(List.class));

            // Putting the constant first makes equals return false for a null section instead of
            // throwing. For example, "DISCOVER_DETAIL" yields seven top-level keys including
            // SEGMENTS, while any other name yields six.
            if("DISCOVER_DETAIL".equals(section)) {
                Map<String, Object> segmentsStructure = new HashMap<>();

                segmentsStructure.put("BACKGROUND", new ImageStructure());
                segmentsStructure.put("SHADOW", new ImageStructure());
                segmentsStructure.put("ITEMS", Collections.singletonList(Map.class));
                structure.put("SEGMENTS", segmentsStructure);
            }

            // Runs only after the optional SEGMENTS entry is added, so that entry is part of the
            // checked structure.
            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        // result is null when the section is missing, so check isSectionExists before calling any
        // list getter.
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
        return section;
    }

    @Override
    public boolean isSectionExists() {
        return sectionMap != null;
    }
}
