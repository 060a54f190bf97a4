/*
 * Validates the PROFILE_DEVICE_RENAME configuration section against a flat list of five expected
 * entries: health warning, background, back button, top right button and rename input. The section
 * is fetched when the object is created and checked once in the constructor through
 * RecursiveAnalyzer.analyze. The key-list getters then read the stored AnalyzeResult.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.profile;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.EditStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.HealthWarningStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ImageStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.TextStructure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileDeviceRenameAnalyzer implements AnalyzerPerScreen {
    private static final String SECTION = "PROFILE_DEVICE_RENAME";

    /**
     * Set before the constructor body runs; null when the configuration lacks this section.
     */
    private Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(SECTION);

    private AnalyzeResult result;

    public ProfileDeviceRenameAnalyzer() {
        if (sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();

            structure.put("HW", new HealthWarningStructure());
            structure.put("BACKGROUND", new ImageStructure());
            structure.put("BACK_BUTTON", new ImageStructure());
            structure.put("TOP_RIGHT_BUTTON", new TextStructure());
            // The rename input is the only entry here checked with EditStructure; the others use
            // health warning, image or text structures.
            structure.put("DEVICE_RENAME_INPUT", new EditStructure());

            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        // Throws NullPointerException if the section was missing, since result is then never
        // assigned.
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
