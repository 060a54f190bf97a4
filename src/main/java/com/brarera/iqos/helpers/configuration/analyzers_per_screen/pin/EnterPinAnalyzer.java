/*
 * Checks the ENTER_PIN_SCREEN configuration section against a fixed set of expected keys and
 * reports the outcome through the AnalyzerPerScreen getters. The constructor does all the work
 * once. It fetches the section from the ConfigurationManager singleton, builds a map of keys to
 * descriptors, and passes both to RecursiveAnalyzer.analyze. The three key-list getters only
 * forward to the stored AnalyzeResult, so they rely on isSectionExists() being true.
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

public class EnterPinAnalyzer implements AnalyzerPerScreen {

    private static final String SECTION = "ENTER_PIN_SCREEN";
    /**
     * Section contents as returned by the configuration lookup, or null when the section is
     * absent.
     */
    private Map<String, Object> sectionMap;

    /**
     * Assigned only when the section exists, and null otherwise.
     */
    private AnalyzeResult result;

    public EnterPinAnalyzer() {
        sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
        if (sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();
            structure.put("BACKGROUND", new ImageStructure());
            structure.put("BACK_BUTTON", new ImageStructure());
            structure.put("TOUCH_ID_MESSAGE", new TextStructure());
            // DOTS is described by the Map class token, while the other keys here use structure
            // objects.
            structure.put("DOTS", Map.class);
            structure.put("TITLE_IMAGE", new ImageStructure());
            structure.put("TITLE_TEXT", new TextStructure());
            structure.put("KEYBOARD_LAYOUT", new KeyboardLayoutStructure());
            // The analysis runs only here, and the getters below return this stored result without
            // running it again.
            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        return result.getRedundantKeys();
    }

    @Override
    public List<String> getMissedKeys() {
        // The interface name getMissedKeys maps onto the result's getMissingKeys.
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
        // Check this before calling the key getters, because they read result directly.
        return sectionMap != null;
    }

}
