/*
 * Checks the TERMS&COND configuration section against an expected layout that includes one nested
 * level of keys. The constructor looks up the section in the ConfigurationManager singleton. It
 * then builds a map of keys to descriptors whose TOP_HEADER entry is itself a map of keys to
 * descriptors, and passes both to RecursiveAnalyzer.analyze. The stored AnalyzeResult backs the
 * three key-list getters, which therefore need the section to exist.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.pin;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ButtonStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ImageStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.TextStructure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TermsAndConditionsAnalyzer implements AnalyzerPerScreen {

    /**
     * The ampersand is part of the name and is used exactly as written for the lookup.
     */
    private static final String SECTION = "TERMS&COND";
    private Map<String, Object> sectionMap;

    /**
     * Remains null when the section is absent.
     */
    private AnalyzeResult result;

    public TermsAndConditionsAnalyzer() {
        sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
        if (sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();
            // topHeader goes into structure while still empty and is filled further down. This
            // works because structure holds a reference to this same map, so the keys added later
            // are present when analyze runs.
            Map<String, Object> topHeader = new HashMap<>();
            structure.put("TOP_HEADER", topHeader);
            // POPUPS is given only the Map class token as its descriptor.
            structure.put("POPUPS", Map.class);
            structure.put("BOTTOM_BACKGROUND", new ImageStructure());
            structure.put("BACKGROUND", new ImageStructure());
            structure.put("TITLE", new TextStructure());
            structure.put("DESCRIPTION", new TextStructure());
            structure.put("CHECKBOX", new ImageStructure());
            structure.put("CHECKBOX_TEXT", new TextStructure());
            structure.put("AGREE_BUTTON", new ButtonStructure());
            // These puts must stay above the analyze call, because topHeader holds only the keys
            // it has at that moment.
            topHeader.put("BACK_BUTTON", new ImageStructure());
            topHeader.put("CLOSE_BUTTON", new ImageStructure());
            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        return result.getRedundantKeys();
    }

    @Override
    public List<String> getMissedKeys() {
        // Forwards to the result's getMissingKeys.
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
        // Must be true before the key getters are called, since they dereference result.
        return sectionMap != null;
    }

}
