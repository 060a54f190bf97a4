/*
 * Checks the DISCOVER_PRODUCT_CUSTOMIZER configuration section against a two-level expected
 * structure and reports the analysis through AnalyzerPerScreen. Construction loads the section,
 * builds the structure tree and runs RecursiveAnalyzer.analyze once. The getters then return lists
 * from that stored result, or the section name.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.discover;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.HealthWarningStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ImageStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.TextStructure;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoverCustomizerAnalyzer implements AnalyzerPerScreen {
    private static final String SECTION = "DISCOVER_PRODUCT_CUSTOMIZER";
    private Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
    private AnalyzeResult result;

    public DiscoverCustomizerAnalyzer(){
        if(sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();

            structure.put("HW", new HealthWarningStructure());
            structure.put("BACKGROUND", new ImageStructure());
            structure.put("BACK_BUTTON", new ImageStructure());

            // Nested HashMaps stand for keyed sub-sections: DEVICE_CUSTOMIZER holds SEGMENTS, NAME
            // and DEVICES, and SEGMENTS holds BACKGROUND and ITEMS.
            Map<String, Object> deviceCustomizerStructure = new HashMap<>();
            // The child maps are inserted by reference before they are filled. This works because
            // only the later analyze call reads them; entries added after that call would not
            // affect the result.
            structure.put("DEVICE_CUSTOMIZER", deviceCustomizerStructure);
            Map<String, Object> segmentsStructure = new HashMap<>();
            deviceCustomizerStructure.put("SEGMENTS", segmentsStructure);
            deviceCustomizerStructure.put("NAME", new TextStructure());
            // DEVICES and ITEMS are each given as an immutable one-element list holding Map.class
            // rather than as a nested map, so no inner keys are spelled out for them.
            deviceCustomizerStructure.put("DEVICES", Collections.singletonList(Map.class));
            segmentsStructure.put("BACKGROUND", new ImageStructure());
            segmentsStructure.put("ITEMS", Collections.singletonList(Map.class));

            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        // Precondition: isSectionExists must be true, since result stays null when the section is
        // absent and this call would then throw NullPointerException.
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
