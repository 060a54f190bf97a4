/*
 * Validates the PROFILE_GENERAL_DETAIL configuration section. It expects a health warning, back
 * button, title, background and save button at the top level, and a FORM_CONTROLS sub-map that
 * holds only an ITEMS list. The constructor builds this nested expectation, runs
 * RecursiveAnalyzer.analyze over the fetched section once, and keeps the AnalyzeResult that the
 * key-list getters read.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.profile;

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

public class ProfileGeneralDetailAnalyzer implements AnalyzerPerScreen {
    private static final String SECTION = "PROFILE_GENERAL_DETAIL";

    /**
     * Initialized before the constructor body, whose null check decides whether any analysis
     * happens.
     */
    private Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(SECTION);

    private AnalyzeResult result;

    public ProfileGeneralDetailAnalyzer() {
        if (sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();

            structure.put("HW", new HealthWarningStructure());
            structure.put("BACK_BUTTON", new ImageStructure());
            structure.put("TITLE", new TextStructure());
            structure.put("BACKGROUND", new ImageStructure());
            structure.put("SAVE_BUTTON", new ButtonStructure());

            // FORM_CONTROLS gets its own map, so ITEMS is expected inside it rather than at the
            // section's top level.
            Map<String, Object> formControlsStructure = new HashMap<>();

            // A one-element list holding Map.class, the same form the other profile analyzers use
            // for ITEMS.
            formControlsStructure.put("ITEMS", Collections.singletonList(Map.class));

            structure.put("FORM_CONTROLS", formControlsStructure);

            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        // Needs the section to exist; otherwise result is null here and this throws.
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
