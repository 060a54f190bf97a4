/*
 * Checks a connection-state section with five entries, one for each state from CONNECTED to
 * REGISTERING, each validated as a text entry by TextStructure. The schema map is rebuilt on every
 * call and handed to RecursiveAnalyzer with the caller's prefix.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure;

import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;

import java.util.HashMap;
import java.util.Map;

public class ConnectionStateStructure implements ConfigStructure {
    @Override
    public AnalyzeResult analyze(Map<String, Object> config, String... prefix) {
        Map<String, Object> connectionState = new HashMap<>();
        connectionState.put("CONNECTED", new TextStructure());
        connectionState.put("DISCONNECTED", new TextStructure());
        connectionState.put("PAIRED", new TextStructure());
        connectionState.put("UNPAIRED", new TextStructure());
        connectionState.put("REGISTERING", new TextStructure());

        return RecursiveAnalyzer.analyze(config, connectionState, prefix);
    }
}
