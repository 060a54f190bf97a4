/*
 * Checks the PROFILE_SETTINGS configuration section against a template of expected keys and
 * reports the outcome through the AnalyzerPerScreen getters. The section map is fetched from the
 * ConfigurationManager singleton when the object is built. The constructor builds the template and
 * runs RecursiveAnalyzer once. The key-list getters only pass on the lists held in the stored
 * AnalyzeResult.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.profile;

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

public class ProfileSettingsAnalyzer implements AnalyzerPerScreen {

    private static final String SECTION = "PROFILE_SETTINGS";
    /**
     * A field initializer runs before the constructor body, so sectionMap is already set when the
     * constructor tests it for null.
     */
    private Map<String,Object> sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
    /**
     * This stays null when the section is absent, and the three key-list getters dereference it.
     * Callers should check isSectionExists before asking for key lists.
     */
    private AnalyzeResult result;

    public ProfileSettingsAnalyzer() {
        if (sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();
            structure.put("HW", new HealthWarningStructure());
            structure.put("BACKGROUND", new ImageStructure());
            structure.put("SEPARATOR", new ImageStructure());
            // The expected value for TOP_HEADER is itself a key-to-structure map, which gives the
            // template a nested level for the header's back button and title.
            Map<Object, Object> topHeaderStructure = new HashMap<>();
            topHeaderStructure.put("BACK_BUTTON", new ImageStructure());
            topHeaderStructure.put("TITLE", new TextStructure());
            structure.put("TOP_HEADER", topHeaderStructure);
            // ITEMS is described by a one-element list that holds the Map class object, not a
            // structure instance like the other keys.
            structure.put("ITEMS", Collections.singletonList(Map.class));

            result = RecursiveAnalyzer.analyze(sectionMap, structure);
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
        return sectionMap != null;
    }
}
