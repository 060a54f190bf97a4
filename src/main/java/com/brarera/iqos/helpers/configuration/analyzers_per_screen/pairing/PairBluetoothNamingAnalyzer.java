/*
 * Checks the PAIR_BLUETOOTH_NAMING configuration section, including a nested FINAL_FLOW group, and
 * reports redundant, missing and wrongly typed keys. The constructor fetches the section once from
 * the ConfigurationManager singleton. When the section is present, it builds a two-level map of
 * expected keys and passes it to RecursiveAnalyzer.analyze. The getters only read the stored
 * AnalyzeResult.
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
 * This class is used to analyze configuration file part related with PAIR_BLUETOOTH_NAMING
 */

public class PairBluetoothNamingAnalyzer implements AnalyzerPerScreen {

    private static final String SECTION = "PAIR_BLUETOOTH_NAMING";

    private Map<String, Object> sectionMap;

    /**
     * Null if the section was not found, so the key-list getters require isSectionExists() to be
     * true beforehand.
     */
    private AnalyzeResult result;

    public PairBluetoothNamingAnalyzer() {
        sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
        // Without a section, neither the top-level nor the FINAL_FLOW expected map is built.
        if (sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();
            structure.put("HW", new HealthWarningStructure());
            structure.put("BACKGROUND", new ImageStructure());
            structure.put("BACK_BUTTON", new ImageStructure());
            structure.put("SKIP_BUTTON", new ButtonStructure());
            structure.put("TITLE_IMAGE", new ImageStructure());
            structure.put("TITLE_TEXT", new TextStructure());
            structure.put("DESCRIPTION_TEXT", new TextStructure());
            // DEVICE_NAME is the editable field here and uses EditStructure.
            structure.put("DEVICE_NAME", new EditStructure());
            structure.put("DEVICE_NAME_BOTTOM_IMAGE", new ImageStructure());
            structure.put("BOTTOM_BUTTON", new ButtonStructure());
            // FINAL_FLOW is described by a plain nested map of expected keys rather than a
            // structure class, which is where the recursive analysis has a second level to walk.
            Map<String,Object> finalFlowStructure = new HashMap<>();
            // The nested map is stored before it is filled, which works because the outer map
            // holds a reference to it. Its four entries are added below, and all are in place by
            // the time analyze is called.
            structure.put("FINAL_FLOW", finalFlowStructure);
            // These keys belong to FINAL_FLOW only. The TITLE_TEXT here is separate from the
            // top-level TITLE_TEXT above.
            finalFlowStructure.put("TITLE_TEXT", new TextStructure());
            finalFlowStructure.put("IMAGE", new ImageStructure());
            finalFlowStructure.put("CIRCLE", new ImageStructure());
            finalFlowStructure.put("TEXT", new TextStructure());
            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        return result.getRedundantKeys();
    }

    @Override
    public List<String> getMissedKeys() {
        // Same list as AnalyzeResult.getMissingKeys under the interface's name.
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
        // True exactly when the constructor's getSection call returned a non-null map.
        return sectionMap != null;
    }
}
