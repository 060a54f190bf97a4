/*
 * Collects the outcome of checking one configuration section in three lists: keys expected but
 * absent, keys present but not expected, and keys whose value has the wrong type. Each key is
 * stored with an optional "->"-joined prefix, so results from nested sections can be merged with
 * add and still show where each key came from.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen;

import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

public class AnalyzeResult {

    private String prefix;
    private final List<String> missingKeys = new ArrayList<>();
    private final List<String> redundantKeys = new ArrayList<>();
    private final List<String> incorrectTypeKeys = new ArrayList<>();

    private AnalyzeResult() {
    }

    /**
     * Joins the non-null prefixes, ending each with "->" unless it already does; ("HOME",
     * "items->") gives "HOME->items->". A null array leaves prefix null, so keys are stored bare.
     */
    public AnalyzeResult(String... prefixes) {
        this();
        if (prefixes != null) {
            final StringBuilder prefixBuilder = new StringBuilder();
            Stream.of(prefixes).withoutNulls().forEach(prefx -> {
                prefixBuilder.append(prefx);
                if (!prefx.endsWith("->")) {
                    prefixBuilder.append("->");
                }
            });

            this.prefix = prefixBuilder.toString();
        }
    }

    public String getPrefix() {
        return prefix;
    }

    public List<String> getMissingKeys() {
        return missingKeys;
    }

    public List<String> getRedundantKeys() {
        return redundantKeys;
    }

    public List<String> getIncorrectTypeKeys() {
        return incorrectTypeKeys;
    }

    public void addMissingKey(String key) {
        this.missingKeys.add(prefix != null ? prefix + key : key);
    }

    public void addRedundantKey(String key) {
        this.redundantKeys.add(prefix != null ? prefix + key : key);
    }

    public void addIncorrectTypeKey(String key) {
        this.incorrectTypeKeys.add(prefix != null ? prefix + key : key);
    }

    /**
     * Copies keys exactly as stored, so the other result's prefix is kept and this one's is not
     * added again.
     */
    public void add(AnalyzeResult result) {
        if (result.getMissingKeys() != null) {
            this.missingKeys.addAll(result.getMissingKeys());
        }
        if (result.getRedundantKeys() != null) {
            this.redundantKeys.addAll(result.getRedundantKeys());
        }
        if (result.getIncorrectTypeKeys() != null) {
            this.incorrectTypeKeys.addAll(result.getIncorrectTypeKeys());
        }
    }
}
