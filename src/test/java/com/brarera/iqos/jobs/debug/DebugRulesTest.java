/*
 * Runs the configuration loader and the recursive analyzer under Robolectric. Two tests write a
 * zip package into the app's files directory and hand it to updateConfiguration, then check what
 * the loader left behind: the validation state, device manager and configuration manager
 * singletons, and the current folder. The third test passes an in-memory expected structure and a
 * config map to RecursiveAnalyzer.analyze and compares the three key lists it reports. Both loader
 * tests read the real configuration.json from src/main/assets by a relative path, so they must run
 * with the module directory as the working directory.
 */
package com.brarera.iqos.jobs.debug;

import android.content.Context;

import com.brarera.iqos.helpers.configuration.ConfigValidationState;
import com.brarera.iqos.helpers.configuration.ConfigurationLoader;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;
import com.brarera.iqos.helpers.devicemanager.DeviceManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Rules that the debug screens report on: a package that fails validation is rolled back with its error
 * kept for the validation screen, one that cannot be opened leaves the current configuration in place, and
 * the analyzers' key checks.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugRulesTest {

    @Test
    public void packageNamingMissingTextsIsRolledBackWithError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The asset is read from disk rather than through the Android asset manager, so the test
        // edits a copy and leaves the bundled file unchanged.
        JsonObject configuration = new Gson().fromJson(new String(Files.readAllBytes(
                Paths.get("src/main/assets/configuration.json")), StandardCharsets.UTF_8), JsonObject.class);
        JsonObject root = configuration.getAsJsonObject("configuration");
        // Turning on debug mode inside the package is what makes the null check below meaningful:
        // if the rejected package had been applied, this setting would be visible.
        root.getAsJsonObject("settings").addProperty("DEBUG_CONFIG_MODE", true);
        JsonObject german = new JsonObject();
        german.addProperty("assets_file", "assets_en.json");
        // The zip carries only configuration.json, so no copytext_de.json comes with it, and the
        // assertion below expects validation to fail on that name.
        german.addProperty("copytext_file", "copytext_de.json");
        root.getAsJsonObject("localization").add("de", german);
        File zipFile = new File(context.getFilesDir(), "package.zip");
        // Try-with-resources closes the stream, which writes the zip's central directory before
        // the loader opens the file.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            zip.putNextEntry(new ZipEntry("configuration.json"));
            zip.write(configuration.toString().getBytes(StandardCharsets.UTF_8));
        }

        // A false result means the loader refused the package.
        assertFalse(ConfigurationLoader.getInstance().updateConfiguration(context, zipFile, 1000L, "IQOS_APP"));

        // Only the first recorded error is checked, and only its prefix.
        assertTrue(ConfigValidationState.getInstance().getErrorMessageList().get(0).startsWith("Failed to validate copytext_de.json"));
        // The rollback shows in two places: the device manager is switched to the embedded
        // configuration, and the package's debug setting is absent.
        assertTrue(DeviceManager.getInstance().getUseEmbeddedConfig());
        assertNull(ConfigurationManager.getInstance().getSetting("DEBUG_CONFIG_MODE"));
    }

    @Test
    public void packageThatCannotBeOpenedKeepsTheCurrentConfiguration() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File zipFile = new File(context.getFilesDir(), "package.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            zip.putNextEntry(new ZipEntry("configuration.json"));
            zip.write(Files.readAllBytes(Paths.get("src/main/assets/configuration.json")));
        }
        // The first, valid update gives a current folder that the failed update below can be
        // compared against.
        assertTrue(ConfigurationLoader.getInstance().updateConfiguration(context, zipFile, 1000L, "IQOS_APP"));
        String folder = ConfigurationLoader.getCurrentFolder(context);

        // missing.zip is never written, so the loader cannot open it and must report failure.
        assertFalse(ConfigurationLoader.getInstance().updateConfiguration(context, new File(context.getFilesDir(), "missing.zip"), 2000L, "IQOS_APP"));
        // Both the folder name and the configuration.json inside it must survive the failed
        // update.
        assertEquals(folder, ConfigurationLoader.getCurrentFolder(context));
        assertTrue(new File(context.getFilesDir(), folder + "/configuration.json").exists());
    }

    @Test
    public void analyzerReportsMissingRedundantAndWronglyTypedKeys() {
        // A Class value asks for a value of that type, and a nested map describes a nested
        // section, as the expected results show: a String under TITLE_TEXT and 3.0 under
        // ITEMS->TEXT are both reported as wrongly typed.
        Map<String, Object> structure = new HashMap<>();
        structure.put("TITLE_TEXT", Map.class);
        structure.put("BUTTON", Map.class);
        structure.put("ITEMS", Collections.singletonMap("TEXT", String.class));
        Map<String, Object> items = new HashMap<>();
        items.put("TEXT", 3.0);
        Map<String, Object> config = new HashMap<>();
        config.put("TITLE_TEXT", "not a map");
        config.put("ITEMS", items);
        // EXTRA is not in the structure, so it is the one redundant key; BUTTON is in the
        // structure but not in the config, so it is the one missing key.
        config.put("EXTRA", new HashMap<>());

        // SECTION becomes the prefix of every reported path, and nested keys are joined with "->".
        AnalyzeResult result = RecursiveAnalyzer.analyze(config, structure, "SECTION");

        assertEquals(Collections.singletonList("SECTION->BUTTON"), result.getMissingKeys());
        assertEquals(Collections.singletonList("SECTION->EXTRA"), result.getRedundantKeys());
        // The results are compared as sets because the order of the wrongly typed keys is not
        // fixed.
        assertEquals(new HashSet<>(Arrays.asList("SECTION->TITLE_TEXT", "SECTION->ITEMS->TEXT")),
                new HashSet<>(result.getIncorrectTypeKeys()));
    }
}
