/*
 * Validates the fixed SUPPORT_CONTACT section once, when constructed. It fetches the section from
 * the ConfigurationManager singleton and, if found, compares it through RecursiveAnalyzer with a
 * template of a health warning, images, a title, a submit_email string, a FORM_CONTROLS
 * sub-section and a submit button. The getters afterwards only expose the stored result.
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

public class SupportContactAnalyzer implements AnalyzerPerScreen {
    private static final String SECTION = "SUPPORT_CONTACT";
    /**
     * Left null when SUPPORT_CONTACT is missing, so isSectionExists must return true before the
     * key-list getters are used.
     */
    private AnalyzeResult result;
    private Map<String, Object> sectionMap;

    public SupportContactAnalyzer() {
        sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
        if (sectionMap != null) {
            Map<String, Object> mapStructure = new HashMap<>();

            mapStructure.put("HW", new HealthWarningStructure());
            mapStructure.put("BACK_BUTTON", new ImageStructure());
            mapStructure.put("TITLE", new TextStructure());
            mapStructure.put("BACKGROUND", new ImageStructure());
            mapStructure.put("submit_email", String.class);

            // FORM_CONTROLS is filled before it is added and holds only ITEMS, given as a
            // one-element list of Map.class like the item lists in the other templates.
            Map<String, Object> listStructure = new HashMap<>();
            listStructure.put("ITEMS", Collections.singletonList(Map.class));
            mapStructure.put("FORM_CONTROLS", listStructure);
            mapStructure.put("SUBMIT_BUTTON", new ButtonStructure());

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
        // Returns the constant whether or not the section was found.
        return SECTION;
    }

    @Override
    public boolean isSectionExists() {
        return sectionMap != null;
    }
}
