/*
 * Checks the HOME configuration section, the widest of these screen layouts, against its expected
 * structure and reports the analysis through AnalyzerPerScreen. The structure mixes three kinds of
 * expectation: plain classes such as Double.class for scalar values; reusable structure objects
 * for images, text, buttons, the progress bar, navigation and notifications; and one-element lists
 * holding Map.class for arrays. The section is loaded at construction, RecursiveAnalyzer.analyze
 * runs once, and the getters read the stored result.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.home;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ButtonStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.HealthWarningStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.HomeNavigationStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.HomeNotificationsStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ImageStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ProgressBarStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.TextStructure;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeAnalyzer implements AnalyzerPerScreen {
    private static final String SECTION = "HOME";
    private Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
    private AnalyzeResult result;

    public HomeAnalyzer(){
        if(sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();

            // converted_percent and DAYS_TO_LOAD are the two scalar entries, both expected as
            // Double rather than as a structure object; converted_percent is also the only
            // lower-case key.
            structure.put("converted_percent", Double.class);
            structure.put("HW", new HealthWarningStructure());
            structure.put("DAYS_TO_LOAD", Double.class);

            structure.put("BACKGROUND", new ImageStructure());
            structure.put("LOGO", new ImageStructure());
            structure.put("NAME_TITLE", new TextStructure());
            structure.put("MESSAGE_TITLE", new TextStructure());
            // The two buttons share the ButtonStructure type, but each key gets its own instance.
            structure.put("MANAGE_MY_PROGRESS_BUTTON", new ButtonStructure());
            structure.put("DASHBOARD_BUTTON", new ButtonStructure());
            structure.put("SHADOW_IMAGE", new ImageStructure());
            structure.put("PROGRESS_BAR", new ProgressBarStructure());

            // Navigation and notifications use dedicated structure classes rather than the generic
            // image, text or button ones.
            structure.put("NAVIGATION", new HomeNavigationStructure());

            structure.put("DATE_CONFIGURATION", new TextStructure());

            // ITEMS and NOTIFICATION_DATA are arrays, each given as an immutable one-element list
            // holding Map.class.
            structure.put("ITEMS", Collections.singletonList(Map.class));
            structure.put("NOTIFICATIONS", new HomeNotificationsStructure());
            structure.put("NOTIFICATION_DATA", Collections.singletonList(Map.class));

            // HashMap does not keep insertion order, so the grouping of the puts above only aids
            // reading and does not decide the iteration order the analysis sees.
            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        // Precondition: the section exists; otherwise result is null and this dereference throws
        // NullPointerException.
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
