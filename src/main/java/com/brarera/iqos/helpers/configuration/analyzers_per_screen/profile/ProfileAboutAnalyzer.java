/*
 * Validates the PROFILE_ABOUT configuration section by reusing SupportCategoryDetailStructure,
 * instead of building an expectation map here. The section is looked up at construction, and the
 * three key-list getters just forward to the resulting AnalyzeResult.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.profile;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.SupportCategoryDetailStructure;

import java.util.List;
import java.util.Map;

public class ProfileAboutAnalyzer implements AnalyzerPerScreen {
    private static final String SECTION = "PROFILE_ABOUT";

    private Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(SECTION);

    private AnalyzeResult result;

    public ProfileAboutAnalyzer() {
        if (sectionMap != null) {
            // Runs only when the section exists; otherwise result stays null and the getters below
            // throw NullPointerException.
            result = new SupportCategoryDetailStructure().analyze(sectionMap);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        return result.getRedundantKeys();
    }

    @Override
    public List<String> getMissedKeys() {
        return result.getMissingKeys();
    }

    @Override
    public List<String> getIncorrectTypeKeys() {
        return result.getIncorrectTypeKeys();
    }

    @Override
    public String getSection() {
        return SECTION;
    }

    @Override
    public boolean isSectionExists() {
        return sectionMap != null;
    }
}
