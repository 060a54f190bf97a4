/*
 * Checks the MENU_RIGHT configuration section. Its expected layout has three top-level structure
 * keys plus a MENU_LIST sub-map that holds ITEMS. The constructor builds this layout only when the
 * section was found and stores RecursiveAnalyzer's comparison. The getters return its redundant,
 * missing and wrongly typed key lists.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.menu;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ButtonStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ImageStructure;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationMenuAnalyzer implements AnalyzerPerScreen {
    private static final String SECTION = "MENU_RIGHT";
    private Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
    private AnalyzeResult result;

    public NavigationMenuAnalyzer() {
        if (sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();
            structure.put("BACKGROUND", new ImageStructure());
            structure.put("SHADOW", new ImageStructure());
            structure.put("FIND_STORE_BUTTON", new ButtonStructure());
            Map<String, Object> menuListStructure = new HashMap<>();
            // ITEMS is expected to be a list of maps
            menuListStructure.put("ITEMS", Collections.singletonList(Map.class));
            structure.put("MENU_LIST", menuListStructure);
            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    /**
     * Needs isSectionExists to be true first; with no section, result is null and the key getters
     * throw NullPointerException.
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
     * Decided by the map read at construction.
     */
    @Override
    public boolean isSectionExists() {
        return sectionMap != null;
    }
}
