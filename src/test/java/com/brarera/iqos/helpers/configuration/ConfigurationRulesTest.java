package com.brarera.iqos.helpers.configuration;

import android.content.Context;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * How screens read the shipped configuration: "A->B->C" section paths, texts falling back to their key,
 * controls shown unless their "visible" says otherwise, and a downloaded configuration taking its place.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationRulesTest {

    @Test
    public void sectionPathsWalkNestedSections() {
        ConfigurationManager configuration = ConfigurationManager.getInstance();

        Map<String, Object> title = configuration.getSection("POPUPS->SERVICE_ERROR_POPUP->TITLE");
        assertEquals("POPUP_SERVICE_ERROR_TITLE", title.get("text"));
        assertEquals(configuration.getSection("POPUPS").get("SERVICE_ERROR_POPUP"), configuration.getSection("POPUPS->SERVICE_ERROR_POPUP"));
        assertNull(configuration.getSection("POPUPS->NO_SUCH_POPUP->TITLE"));
        assertNull(configuration.getSection("NO_SUCH_SECTION->TITLE"));
    }

    @Test
    public void missingTextShowsItsKeyAndControlsAreVisibleUnlessSaidOtherwise() {
        ConfigurationManager configuration = ConfigurationManager.getInstance();

        assertEquals("OK", configuration.getText("POPUP_OK"));
        assertEquals("NO_SUCH_TEXT_KEY", configuration.getText("NO_SUCH_TEXT_KEY"));
        assertNull(configuration.getText(null));

        assertTrue(configuration.isVisible(Collections.singletonMap("text", "POPUP_OK")));
        assertTrue(configuration.isVisible(Collections.singletonMap("visible", true)));
        assertFalse(configuration.isVisible(Collections.singletonMap("visible", false)));
        assertFalse(configuration.isVisible(null));
    }

    @Test
    public void updateWhosePackageCannotBeOpenedKeepsTheCurrentConfiguration() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File pack = new File(context.getCacheDir(), "configuration.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pack));
             InputStream json = context.getAssets().open("configuration.json")) {
            zip.putNextEntry(new ZipEntry("configuration.json"));
            IOUtils.copy(json, zip);
        }
        ConfigurationLoader loader = ConfigurationLoader.getInstance();
        assertTrue(loader.updateConfiguration(context, pack, 1L, "configuration"));
        String folder = ConfigurationLoader.getCurrentFolder(context);

        assertFalse(loader.updateConfiguration(context, new File(context.getCacheDir(), "missing.zip"), 2L, "configuration"));
        assertEquals(folder, ConfigurationLoader.getCurrentFolder(context));
        assertTrue(new File(context.getFilesDir(), folder + "/configuration.json").exists());
    }
}
