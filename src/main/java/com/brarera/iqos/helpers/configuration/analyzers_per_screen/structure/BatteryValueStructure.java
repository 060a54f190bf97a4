/*
 * Describes the expected shape of a battery value entry, a style string plus a BATTERY_IMAGE
 * sub-section holding IMAGE and POSITIONS. It then hands the given config to RecursiveAnalyzer,
 * passing the caller's prefix through.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure;

import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BatteryValueStructure implements ConfigStructure {
    @Override
    public AnalyzeResult analyze(Map<String, Object> config, String... prefix) {
        Map<String, Object> battery = new HashMap<>();
        battery.put("style", String.class);
        Map<String, Object> batteryImage = new HashMap<>();
        battery.put("BATTERY_IMAGE", batteryImage);

        // IMAGE and POSITIONS are described by one-element lists, of String and Double
        // respectively, rather than by bare classes.
        batteryImage.put("IMAGE", Collections.singletonList(String.class));
        batteryImage.put("POSITIONS", Collections.singletonList(Double.class));

        return RecursiveAnalyzer.analyze(config, battery, prefix);
    }
}
