/*
 * Validates a support category screen whose section name the constructor receives, doing all the
 * work up front. The section is fetched from the ConfigurationManager singleton and, when found,
 * checked once by RecursiveAnalyzer against a template of text, image and button entries plus two
 * nested sub-sections. Afterwards the getters only relay the stored result, and isSectionExists
 * tells whether there is one.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.support;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ButtonStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.HealthWarningStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ImageStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.TextStructure;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupportCategoryAnalyzer implements AnalyzerPerScreen {
    private final String section;
    /**
     * Null when the section is absent, so the key-list getters depend on isSectionExists returning
     * true first.
     */
    private AnalyzeResult result;
    private Map<String, Object> sectionMap;

    public SupportCategoryAnalyzer(String section) {
        this.section = section;
        sectionMap = ConfigurationManager.getInstance().getSection(section);
        if (sectionMap != null) {
            Map<String, Object> mapStructure = new HashMap<>();

            mapStructure.put("HW", new HealthWarningStructure());
            mapStructure.put("NAVIGATION_TITLE", new TextStructure());
            mapStructure.put("BACKGROUND", new ImageStructure());
            mapStructure.put("BACK_BUTTON", new ImageStructure());
            mapStructure.put("VIDEO_TITLE", new TextStructure());
            mapStructure.put("TITLE", new TextStructure());
            mapStructure.put("DESCRIPTION", new TextStructure());
            mapStructure.put("LANGUAGE_TITLE", new TextStructure());
            mapStructure.put("SCHEDULE_TITLE", new TextStructure());
            mapStructure.put("CONTACT_BUTTON", new ButtonStructure());
            // Unlike the structure objects around it, this key is described by a bare class,
            // String.class, as leaf keys are elsewhere in these templates.
            mapStructure.put("question_sub_category_1", String.class);

            // WATCH_VIDEO is described by its own nested map, holding a string image key and an
            // image-structured button.
            Map<Object, Object> subStructure = new HashMap<>();
            mapStructure.put("WATCH_VIDEO", subStructure);
            subStructure.put("image", String.class);

            subStructure.put("WATCH_VIDEO_BUTTON", new ImageStructure());

            // subStructure is pointed at a fresh map here. Adding the QUESTIONS_LIST keys to the
            // old map would merge them into WATCH_VIDEO's template, which mapStructure already
            // holds.
            subStructure = new HashMap<>();
            mapStructure.put("QUESTIONS_LIST", subStructure);
            subStructure.put("style", String.class);

            subStructure.put("RIGHT_IMAGE", new ImageStructure());

            subStructure.put("SEPARATOR", new ImageStructure());

            subStructure.put("ITEMS", Collections.singletonList(Map.class));

            // Called with no prefix arguments, unlike the structure classes, which forward the
            // prefix they receive.
            result = RecursiveAnalyzer.analyze(sectionMap, mapStructure);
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
