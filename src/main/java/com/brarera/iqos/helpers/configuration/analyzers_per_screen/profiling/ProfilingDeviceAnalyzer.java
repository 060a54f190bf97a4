/*
 * Checks the PROFILING_DEVICE configuration section against a flat template of nine keys. Each key
 * maps to a health-warning, image, text or button structure. The section is looked up once when
 * the object is built, and RecursiveAnalyzer runs once in the constructor. The getters relay the
 * stored AnalyzeResult, and getSection returns the constant section name.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.profiling;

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

public class ProfilingDeviceAnalyzer implements AnalyzerPerScreen {

    private static final String SECTION = "PROFILING_DEVICE";
    /**
     * This is initialised before the constructor body runs, so the null test below sees the
     * looked-up value.
     */
    private Map<String,Object> sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
    /**
     * This is assigned only when the section exists, so the key-list getters need isSectionExists
     * to be true first.
     */
    private AnalyzeResult result;

    public ProfilingDeviceAnalyzer() {
        if(sectionMap!=null) {
            // Each key the section should contain is mapped to an object describing its expected
            // shape. A new screen element needs a matching entry here, or it is not part of the
            // check.
            Map<String, Object> structure = new HashMap<>();
            structure.put("HW", new HealthWarningStructure());
            structure.put("BACKGROUND", new ImageStructure());
            structure.put("TEXT_1", new TextStructure());
            structure.put("TEXT_2", new TextStructure());
            structure.put("TEXT_3", new TextStructure());
            structure.put("HOLDER_IMAGE", new ImageStructure());
            structure.put("CHARGER_IMAGE", new ImageStructure());
            structure.put("SKIP_BUTTON", new ButtonStructure());
            structure.put("SYNC_BUTTON", new ButtonStructure());

            // The analysis runs only here. Later getter calls return this stored result and do not
            // check the configuration again.
            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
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
        // This is true exactly when ConfigurationManager returned a non-null map at construction.
        // It is the one check that does not depend on result.
        return sectionMap != null;
    }
}
