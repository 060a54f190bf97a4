/*
 * Checks the HEAT_STICK_TRACKER_CONSUMPTION configuration section against a flat expected layout
 * of six keys. It reports redundant, missing and wrongly typed keys. The section is fetched when
 * the object is created and analyzed once in the constructor; the getters only return parts of the
 * stored result.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.manage_your_progress;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.CounterStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.CurrentConsumptionStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.HealthWarningStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.TextStructure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageYourProgressCurrentAnalyzer implements AnalyzerPerScreen {
    private static final String SECTION = "HEAT_STICK_TRACKER_CONSUMPTION";
    private Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
    private AnalyzeResult result;

    public ManageYourProgressCurrentAnalyzer() {
        if (sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();
            structure.put("HW", new HealthWarningStructure());
            // Expected as a Double leaf value, the same key and type that the MANAGE_YOUR_PROGRESS
            // layout also declares.
            structure.put("converted_percent", Double.class);
            // BACKGROUND is described by CurrentConsumptionStructure here rather than by
            // ImageStructure.
            structure.put("BACKGROUND", new CurrentConsumptionStructure());
            structure.put("SUBTITLE", new TextStructure());
            // Both counters use CounterStructure, so they are checked against the same shape.
            structure.put("CIGARETTES_COUNTER", new CounterStructure());
            structure.put("HS_COUNTER", new CounterStructure());
            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    /**
     * Requires an existing section; when it is absent, result is null and this getter throws
     * NullPointerException.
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

    @Override
    public boolean isSectionExists() {
        return sectionMap != null;
    }
}
