/*
 * Checks the TRIGGERED_COACHMARKS configuration section against an expected key layout and reports
 * where the two differ. When the object is created, the section map is fetched from the
 * ConfigurationManager singleton. If the map exists, a structure map pairs each expected key with
 * the shape object that describes it. RecursiveAnalyzer.analyze then compares the two once, and
 * the getters only read the stored AnalyzeResult.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.home;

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

public class TriggeredCoachmarksAnalyzer implements AnalyzerPerScreen {
    /**
     * Section name used both to fetch the map and as the value getSection reports.
     */
    private static final String SECTION = "TRIGGERED_COACHMARKS";
    /**
     * The field initializer runs before the constructor body, so the map is already set when the
     * constructor tests it; null means the section is absent.
     */
    private Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
    /**
     * Stays null when the section is absent; it is assigned only once, in the constructor.
     */
    private AnalyzeResult result;

    public TriggeredCoachmarksAnalyzer() {
        if (sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();
            structure.put("HW", new HealthWarningStructure());
            structure.put("BACKGROUND", new ImageStructure());
            structure.put("CENTER_TITLE", new TextStructure());
            structure.put("LEFT_TITLE", new TextStructure());
            structure.put("RIGHT_TITLE", new TextStructure());
            structure.put("CENTER_DESCRIPTION", new TextStructure());
            structure.put("LEFT_DESCRIPTION", new TextStructure());
            structure.put("RIGHT_DESCRIPTION", new TextStructure());
            structure.put("CENTER_ARROW", new ImageStructure());
            structure.put("LEFT_ARROW", new ImageStructure());
            structure.put("RIGHT_ARROW", new ImageStructure());
            structure.put("HAND_IMAGE", new ImageStructure());
            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    /**
     * Valid only when isSectionExists is true: with no section, result is null, and this getter
     * and the other two key getters throw NullPointerException.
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
