/*
 * Declares a read-only report for one section: its name, whether it exists, and its missed,
 * redundant and wrongly typed keys.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen;

import java.util.List;

public interface AnalyzerPerScreen {
    String getSection();

    boolean isSectionExists();

    List<String> getMissedKeys();

    List<String> getRedundantKeys();

    List<String> getIncorrectTypeKeys();
}
