/*
 * Checks the STORE_LOCATOR_DETAIL configuration section against a nested schema, following the
 * same steps as the store locator analyzer. The section is looked up from ConfigurationManager
 * when the object is created, the constructor builds the schema and calls RecursiveAnalyzer once,
 * and the getters return the stored findings. The schema mixes reusable structure checkers for
 * health warning, text, image and value entries with plain maps that describe sub-sections such as
 * the top header and the store address.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.store_locator;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.HealthWarningStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ImageStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.TextStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ValueStructure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreLocatorDetailAnalyzer implements AnalyzerPerScreen {

    private static final String SECTION = "STORE_LOCATOR_DETAIL";
    /**
     * Loaded before the constructor body runs; a null section skips the analysis entirely.
     */
    private Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
    /**
     * Null unless the section exists; the key getters read it without a check.
     */
    private AnalyzeResult result;

    public StoreLocatorDetailAnalyzer() {
        if (sectionMap != null) {
            Map<String, Object> detailStructure = new HashMap<>();
            detailStructure.put("HW", new HealthWarningStructure());

            Map<String, Object> topHeaderStructure = new HashMap<>();
            // Inserted empty and given its BACKGROUND and BACK_BUTTON entries below; this still
            // counts because the same map object is shared.
            detailStructure.put("TOP_HEADER", topHeaderStructure);

            detailStructure.put("TAGS", new TextStructure());
            detailStructure.put("TITLE", new TextStructure());
            detailStructure.put("STORE_HOURS_TITLE", new TextStructure());
            detailStructure.put("STORE_HOURS", new TextStructure());
            Map<String, Object> storeAddressStructure = new HashMap<>();
            detailStructure.put("STORE_ADDRESS", storeAddressStructure);
            detailStructure.put("undefined_value", String.class);
            detailStructure.put("BACKGROUND", new ImageStructure());
            detailStructure.put("BOTTOM_BACKGROUND", new ImageStructure());

            topHeaderStructure.put("BACKGROUND", new ImageStructure());
            topHeaderStructure.put("BACK_BUTTON", new ImageStructure());

            storeAddressStructure.put("text", String.class);
            storeAddressStructure.put("style", String.class);
            storeAddressStructure.put("VALUE", new ValueStructure());

            Map<String, Object> storeAddressDistanceStructure = new HashMap<>();
            // STORE_ADDRESS_DISTANCE is nested inside STORE_ADDRESS, two levels below the section
            // root, and is attached before it is filled.
            storeAddressStructure.put("STORE_ADDRESS_DISTANCE", storeAddressDistanceStructure);

            storeAddressDistanceStructure.put("text", String.class);
            storeAddressDistanceStructure.put("style", String.class);
            storeAddressDistanceStructure.put("justification", String.class);

            // Shared by the phone and amenities entries
            Map<String, Object> titleValueStructure = new HashMap<>();
            titleValueStructure.put("text", String.class);
            titleValueStructure.put("style", String.class);
            titleValueStructure.put("VALUE", new ValueStructure());

            // Both keys receive the same map object, so adding a key to titleValueStructure
            // changes what is expected under PHONE and AMENITIES alike.
            detailStructure.put("PHONE", titleValueStructure);
            detailStructure.put("AMENITIES", titleValueStructure);


            // Called only after every nested map is complete, so the whole schema is in place for
            // this single analysis.
            result = RecursiveAnalyzer.analyze(sectionMap, detailStructure);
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
        // Callers check this first: when it is false, result was never assigned.
        return sectionMap != null;
    }
}
