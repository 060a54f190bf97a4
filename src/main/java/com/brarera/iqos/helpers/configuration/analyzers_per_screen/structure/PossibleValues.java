/*
 * Checks a single config value against a fixed set of allowed values, and reports a value outside
 * the set by its own text in the incorrect-type list.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure;

import android.support.annotation.NonNull;

import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

class PossibleValues implements ConfigItem {

    private Set<Object> values = new HashSet<>();

    PossibleValues(Collection<Object> values) {
        this.values.addAll(values);
    }

    PossibleValues(@NonNull Object... values) {
        this(Arrays.asList(values));
    }

    @Override
    public AnalyzeResult analyze(Object value, String... prefix) {
        AnalyzeResult result = new AnalyzeResult(prefix);
        // Membership uses equals and hashCode, so a set built from "left" and "right" accepts
        // "left" but records "center" as the key "center".
        if (!this.values.contains(value)) {
            result.addIncorrectTypeKey(value.toString());
        }
        return result;
    }
}
