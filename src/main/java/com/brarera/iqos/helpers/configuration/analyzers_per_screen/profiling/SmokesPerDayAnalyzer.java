/*
 * Checks a configuration section, whose name the caller supplies, against a five-key template of
 * health warning, background image, one text, a counter and a submit button. The caller's name
 * lets one template check more than one section. The constructor stores the name, looks up the
 * section, and runs RecursiveAnalyzer once if it exists. The getters relay the stored result.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.profiling;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ButtonStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.CounterStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.HealthWarningStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ImageStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.TextStructure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmokesPerDayAnalyzer implements AnalyzerPerScreen {

    /**
     * This holds the caller's section name and is returned by getSection whether or not the
     * section was found.
     */
    private final String section;
    /**
     * Unlike the fixed-section analyzers, this is assigned in the constructor because it depends
     * on the section argument.
     */
    private Map<String,Object> sectionMap;
    private AnalyzeResult result;

    public SmokesPerDayAnalyzer(String section) {
        this.section = section;
        sectionMap = ConfigurationManager.getInstance().getSection(section);
        // If the name is not found, the result stays null and only getSection and isSectionExists
        // can be called safely.
        if(sectionMap!=null) {
            Map<String, Object> structure = new HashMap<>();
            structure.put("HW", new HealthWarningStructure());
            structure.put("BACKGROUND", new ImageStructure());
            structure.put("TEXT_1", new TextStructure());
            // COUNTER is the only key in these templates checked against a CounterStructure.
            structure.put("COUNTER", new CounterStructure());
            structure.put("SUBMIT_BUTTON", new ButtonStructure());

            // The analysis runs a single time, and its outcome is what the key-list getters
            // return.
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
        return section;
    }

    @Override
    public boolean isSectionExists() {
        return sectionMap != null;
    }
}
