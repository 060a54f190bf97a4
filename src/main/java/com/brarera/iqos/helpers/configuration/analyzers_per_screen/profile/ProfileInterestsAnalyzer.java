/*
 * Validates the PROFILE_INTERESTS configuration section. Besides plain text, image and button
 * entries, it expects an INTEREST_VIEW sub-map whose values are described by Class tokens such as
 * Double.class and String.class, plus an ITEMS list. That sub-map mixes lowercase attribute keys
 * with uppercase ones. The constructor builds this shape and runs RecursiveAnalyzer.analyze once
 * when the section exists; the getters then read the stored AnalyzeResult.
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

public class ProfileInterestsAnalyzer implements AnalyzerPerScreen {
    private static final String SECTION = "PROFILE_INTERESTS";

    /**
     * Fetched as a field initializer, before the constructor's null check; null means the section
     * is absent.
     */
    private Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(SECTION);

    private AnalyzeResult result;

    public ProfileInterestsAnalyzer() {
        if (sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();

            structure.put("HW", new HealthWarningStructure());
            structure.put("NAVIGATION_TITLE", new TextStructure());
            structure.put("ERROR_TEXT", new TextStructure());
            structure.put("BACKGROUND", new ImageStructure());
            structure.put("BACK_IMAGE", new ImageStructure());
            structure.put("TEXT_1", new TextStructure());
            structure.put("TEXT_2", new TextStructure());

            Map<String, Object> interestsViewStructure = new HashMap<>();

            // Both counts are described by Double.class, not Integer.class, so the same class
            // token serves as the expectation for each bound.
            interestsViewStructure.put("min_count", Double.class);
            interestsViewStructure.put("max_count", Double.class);
            interestsViewStructure.put("ITEMS", Collections.singletonList(Map.class));
            // HashMap keys are case-sensitive, so these lowercase names are distinct from any
            // uppercase spelling of the same words.
            interestsViewStructure.put("style", String.class);
            interestsViewStructure.put("active_style", String.class);
            interestsViewStructure.put("color", String.class);
            interestsViewStructure.put("border_color", String.class);

            structure.put("INTEREST_VIEW", interestsViewStructure);

            // SAVE_BUTTON is added after INTEREST_VIEW; the order of puts does not matter because
            // structure is a HashMap.
            structure.put("SAVE_BUTTON", new ButtonStructure());

            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        // result stays null when the section is missing, so this throws NullPointerException
        // unless isSectionExists returned true.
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
