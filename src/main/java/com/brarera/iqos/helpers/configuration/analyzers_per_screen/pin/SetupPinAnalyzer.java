/*
 * Checks the SETUP_PIN_SCREEN configuration section against its expected keys, with the whole
 * analysis done in the constructor. The section map comes from the ConfigurationManager singleton.
 * If it is present, a map of keys to descriptors is built and passed with it to
 * RecursiveAnalyzer.analyze, and the returned AnalyzeResult is kept. The getters forward to that
 * result, so they are usable only when isSectionExists() returns true.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.pin;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ImageStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.KeyboardLayoutStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.TextStructure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetupPinAnalyzer implements AnalyzerPerScreen {

    private static final String SECTION = "SETUP_PIN_SCREEN";
    /**
     * Null when the configuration has no SETUP_PIN_SCREEN section.
     */
    private Map<String, Object> sectionMap;

    /**
     * Stays null if the section is missing.
     */
    private AnalyzeResult result;

    public SetupPinAnalyzer() {
        sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
        if (sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();
            structure.put("BACKGROUND", new ImageStructure());
            structure.put("BACK_BUTTON", new ImageStructure());
            structure.put("TITLE_IMAGE", new ImageStructure());
            // POPUPS and DOTS are described by the Map class token rather than by a structure
            // object.
            structure.put("POPUPS", Map.class);
            structure.put("DOTS", Map.class);
            // The setup and confirm titles are separate text entries, and both are part of the
            // expected layout.
            structure.put("SETUP_TITLE_TEXT", new TextStructure());
            structure.put("CONFIRM_TITLE_TEXT", new TextStructure());
            structure.put("KEYBOARD_LAYOUT", new KeyboardLayoutStructure());
            // The analysis runs once here, and every getter below reads this stored result.
            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        return result.getRedundantKeys();
    }

    @Override
    public List<String> getMissedKeys() {
        // Delegates to getMissingKeys on the stored result.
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
        // A false value here means result was never assigned.
        return sectionMap != null;
    }

}
