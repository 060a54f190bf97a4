/*
 * Validates the PROFILE_DEVICE configuration section. It expects top-level entries for the health
 * warning, the empty-device-list image and texts, and an add button, plus an ITEMS_CONFIGURATION
 * sub-map describing each device entry. All expectations are built in the constructor and checked
 * in one RecursiveAnalyzer.analyze call. The getters then expose the stored AnalyzeResult lists,
 * which exist only when the section was found.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.profile;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.BatteryValueStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ButtonStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ConnectionStateStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.HealthWarningStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ImageStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.TextStructure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileDeviceAnalyzer implements AnalyzerPerScreen {
    private static final String SECTION = "PROFILE_DEVICE";

    /**
     * Runs as a field initializer, so the section is fetched before the constructor's null check
     * reads it.
     */
    private Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(SECTION);

    private AnalyzeResult result;

    public ProfileDeviceAnalyzer() {
        if (sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();

            structure.put("HW", new HealthWarningStructure());
            structure.put("NO_DEVICES_IMAGE", new ImageStructure());
            structure.put("NO_DEVICES_TITLE", new TextStructure());
            structure.put("NO_DEVICES_SUBTITLE", new TextStructure());
            structure.put("ADD_BUTTON", new ButtonStructure());

            Map<String, Object> itemConfigurationStructure = new HashMap<>();

            itemConfigurationStructure.put("IMAGE", new ImageStructure());
            itemConfigurationStructure.put("MODEL", new TextStructure());
            itemConfigurationStructure.put("NAME", new TextStructure());

            // The sub-map is stored by reference, so entries put into it after this line still end
            // up under ITEMS_CONFIGURATION in structure.
            structure.put("ITEMS_CONFIGURATION", itemConfigurationStructure);

            // These two keys are added after the sub-map was attached; that works because the map
            // is shared, and they only need to be in place before the analyze call below.
            itemConfigurationStructure.put("CONNECTION_STATE", new ConnectionStateStructure());
            itemConfigurationStructure.put("BATTERY_VALUE", new BatteryValueStructure());

            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        // Dereferences result without a check; an absent section leaves it null and this throws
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
