/*
 * Checks the DISCOVER configuration section against the layout this screen expects, and reports
 * the outcome through the AnalyzerPerScreen methods. The section map comes from the
 * ConfigurationManager singleton when the object is built. The constructor passes it, with an
 * expected-structure map, to RecursiveAnalyzer.analyze once, and the getters only read that stored
 * result.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.discover;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.HealthWarningStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ImageStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.TextStructure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoverAnalyzer implements AnalyzerPerScreen {
    private static final String SECTION = "DISCOVER";
    /**
     * Field initializers run before the constructor body, so sectionMap is already loaded when the
     * null check below reads it.
     */
    private Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
    private AnalyzeResult result;

    public DiscoverAnalyzer(){
        if(sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();

            structure.put("HW", new HealthWarningStructure());
            structure.put("BACKGROUND", new ImageStructure());
            structure.put("BACK_BUTTON", new ImageStructure());
            structure.put("TITLE", new TextStructure());

            // The expected top-level keys are HW, BACKGROUND, BACK_BUTTON and TITLE, each
            // described by its own structure instance.
            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        // result is set only when the section exists, so callers must check isSectionExists first;
        // otherwise result is null and this call throws NullPointerException, as do the other two
        // list getters.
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
