/*
 * Checks the HEAT_STICK_TRACKER_HISTORY configuration section against four expected keys, each
 * described by a structure object. The comparison from RecursiveAnalyzer is kept for the getters.
 * The section map comes from the ConfigurationManager singleton at construction, and analysis runs
 * only when that map is non-null.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.manage_your_progress;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.HealthWarningStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.HistoryConsumptionStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ImageStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.TextStructure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageYourProgressHistoryAnalyzer implements AnalyzerPerScreen {
    private static final String SECTION = "HEAT_STICK_TRACKER_HISTORY";
    private Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
    private AnalyzeResult result;

    public ManageYourProgressHistoryAnalyzer() {
        if (sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();
            structure.put("HW", new HealthWarningStructure());
            structure.put("BACKGROUND", new ImageStructure());
            // NO_HISTORY_ITEM and HISTORY_ITEM are both expected, and each is checked against its
            // own structure: text for the first, HistoryConsumptionStructure for the second.
            structure.put("NO_HISTORY_ITEM", new TextStructure());
            structure.put("HISTORY_ITEM", new HistoryConsumptionStructure());
            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    /**
     * Precondition: isSectionExists is true, since result stays null without a section and
     * dereferencing it throws NullPointerException.
     */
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

    /**
     * Uses the map captured at construction; this object does not fetch the section again.
     */
    @Override
    public boolean isSectionExists() {
        return sectionMap != null;
    }
}
