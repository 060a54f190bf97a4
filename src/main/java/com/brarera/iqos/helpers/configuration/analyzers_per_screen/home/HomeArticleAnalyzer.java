/*
 * Checks the RRP_DETAIL configuration section against an expected structure nested up to three
 * levels, and reports the analysis through AnalyzerPerScreen. The constructor builds the tree from
 * HashMaps and fills some child maps after they are attached. It then calls
 * RecursiveAnalyzer.analyze once, and the getters read the stored result.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.home;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzerPerScreen;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.HealthWarningStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.ImageStructure;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure.TextStructure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeArticleAnalyzer implements AnalyzerPerScreen {
    private static final String SECTION = "RRP_DETAIL";
    private Map<String, Object> sectionMap = ConfigurationManager.getInstance().getSection(SECTION);
    private AnalyzeResult result;

    public HomeArticleAnalyzer(){
        if(sectionMap != null) {
            Map<String, Object> structure = new HashMap<>();

            structure.put("HW", new HealthWarningStructure());
            structure.put("BACKGROUND", new ImageStructure());

            Map<String, Object> topHeaderStructure = new HashMap<>();
            // TOP_HEADER's map is attached empty and filled further down. Because the same object
            // is referenced, its entries are present by the time analyze runs.
            structure.put("TOP_HEADER", topHeaderStructure);
            structure.put("WATCH_VIDEO_BUTTON", new ImageStructure());
            // BODY is given as a bare Map.class instead of a nested structure, so no inner keys
            // are listed for it.
            structure.put("BODY", Map.class);

            Map<String, Object> relatedContentStructure = new HashMap<>();
            structure.put("RELATED_CONTENT", relatedContentStructure);

            topHeaderStructure.put("BACK_BUTTON", new ImageStructure());
            topHeaderStructure.put("TITLE", new TextStructure());
            topHeaderStructure.put("BACKGROUND", new ImageStructure());

            relatedContentStructure.put("TITLE", new TextStructure());

            relatedContentStructure.put("WATCH_VIDEO_BUTTON", new ImageStructure());
            relatedContentStructure.put("BACKGROUND", new ImageStructure());

            Map<String, Object> sideStructure = new HashMap<>();
            // LEFT and RIGHT share one map instance, so both sides expect exactly TITLE and
            // SUBTITLE, and any entry added to sideStructure applies to both.
            relatedContentStructure.put("LEFT", sideStructure);
            relatedContentStructure.put("RIGHT", sideStructure);

            sideStructure.put("TITLE", new TextStructure());
            sideStructure.put("SUBTITLE", new TextStructure());

            // Must stay after all the puts above, because the child maps are still being filled
            // until this point.
            result = RecursiveAnalyzer.analyze(sectionMap, structure);
        }
    }

    @Override
    public List<String> getRedundantKeys() {
        // Check isSectionExists first, because result is null when RRP_DETAIL is missing and this
        // call would throw NullPointerException.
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
