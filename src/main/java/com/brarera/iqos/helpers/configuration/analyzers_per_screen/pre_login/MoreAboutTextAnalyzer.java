/*
 * Checks a caller-named configuration section against a fixed layout of images and texts, so one
 * class serves any section that shares this shape. The constructor stores the name, looks it up in
 * the ConfigurationManager singleton, and, if the section is found, keeps the AnalyzeResult from
 * RecursiveAnalyzer.analyze. The getters forward to that result and return the stored name.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.pre_login;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ImageStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.TextStructure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreAboutTextAnalyzer implements AnalyzerPerScreen {

    /**
     * Set once from the constructor argument and returned unchanged by getSection.
     */
    final private String section;
    private Map<String, Object> sectionMap;

    /**
     * Null when the named section was not found.
     */
    private AnalyzeResult result;

    public MoreAboutTextAnalyzer(String section) {
        this.section = section;
        // The section to check comes from the caller here, not from a constant.
        sectionMap = ConfigurationManager.getInstance().getSection(section);
        if (sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();
            structure.put("BACKGROUND", new ImageStructure());
            structure.put("CLOSE_IMAGE", new ImageStructure());
            structure.put("TITLE_IMAGE", new ImageStructure());
            structure.put("TITLE_TEXT", new TextStructure());
            structure.put("DESCRIPTION_TEXT", new TextStructure());

            // The analysis runs once per instance, for the one section it was built with.
            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        return result.getRedundantKeys();
    }

    @Override
    public List<String> getMissedKeys() {
        // Forwards to getMissingKeys on the result.
        return result.getMissingKeys();
    }

    @Override
    public List<String> getIncorrectTypeKeys() {
        return result.getIncorrectTypeKeys();
    }

    @Override
    public String getSection() {
        // Returns the requested name even when no section was found under it.
        return this.section;
    }

    @Override
    public boolean isSectionExists() {
        // Guard for the key getters, which read result directly.
        return sectionMap != null;
    }

}
