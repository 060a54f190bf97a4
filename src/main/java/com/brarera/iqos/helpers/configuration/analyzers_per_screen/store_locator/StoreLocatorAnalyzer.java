/*
 * Checks the RRP_STORE_LOCATOR configuration section against a fixed nested schema and exposes
 * what it finds through the AnalyzerPerScreen getters. The section map is fetched from the
 * ConfigurationManager singleton when the object is created. The constructor then builds the
 * schema and runs RecursiveAnalyzer over the section once, keeping the AnalyzeResult. The getters
 * only read that stored result, so each instance reflects the configuration as it was at
 * construction.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.store_locator;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ButtonStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.HealthWarningStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ImageStructure;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreLocatorAnalyzer implements AnalyzerPerScreen {

    private static final String SECTION = "RRP_STORE_LOCATOR";
    /**
     * Field initialisers run before the constructor body, so the null check there sees the loaded
     * section; null means the section is absent.
     */
    private Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
    /**
     * Assigned only when the section exists and null otherwise, so the key getters rely on
     * isSectionExists returning true.
     */
    private AnalyzeResult result;

    public StoreLocatorAnalyzer() {
        // With no section there is nothing to compare, so no schema is built and no analysis runs.
        if (sectionMap != null) {
            Map<String, Object> storeLocatorStructure = new HashMap<>();
            storeLocatorStructure.put("HW", new HealthWarningStructure());
            storeLocatorStructure.put("BACKGROUND", new ImageStructure());
            Map<String, Object> detailViewStructure = new HashMap<>();
            // Nested maps are inserted empty and filled further down. The parent holds the same
            // map object, so those later puts still become part of the schema, as long as they
            // happen before the analyze call.
            storeLocatorStructure.put("DETAIL_VIEW", detailViewStructure);
            storeLocatorStructure.put("CLOSE_BUTTON", new ImageStructure());
            storeLocatorStructure.put("MAP_PINS", Map.class);
            storeLocatorStructure.put("SEARCH_AREA_BUTTON", new ButtonStructure());
            storeLocatorStructure.put("default_latitude", Double.class);
            storeLocatorStructure.put("default_longitude", Double.class);
            Map<String, Object> searchControlStructure = new HashMap<>();
            storeLocatorStructure.put("SEARCH_CONTROL", searchControlStructure);
            Map<String, Object> filterControlButton = new HashMap<>();
            storeLocatorStructure.put("FILTER_CONTROL", filterControlButton);
            // TAB_NAMES is described by a one-element list holding Map.class, whereas STORE_LIST
            // below expects a plain Map.
            storeLocatorStructure.put("TAB_NAMES", Collections.singletonList(Map.class));
            storeLocatorStructure.put("STORE_LIST", Map.class);

            detailViewStructure.put("type_style", String.class);
            detailViewStructure.put("style", String.class);
            detailViewStructure.put("address_style", String.class);
            detailViewStructure.put("distance_style", String.class);
            detailViewStructure.put("BACKGROUND", new ImageStructure());

            searchControlStructure.put("BACKGROUND", new ImageStructure());
            searchControlStructure.put("max_items_number", String.class);
            searchControlStructure.put("max_distance", String.class);
            searchControlStructure.put("SEARCH_BUTTON", new ImageStructure());
            searchControlStructure.put("CURRENT_LOCATION_BUTTON", new ImageStructure());
            searchControlStructure.put("SEARCH_INPUT", Map.class);

            filterControlButton.put("BACKGROUND", new ImageStructure());
            filterControlButton.put("style", String.class);
            filterControlButton.put("active_style", String.class);

            // Runs once, after every nested map has been filled; all three key getters read the
            // result it returns.
            result = RecursiveAnalyzer.analyze(sectionMap, storeLocatorStructure);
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
        // Gate for the key getters above: when this is false, result was never assigned.
        return sectionMap != null;
    }
}
