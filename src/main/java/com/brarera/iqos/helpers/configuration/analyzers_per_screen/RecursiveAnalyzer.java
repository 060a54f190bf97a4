/*
 * Checks a configuration map against a structure map whose values give the expected form of each
 * key: a Class, a nested Map, a List holding a Class, a ConfigStructure or a ConfigItem. Missing,
 * wrongly typed and extra keys go into an AnalyzeResult. Nested maps recurse through analyze
 * itself, while ConfigStructure and ConfigItem entries run their own analyze. Each of their
 * results is merged with add under a prefix built by getNextLevelPrefix.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen;

import com.annimon.stream.Stream;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ConfigItem;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ConfigStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.OptionalConfigStructure;

import java.util.List;
import java.util.Map;

public class RecursiveAnalyzer {
    /**
     * Both maps must be non-null. A key mapped to null in config counts as absent, so it is
     * reported missing unless its structure entry is an OptionalConfigStructure. A skipped
     * optional key is never type-checked.
     */
    public static AnalyzeResult analyze(Map<String, Object> config, Map<String, Object> structure, String... prefix) {
        AnalyzeResult result = new AnalyzeResult(prefix);
        for (Map.Entry<String, Object> entry : structure.entrySet()) {
            String key = entry.getKey();
            Object value = config.get(key);
            Object structureType = entry.getValue();
            if (value == null) {
                if (!(structureType instanceof OptionalConfigStructure)) {
                    result.addMissingKey(key);
                }
                continue;
            }

            // isInstance also accepts subclasses, so Number.class passes an Integer value.
            if (structureType instanceof Class) {
                if (!((Class) structureType).isInstance(value)) {
                    result.addIncorrectTypeKey(key);
                }
            } else if (structureType instanceof Map) {
                if (value instanceof Map) {
                    result.add(analyze((Map<String, Object>) value, (Map<String, Object>) structureType, getNextLevelPrefix(result, key)));
                } else {
                    result.addIncorrectTypeKey(key);
                }
            } else if (structureType instanceof List) {
                if (value instanceof List) {
                    // The list structure holds its expected element type at index 0, so an empty
                    // structure list throws IndexOutOfBoundsException. An empty value list always
                    // passes the anyMatch check. A non-list value for a list key is reported as
                    // incorrectly typed.
                    Object listObject = ((List) structureType).get(0);
                    if (listObject instanceof Class) {
                        if (Stream.of(((List) value)).anyMatch(obj -> !((Class) listObject).isInstance(obj))) {
                            result.addIncorrectTypeKey(key);
                        }
                    } else {
                        result.addIncorrectTypeKey(key);
                    }
                } else {
                    result.addIncorrectTypeKey(key);
                }
            } else if (structureType instanceof ConfigStructure) {
                if (value instanceof Map) {
                    result.add(((ConfigStructure) structureType).analyze((Map<String, Object>) value, getNextLevelPrefix(result, key)));
                } else {
                    result.addIncorrectTypeKey(key);
                }
            } else if (structureType instanceof ConfigItem) {
                result.add(((ConfigItem) structureType).analyze(value, getNextLevelPrefix(result, key)));
            } else {
                result.addIncorrectTypeKey(key);
            }
        }

        // This pass runs after the structure loop, so extra keys are added after the missing and
        // type entries. It covers only this level's keys; each nested level reports its own.
        Stream.of(config.keySet()).filter(key -> !structure.containsKey(key)).forEach(key -> result.addRedundantKey(key));

        return result;
    }

    /**
     * The key is appended with no separator, so prefix "root." and key "map" give "root.map". A
     * null prefix gives an empty string, and the key is dropped.
     */
    private static String getNextLevelPrefix(AnalyzeResult result, String key) {
        return result.getPrefix() == null ? "" : result.getPrefix() + key;
    }
}
