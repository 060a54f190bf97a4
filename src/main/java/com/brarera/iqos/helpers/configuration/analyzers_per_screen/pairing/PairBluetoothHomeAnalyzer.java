/*
 * Validates the PAIR_BLUETOOTH_HOME configuration section against eight expected keys and exposes
 * the redundant, missing and wrongly typed keys. One lookup through the ConfigurationManager
 * singleton happens in the constructor, followed by RecursiveAnalyzer.analyze when the section is
 * present. The getters read from that one AnalyzeResult.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.pairing;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ButtonStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.HealthWarningStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ImageStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.TextStructure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to analyze configuration file part related with PAIR_BLUETOOTH_HOME
 */

public class PairBluetoothHomeAnalyzer implements AnalyzerPerScreen {

    private static final String SECTION = "PAIR_BLUETOOTH_HOME";

    private Map<String, Object> sectionMap;

    /**
     * Assigned only inside the constructor's non-null branch; the three key-list getters
     * dereference it, so isSectionExists() must be true before they are used.
     */
    private AnalyzeResult result;

    public PairBluetoothHomeAnalyzer() {
        sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
        // A missing section means no expected layout and no analysis, rather than an empty result.
        if (sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();
            structure.put("HW", new HealthWarningStructure());
            // BACK_BUTTON is described as an image, while SKIP_BUTTON and START_BUTTON use
            // ButtonStructure.
            structure.put("BACK_BUTTON", new ImageStructure());
            structure.put("SKIP_BUTTON", new ButtonStructure());
            structure.put("TITLE_TEXT", new TextStructure());
            structure.put("DESCRIPTION_TEXT", new TextStructure());
            // DESCRIPTION_TEXT, DESCRIPTION_TEXT2 and DESCRIPTION_TEXT3 are three separate keys,
            // each checked on its own against TextStructure.
            structure.put("DESCRIPTION_TEXT2", new TextStructure());
            structure.put("DESCRIPTION_TEXT3", new TextStructure());
            structure.put("START_BUTTON", new ButtonStructure());
            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        return result.getRedundantKeys();
    }

    @Override
    public List<String> getMissedKeys() {
        // Maps the interface name onto AnalyzeResult's getMissingKeys.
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
