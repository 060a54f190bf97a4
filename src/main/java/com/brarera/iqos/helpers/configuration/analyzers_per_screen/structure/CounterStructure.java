/*
 * Checks a counter section: IMAGE, NEGATIVE and POSITIVE are image entries, TEXT is a text entry,
 * and VALUE is expected to be a map. The schema is built on each call and passed to
 * RecursiveAnalyzer with the prefix.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure;

import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;

import java.util.HashMap;
import java.util.Map;

public class CounterStructure implements ConfigStructure {
    @Override
    public AnalyzeResult analyze(Map<String, Object> config, String... prefix) {
        Map<String, Object> counter = new HashMap<>();
        counter.put("IMAGE", new ImageStructure());
        counter.put("NEGATIVE", new ImageStructure());
        counter.put("POSITIVE", new ImageStructure());
        counter.put("VALUE", Map.class);
        counter.put("TEXT", new TextStructure());
        return RecursiveAnalyzer.analyze(config, counter, prefix);
    }
}
