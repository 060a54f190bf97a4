/*
 * Validates the PROFILE_DEVICE_DETAIL configuration section. The constructor describes a top-level
 * layout of health warning, background, separator, two switch rows and three buttons. It adds a
 * TOP_HEADER sub-map holding the header's images, texts, connection state and battery value, then
 * runs RecursiveAnalyzer.analyze over the fetched section once. The key-list getters return the
 * lists of that stored AnalyzeResult, so they require the section to be present, which
 * isSectionExists reports.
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
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ProfileDeviceSwitchStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.TextStructure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileDeviceDetailAnalyzer implements AnalyzerPerScreen {
    private static final String SECTION = "PROFILE_DEVICE_DETAIL";

    /**
     * Evaluated before the constructor body, which relies on it; a null value marks a
     * configuration without this section and leaves result unset.
     */
    private Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(SECTION);

    private AnalyzeResult result;

    public ProfileDeviceDetailAnalyzer() {
        if (sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();

            structure.put("HW", new HealthWarningStructure());
            structure.put("BACKGROUND", new ImageStructure());

            Map<String, Object> topHeaderStructure = new HashMap<>();

            topHeaderStructure.put("BACK_BUTTON", new ImageStructure());
            // TOP_RIGHT_BUTTON is checked against TextStructure, while PAIR_BUTTON and the other
            // buttons below use ButtonStructure.
            topHeaderStructure.put("TOP_RIGHT_BUTTON", new TextStructure());
            topHeaderStructure.put("SERIAL_NUMBER", new TextStructure());
            topHeaderStructure.put("BACKGROUND", new ImageStructure());
            topHeaderStructure.put("IMAGE", new ImageStructure());
            topHeaderStructure.put("MODEL", new TextStructure());
            topHeaderStructure.put("NAME", new TextStructure());

            topHeaderStructure.put("CONNECTION_STATE", new ConnectionStateStructure());
            topHeaderStructure.put("BATTERY_VALUE", new BatteryValueStructure());

            // The header map is complete before it is attached, so the single analyze call covers
            // every header key.
            structure.put("TOP_HEADER", topHeaderStructure);

            structure.put("SEPARATOR", new ImageStructure());
            // Both switch rows share the ProfileDeviceSwitchStructure expectation, each with its
            // own instance.
            structure.put("HAPTIC_PROFILE", new ProfileDeviceSwitchStructure());
            structure.put("NOTIFICATION", new ProfileDeviceSwitchStructure());

            structure.put("PAIR_BUTTON", new ButtonStructure());
            structure.put("UNPAIR_BUTTON", new ButtonStructure());
            structure.put("UNREGISTER_BUTTON", new ButtonStructure());

            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        // Dereferences result without a check; call only after isSectionExists returns true.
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
