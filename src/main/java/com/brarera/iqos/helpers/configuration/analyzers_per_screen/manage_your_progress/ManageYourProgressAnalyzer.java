/*
 * Checks the MANAGE_YOUR_PROGRESS configuration section against a nested expected layout. The
 * constructor reads the section once and describes each expected key in one of four ways: a
 * structure object, a Class for a plain value, a nested map for a sub-section, or a one-element
 * list. It then stores RecursiveAnalyzer's comparison, and the getters return parts of it.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.manage_your_progress;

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

public class ManageYourProgressAnalyzer implements AnalyzerPerScreen {
    private static final String SECTION = "MANAGE_YOUR_PROGRESS";
    /**
     * Read during field initialization, before the constructor body tests it for null.
     */
    private Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
    private AnalyzeResult result;

    public ManageYourProgressAnalyzer() {
        if (sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();
            structure.put("HW", new HealthWarningStructure());
            // A Class instance rather than a structure object marks a leaf value of that type; the
            // lowercase key must match the configuration exactly as written.
            structure.put("converted_percent", Double.class);
            structure.put("TITLE", new TextStructure());
            structure.put("BACKGROUND", new ImageStructure());
            structure.put("EDIT_BUTTON", new ImageStructure());
            structure.put("EDIT_BUTTON_CONVERTED", new ImageStructure());
            structure.put("BACK_BUTTON", new ImageStructure());
            structure.put("BACK_BUTTON_CONVERTED", new ImageStructure());
            structure.put("DONE_BUTTON", new ButtonStructure());
            structure.put("CLOSE_BUTTON", new ImageStructure());
            structure.put("CLOSE_BUTTON_CONVERTED", new ImageStructure());
            // The nested map is registered under SEGMENTS before ITEMS is added. Both refer to the
            // same object, so ITEMS is still part of the layout that analyze receives.
            Map<String, Object> segmentsStructure = new HashMap<>();
            structure.put("SEGMENTS", segmentsStructure);
            // ITEMS is expected to be a list of maps
            segmentsStructure.put("ITEMS", Collections.singletonList(Map.class));
            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    /**
     * Call only after isSectionExists returns true; otherwise result is null and the key getters
     * throw NullPointerException.
     */
    @Override
    public List<String> getRedundantKeys() {
        return result.getRedundantKeys();
    }

    @Override
    public List<String> getMissedKeys() {
        // The interface method getMissedKeys is answered by AnalyzeResult.getMissingKeys.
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
