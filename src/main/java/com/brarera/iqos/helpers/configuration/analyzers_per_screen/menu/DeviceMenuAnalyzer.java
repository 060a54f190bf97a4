/*
 * Checks the MENU_LEFT configuration section against a two-level expected layout and reports
 * redundant, missing and wrongly typed keys. Top-level keys are described by structure objects.
 * TOP_HEADER and DEVICE are plain nested maps whose own keys are described the same way. The whole
 * tree is handed to RecursiveAnalyzer.analyze once in the constructor, and the result is kept for
 * the getters.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.menu;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.BatteryValueStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ButtonStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ImageStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.TextStructure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceMenuAnalyzer implements AnalyzerPerScreen {
    private static final String SECTION = "MENU_LEFT";
    private Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
    private AnalyzeResult result;

    public DeviceMenuAnalyzer() {
        if (sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();
            structure.put("BACKGROUND", new ImageStructure());
            structure.put("NO_DEVICES_TITLE", new TextStructure());
            structure.put("ADD_DEVICE_BUTTON", new ButtonStructure());
            structure.put("SHADOW", new ImageStructure());
            Map<String, Object> topHeaderStructure = new HashMap<>();
            topHeaderStructure.put("USER_ICON", new ImageStructure());
            topHeaderStructure.put("VIEW_PROFILE_LINK", new TextStructure());
            // This BACKGROUND lives in the TOP_HEADER map, so it does not clash with the top-level
            // BACKGROUND key of the same name.
            topHeaderStructure.put("BACKGROUND", new ImageStructure());
            structure.put("TOP_HEADER", topHeaderStructure);
            Map<String, Object> deviceStructure = new HashMap<>();
            // DEVICE is registered before its keys are filled in. The same map object is shared,
            // so the added keys are present when analyze runs.
            structure.put("DEVICE", deviceStructure);
            deviceStructure.put("ERROR_IMAGE", new ImageStructure());
            // Only the Map class is given, so a map is expected here and none of its inner keys
            // are described.
            deviceStructure.put("DEVICE_NAME", Map.class);
            deviceStructure.put("DEVICE_IMAGE", new ImageStructure());
            deviceStructure.put("BATTERY_VALUE", new BatteryValueStructure());
            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    /**
     * Valid only when isSectionExists is true; otherwise result is null and this getter throws
     * NullPointerException.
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
