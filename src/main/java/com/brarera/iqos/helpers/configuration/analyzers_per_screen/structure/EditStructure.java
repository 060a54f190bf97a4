/*
 * Places no requirements on an edit field's configuration: analyze records no key and returns a
 * new result built from the prefix alone.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure;

import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;

import java.util.Map;

public class EditStructure implements ConfigStructure{
    @Override
    public AnalyzeResult analyze(Map<String, Object> config, String... prefix) {
        return new AnalyzeResult(prefix);
    }
}
