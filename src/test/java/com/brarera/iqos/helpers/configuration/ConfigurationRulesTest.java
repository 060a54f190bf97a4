/*
 * Checks how the shared ConfigurationManager instance reads the configuration the app ships with.
 * It covers nested section lookups by "->" path, text lookups by key, and the visibility of a
 * control's map.
 */
package com.brarera.iqos.helpers.configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * How screens read the shipped configuration: "A->B->C" section paths, texts falling back to their key,
 * and controls shown unless their "visible" says otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationRulesTest {

    @Test
    public void sectionPathsWalkNestedSections() {
        ConfigurationManager configuration = ConfigurationManager.getInstance();

        // The path is read one part at a time, first POPUPS, then SERVICE_ERROR_POPUP, then TITLE,
        // and the last map's "text" entry is read as it is stored.
        Map<String, Object> title = configuration.getSection("POPUPS->SERVICE_ERROR_POPUP->TITLE");
        assertEquals("POPUP_SERVICE_ERROR_TITLE", title.get("text"));
        // A two-part path gives the same map as reading the first section and then taking its
        // child, so a path is a chain of child lookups.
        assertEquals(configuration.getSection("POPUPS").get("SERVICE_ERROR_POPUP"), configuration.getSection("POPUPS->SERVICE_ERROR_POPUP"));
        // A missing part gives null rather than an exception, whether it is the first part or one
        // in the middle.
        assertNull(configuration.getSection("POPUPS->NO_SUCH_POPUP->TITLE"));
        assertNull(configuration.getSection("NO_SUCH_SECTION->TITLE"));
    }

    @Test
    public void missingTextShowsItsKeyAndControlsAreVisibleUnlessSaidOtherwise() {
        ConfigurationManager configuration = ConfigurationManager.getInstance();

        assertEquals("OK", configuration.getText("POPUP_OK"));
        // An unknown key comes back as itself, so a screen shows the key instead of a blank, while
        // a null key gives null.
        assertEquals("NO_SUCH_TEXT_KEY", configuration.getText("NO_SUCH_TEXT_KEY"));
        assertNull(configuration.getText(null));

        // A map without a "visible" entry counts as shown, "visible" false hides it, and a null
        // map counts as hidden.
        assertTrue(configuration.isVisible(Collections.singletonMap("text", "POPUP_OK")));
        assertTrue(configuration.isVisible(Collections.singletonMap("visible", true)));
        assertFalse(configuration.isVisible(Collections.singletonMap("visible", false)));
        assertFalse(configuration.isVisible(null));
    }
}
