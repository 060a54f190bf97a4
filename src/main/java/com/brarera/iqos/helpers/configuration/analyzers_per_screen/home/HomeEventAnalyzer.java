/*
 * Checks the EVENT configuration section against a flat expected structure of nine keys and
 * reports the analysis through AnalyzerPerScreen. The section is looked up when the object is
 * created. RecursiveAnalyzer.analyze runs once in the constructor with no nested maps, and each
 * getter reads that stored result.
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

public class HomeEventAnalyzer implements AnalyzerPerScreen {
    private static final String SECTION = "EVENT";
    /**
     * Evaluated before the constructor body, so the null check there sees the loaded section.
     */
    private Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
    private AnalyzeResult result;

    public HomeEventAnalyzer(){
        if(sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();

            structure.put("HW", new HealthWarningStructure());
            structure.put("HEADER", new ImageStructure());
            structure.put("BACK_BUTTON", new ImageStructure());
            structure.put("TITLE", new TextStructure());
            // DATE is described by a TextStructure like the other text entries, not by a numeric
            // class.
            structure.put("DATE", new TextStructure());
            structure.put("PLACE", new TextStructure());
            structure.put("DESCRIPTION", new TextStructure());
            // RSVP_BUTTON is the only button, while HEADER, BACK_BUTTON and BACKGROUND are images.
            structure.put("RSVP_BUTTON", new ButtonStructure());
            structure.put("BACKGROUND", new ImageStructure());

            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        // result is assigned only inside the null check, so this throws NullPointerException
        // unless isSectionExists is true.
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
