/*
 * Compares a section's actual components against a map of expected key to type and returns all
 * three kinds of mismatch in one prefixed AnalyzeResult.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen;

import android.support.annotation.Nullable;

import com.annimon.stream.Stream;

import java.util.Map;

public final class AnalyzerHelper {

    public static AnalyzeResult analyzeSection(Map<String, Object> dynamicComponents,
                                               Map<String, Class> mandatoryComponents, @Nullable String... prefixes) {
        final AnalyzeResult result = new AnalyzeResult(prefixes);

        Stream.of(mandatoryComponents.keySet())
                .filter(key -> !dynamicComponents.containsKey(key))
                .forEach(result::addMissingKey);

        Stream.of(dynamicComponents.keySet())
                .filter(key -> !mandatoryComponents.containsKey(key))
                .forEach(result::addRedundantKey);

        // Only keys present in both maps are type-checked, so an absent key is reported once, as
        // missing. A null actual value fails isInstance and is counted as an incorrect type.
        Stream.of(mandatoryComponents)
                .filter(entry -> dynamicComponents.containsKey(entry.getKey())
                        && !entry.getValue().isInstance(dynamicComponents.get(entry.getKey())))
                .map(Map.Entry::getKey)
                .forEach(result::addIncorrectTypeKey);

        return result;
    }
}
