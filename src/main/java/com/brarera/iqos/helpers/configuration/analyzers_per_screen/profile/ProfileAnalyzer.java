/*
 * Validates the PROFILE configuration section, whose expected layout is nested. Besides top-level
 * health warning, background and close button entries, it expects TOP_HEADER and SEGMENTS sub-maps
 * with their own keys. The constructor assembles this tree of maps and passes it, with the fetched
 * section, to RecursiveAnalyzer.analyze once. The getters afterwards only read the stored
 * AnalyzeResult and depend on the section having existed.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.profile;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.HealthWarningStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ImageStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.TextStructure;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileAnalyzer implements AnalyzerPerScreen {
    private static final String SECTION = "PROFILE";

    private Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(SECTION);

    private AnalyzeResult result;

    public ProfileAnalyzer() {
        if (sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();

            structure.put("HW", new HealthWarningStructure());
            structure.put("BACKGROUND", new ImageStructure());
            structure.put("CLOSE_BUTTON", new ImageStructure());

            // Declared as Map<Object, Object> while the other maps use String keys; it still only
            // receives String keys and is stored as a plain value in structure.
            Map<Object, Object> topHeaderStructure = new HashMap<>();

            topHeaderStructure.put("BACKGROUND", new ImageStructure());
            topHeaderStructure.put("TITLE", new TextStructure());

            structure.put("TOP_HEADER", topHeaderStructure);

            Map<String, Object> segmentsStructure = new HashMap<>();

            segmentsStructure.put("BACKGROUND", new ImageStructure());
            // ITEMS is described by a one-element list whose only entry is Map.class, rather than
            // by a bare class token or a structure object.
            segmentsStructure.put("ITEMS", Collections.singletonList(Map.class));

            structure.put("SEGMENTS", segmentsStructure);

            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        // result is null when the section is absent, so check isSectionExists before calling this
        // or the other key getters.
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
