/*
 * Checks the MILESTONE configuration section against six expected top-level keys and reports the
 * analysis through AnalyzerPerScreen. The lookup happens in the field initializer. The constructor
 * builds a flat structure and calls RecursiveAnalyzer.analyze once, and the getters read the
 * stored result or return the fixed section name.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.home;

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

public class HomeMilestoneAnalyzer implements AnalyzerPerScreen {
    private static final String SECTION = "MILESTONE";
    /**
     * Filled before the constructor body runs, so the null check sees the loaded section; null
     * leaves result unset.
     */
    private Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
    private AnalyzeResult result;

    public HomeMilestoneAnalyzer(){
        if(sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();

            structure.put("HW", new HealthWarningStructure());
            structure.put("BACKGROUND", new ImageStructure());
            // Each of the three text entries gets its own TextStructure instance.
            structure.put("UPPER_TEXT", new TextStructure());
            structure.put("TITLE_TEXT", new TextStructure());
            structure.put("DESCRIPTION_TEXT", new TextStructure());
            structure.put("BOTTOM_BUTTON", new ButtonStructure());

            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        // Valid only when isSectionExists is true; otherwise result is null and this throws
        // NullPointerException.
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
        // This is the same test that decides whether the constructor ran the analysis, so a true
        // result means the list getters can be called.
        return sectionMap != null;
    }
}
