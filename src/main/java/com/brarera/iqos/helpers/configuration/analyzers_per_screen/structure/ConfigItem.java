/*
 * Contract for checking one configuration value of any type, not only a map, and returning the
 * findings under the given prefix.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure;

import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;

public interface ConfigItem {
    AnalyzeResult analyze(Object config, String... prefix);
}
