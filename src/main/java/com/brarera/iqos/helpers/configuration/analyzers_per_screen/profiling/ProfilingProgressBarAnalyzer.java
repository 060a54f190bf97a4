/*
 * Checks the PROFILING_PROGRESS_BAR configuration section against a seven-key template of health
 * warning, two background images, three texts and a button. It matches the manage-progress
 * template with TEXT_3 added. The section map is fetched at construction, RecursiveAnalyzer runs
 * once when the section exists, and the getters pass on the stored result.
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

public class ProfilingProgressBarAnalyzer implements AnalyzerPerScreen {

    private static final String SECTION = "PROFILING_PROGRESS_BAR";
    /**
     * This is set by the field initializer, before the constructor's null check runs.
     */
    private Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
    /**
     * This remains null for a missing section, so callers should test isSectionExists before
     * reading key lists.
     */
    private AnalyzeResult result;

    public ProfilingProgressBarAnalyzer() {
        if (sectionMap != null) {
            // The template maps each expected key to a structure object. A key added to the
            // configuration but not listed here falls outside the template.
            Map<String, Object> structure = new HashMap<>();
            structure.put("HW", new HealthWarningStructure());
            structure.put("BACKGROUND_TOP", new ImageStructure());
            structure.put("BACKGROUND_BOTTOM", new ImageStructure());
            structure.put("TEXT_1", new TextStructure());
            structure.put("TEXT_2", new TextStructure());
            structure.put("TEXT_3", new TextStructure());
            structure.put("BUTTON", new ButtonStructure());
            // This is the only analysis call. Its result is kept and returned by every key-list
            // getter.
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
        // This returns whether the construction-time lookup found the section.
        return sectionMap != null;
    }

}
