/*
 * Validates the PAIR_BLUETOOTH_SCAN configuration section against seven expected keys and exposes
 * the redundant, missing and wrongly typed keys it finds. The constructor looks the section up
 * once through the ConfigurationManager singleton and analyzes it with RecursiveAnalyzer only if
 * it exists. The getters forward to the single stored AnalyzeResult.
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
 * This class is used to analyze configuration file part related with PAIR_BLUETOOTH_SCAN
 */

public class PairBluetoothScanAnalyzer implements AnalyzerPerScreen {

    private static final String SECTION = "PAIR_BLUETOOTH_SCAN";

    private Map<String, Object> sectionMap;

    /**
     * Left null when the section is missing; callers should check isSectionExists() before asking
     * for any key list, or the getters throw NullPointerException.
     */
    private AnalyzeResult result;

    public PairBluetoothScanAnalyzer() {
        sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
        // If the section is absent, the expected layout is skipped and no analysis result exists.
        if (sectionMap != null) {
            // A plain HashMap is used, so the order of the put calls below has no meaning.
            Map<String, Object> structure = new HashMap<>();
            structure.put("HW", new HealthWarningStructure());
            structure.put("BACKGROUND", new ImageStructure());
            structure.put("TITLE_IMAGE", new ImageStructure());
            structure.put("TITLE_TEXT", new TextStructure());
            // LEFT_IMAGE and RIGHT_IMAGE are two distinct keys, both checked against
            // ImageStructure.
            structure.put("LEFT_IMAGE", new ImageStructure());
            structure.put("RIGHT_IMAGE", new ImageStructure());
            structure.put("CANCEL_BUTTON", new ButtonStructure());
            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        return result.getRedundantKeys();
    }

    @Override
    public List<String> getMissedKeys() {
        // Forwards to AnalyzeResult.getMissingKeys; only the name differs.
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
        // Depends solely on the constructor's one lookup.
        return sectionMap != null;
    }
}
