/*
 * Validates one question screen, whose section name the caller supplies, entirely at construction
 * time: it reads the section from the ConfigurationManager singleton and, if present, runs
 * RecursiveAnalyzer over it once and keeps the result. The getters then only hand back the stored
 * lists. The template matches the one SupportCategoryDetailStructure builds.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.support;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.HealthWarningStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ImageStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.TextStructure;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionAnalyzer implements AnalyzerPerScreen {
    private final String section;
    /**
     * Set only when the section exists and otherwise left null, so the three key-list getters must
     * only be called after isSectionExists returns true.
     */
    private AnalyzeResult result;
    private Map<String, Object> sectionMap;

    public QuestionAnalyzer(String section) {
        this.section = section;
        sectionMap = ConfigurationManager.getInstance().getSection(section);
        if (sectionMap != null) {
            Map<String, Object> mapStructure = new HashMap<>();

            mapStructure.put("HW", new HealthWarningStructure());
            mapStructure.put("BACKGROUND", new ImageStructure());
            mapStructure.put("BACK_BUTTON", new ImageStructure());
            mapStructure.put("NAVIGATION_TITLE", new TextStructure());

            // Stored in mapStructure before it is filled. This works because the map is shared by
            // reference and ITEMS is added before the analysis runs.
            Map<Object, Object> listStructure = new HashMap<>();
            mapStructure.put("LIST", listStructure);
            listStructure.put("ITEMS", Collections.singletonList(Map.class));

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
        return section;
    }

    @Override
    public boolean isSectionExists() {
        return sectionMap != null;
    }
}
