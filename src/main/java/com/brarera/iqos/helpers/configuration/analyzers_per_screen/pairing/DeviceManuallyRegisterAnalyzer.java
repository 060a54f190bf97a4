/*
 * Checks the DEVICE_MANUALLY_REGISTER section of the loaded configuration against an expected
 * layout of screen elements, and reports keys that are redundant, missing or of the wrong type.
 * The constructor fetches the section once from the ConfigurationManager singleton. If the section
 * is present, it runs RecursiveAnalyzer.analyze over it with a map of expected keys. The getters
 * then only read the stored AnalyzeResult.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.pairing;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ButtonStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.EditStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.HealthWarningStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ImageStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.TextStructure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to analyze configuration file part related with DEVICE_MANUALLY_REGISTER
 */

public class DeviceManuallyRegisterAnalyzer implements AnalyzerPerScreen {

    private static final String SECTION = "DEVICE_MANUALLY_REGISTER";

    private Map<String,Object> sectionMap;

    /**
     * Set only when the section was found and null otherwise. The three key-list getters
     * dereference it, so callers must see isSectionExists() return true before calling them, or a
     * NullPointerException follows.
     */
    private AnalyzeResult result;

    public DeviceManuallyRegisterAnalyzer() {
        sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
        // When the section is absent, no analysis runs and no key lists are built;
        // isSectionExists() is how callers detect this case.
        if (sectionMap != null){
            Map<String,Object> structure = new HashMap<>();
            structure.put("HW", new HealthWarningStructure());
            structure.put("BACKGROUND", new ImageStructure());
            // POPUPS alone maps to the class object Map.class instead of a structure instance, so
            // only a type is given for it, with no nested keys.
            structure.put("POPUPS", Map.class);
            structure.put("BACK_BUTTON", new ImageStructure());
            structure.put("SKIP_BUTTON", new ButtonStructure());
            structure.put("TITLE_IMAGE", new ImageStructure());
            structure.put("TITLE_TEXT", new TextStructure());
            structure.put("DESCRIPTION_TEXT", new TextStructure());
            structure.put("ERROR_TEXT", new TextStructure());
            structure.put("SERIAL_NUMBER_INPUT", new EditStructure());
            structure.put("BOTTOM_BUTTON", new ButtonStructure());
            result = RecursiveAnalyzer.analyze(sectionMap,structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        return result.getRedundantKeys();
    }

    @Override
    public List<String> getMissedKeys() {
        // Same list, different name: the interface says getMissedKeys, and AnalyzeResult says
        // getMissingKeys.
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
        // False only when getSection returned null in the constructor.
        return sectionMap != null;
    }
}
