/*
 * Builds a plain-text report for the screen-analyzer debug screen. A fixed list of screen section
 * names, plus QUESTION_1 to QUESTION_26, goes through AnalyzerFactory. For each analyzer it
 * returns, the report records whether the section exists and which keys are missed, redundant or
 * of the wrong type. Each analyzer's entry goes into one shared builder, which is put into the
 * activity's maps list view once, after every name has been processed.
 */
package com.brarera.iqos.main.activities.debug.screen_analyzer;

import com.annimon.stream.Stream;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerFactory;

import java.util.ArrayList;
import java.util.List;

class ScreenAnalyzerPresenter {
    private final ScreenAnalyzerActivity activity;
    /**
     * Report wording pieces, joined with spaces into headers such as "<section> screen" and
     * "<section> screen do NOT exist".
     */
    private static final String SCREEN = "screen";
    private static final String NO_ISSUES = "No issues";
    private static final String MISSED_KEYS = "Missed keys";
    private static final String NOT_EXIST = "do NOT exist";
    private static final String REDUNDANT_KEYS = "Redundant keys";
    private static final String INCORRECT_TYPE_KEYS = "Incorrect type keys";

    ScreenAnalyzerPresenter(ScreenAnalyzerActivity activity) {
        this.activity = activity;
    }

    public void onCreate() {
        StringBuilder stringBuilder = new StringBuilder();
        // Names passed to AnalyzerFactory.getAnalyzer; the report keeps this order, with the
        // question names after it.
        String[] mapsList = new String[]{"SOFT_GATE", "SOFT_GATE_DATE_PICKER", "SOFT_GATE_FAILURE", "LANDING_PAGE", "LOGIN", "FORGOT_PASSWORD", "MORE_ABOUT", "MORE_ABOUT_MAP",
                "MORE_ABOUT_TEXT", "MORE_ABOUT_TEXT_2", "MENU_LEFT", "MENU_RIGHT", "PROFILE", "PROFILE_GENERAL", "PROFILE_GENERAL_DETAIL", "PROFILE_DEVICE",
                "PROFILE_DEVICE_DETAIL", "PROFILE_DEVICE_RENAME", "PROFILE_SETTINGS", "PROFILE_ABOUT", "PROFILE_INTERESTS", "RRP_STORE_LOCATOR", "STORE_LOCATOR_DETAIL",
                "HOME", "RRP_DETAIL", "EVENT", "MILESTONE", "DGT_CONTAINER", "TRIGGERED_COACHMARKS", "SUPPORT_HOME", "SUPPORT_CATEGORY", "SUPPORT_CATEGORY_APP",
                "SUPPORT_HEETS", "SUPPORT_CONTACT", "MANAGE_YOUR_PROGRESS", "HEAT_STICK_TRACKER_CONSUMPTION", "HEAT_STICK_TRACKER_HISTORY", "PROFILING_WELCOME",
                "PROFILING_PROGRESS_BAR", "PROFILING_MANAGE_PROGRESS", "SMOKES_PER_DAY", "COMBUSTIBLE_CONSUMPTION", "PROFILING_DEVICE", "DISCOVER", "DISCOVER_DETAIL", "DISCOVER_DETAIL1",
                "DISCOVER_PRODUCTS", "DISCOVER_PRODUCT_CUSTOMIZER", "PAIR_IQOS", "DEVICE_MANUALLY_REGISTER", "PAIR_BLUETOOTH_HOME", "PAIR_BLUETOOTH_SCAN", "PAIR_BLUETOOTH_CONNECT",
                "PAIR_BLUETOOTH_NAMING", "PAIRING_MILESTONE", "ENTER_PIN_SCREEN", "SETUP_PIN_SCREEN", "TERMS&COND"};
        List<String> qumList = new ArrayList<>();
        // Both ends are included, giving 26 names from QUESTION_1 to QUESTION_26.
        for (int i = 1; i <= 26; i++) {
            qumList.add("QUESTION_" + i);
        }
        // Names for which the factory returns null are dropped by withoutNulls, so they get no
        // report entry at all, not even a "do NOT exist" line.
        Stream.concat(Stream.of(mapsList), Stream.of(qumList))
                .map(AnalyzerFactory::getAnalyzer)
                .withoutNulls()
                .forEach(analyzer -> {
                    final StringBuilder result = new StringBuilder();
                    // A missing section gets only its one header line, and its key lists are never
                    // read.
                    if (!analyzer.isSectionExists()) {
                        result.append("\n").append(analyzer.getSection()).append(" " + SCREEN + " " + NOT_EXIST + "\n");
                    } else {
                        final String section = analyzer.getSection();
                        result.append("\n").append(section).append(" " + SCREEN + "\n");
                        List<String> missedKeys = analyzer.getMissedKeys();
                        List<String> redundantKeys = analyzer.getRedundantKeys();
                        List<String> incorrectTypeKeys = analyzer.getIncorrectTypeKeys();
                        // Each list is printed with List.toString, as in [a, b], under its own
                        // heading; a null list counts the same as an empty one.
                        if (missedKeys != null && !missedKeys.isEmpty()) {
                            result.append("- " + MISSED_KEYS + ":\n").append(missedKeys).append("\n");
                        }
                        if (redundantKeys != null && !redundantKeys.isEmpty()) {
                            result.append("- " + REDUNDANT_KEYS + ":\n").append(redundantKeys).append("\n");
                        }
                        if (incorrectTypeKeys != null && !incorrectTypeKeys.isEmpty()) {
                            result.append("- " + INCORRECT_TYPE_KEYS + ":\n").append(incorrectTypeKeys).append("\n");
                        }

                        // NO_ISSUES is written only when all three lists are null or empty, so a
                        // section with any problem never also says No issues.
                        if ((missedKeys == null || missedKeys.isEmpty()) && (redundantKeys == null || redundantKeys.isEmpty()) &&
                                (incorrectTypeKeys == null || incorrectTypeKeys.isEmpty())) {
                            result.append(NO_ISSUES);
                            result.append("\n");
                        }
                    }
                    // Both branches above append a header, so result is never empty here and every
                    // analyzer adds an entry.
                    if (result.length() > 0) {
                        stringBuilder.append(result);
                    }
                });
        // The view text is replaced only when the factory returned at least one analyzer;
        // otherwise it keeps its previous text.
        if (stringBuilder.length() > 0) {
            activity.getMapsListView().setText(stringBuilder.toString());
        }
    }
}
