/*
 * Checks the DGT_CONTAINER configuration section, which is expected to hold only the HW
 * health-warning entry, and reports the analysis through AnalyzerPerScreen. The section is loaded
 * at construction and analyzed once by RecursiveAnalyzer, and the getters read the stored result.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.home;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.HealthWarningStructure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DgtContainerAnalyzer implements AnalyzerPerScreen {
    private static final String SECTION = "DGT_CONTAINER";
    private Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
    private AnalyzeResult result;

    public DgtContainerAnalyzer(){
        if(sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();

            // HW is the only entry in the structure, so every other top-level key in the section
            // falls outside the expected layout.
            structure.put("HW", new HealthWarningStructure());

            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        // Requires an existing section: when sectionMap is null, result is never set and this call
        // throws NullPointerException.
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
