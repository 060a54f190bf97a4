/*
 * Manages where the downloaded configuration lives on disk and how files are read from it. Each
 * update unzips the archive into a new subfolder of the storage directory, named with the current
 * time in milliseconds. SharedPreferences record the new folder as current and the previous one as
 * old, so a failed update can roll back. open, getFile and isAvailable resolve a name against
 * either the bundled assets or the current folder, depending on DeviceManager's embedded flag.
 * After a successful update, a debug-only pass walks sections and galleries to collect unresolved
 * text, style and asset references into the static unUsingLinks report. dellAllPackage then
 * removes every folder under the storage directory except the current one.
 */
package com.brarera.iqos.helpers.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.obdefen.support.helpers.ImageCache;
import com.obdefen.support.helpers.ZipManager;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.Logger.Logger;
import com.brarera.iqos.helpers.devicemanager.DeviceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationLoader {

    private static final String TAG = ConfigurationLoader.class.getSimpleName();

    /**
     * Preference file and keys: CURRENT_FOLDER holds the active subfolder name, and OLD_FOLDER
     * holds the one it replaced, kept for rollback.
     */
    private static final String SHARED_FOLDER_NAME = "SHARED_FOLDER_NAME";
    private static final String CURRENT_FOLDER = "CURRENT_FOLDER";
    private static final String OLD_FOLDER = "OLD_NAME";
    private static ConfigurationLoader sInstance;
    /**
     * Report text rebuilt by fillConfigEmptyLinks; it is reset to empty at the start of every
     * call.
     */
    public static String unUsingLinks = "";
    
    private ConfigurationLoader() {
    }

    public static ConfigurationLoader getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigurationLoader();
        }

        return sInstance;
    }

    public void clear(Context context) {
    }

    public InputStream open(Context context, String filename) throws IOException {
        return open(context, filename, true);
    }

    /**
     * With isAsset set, both sources look under an assets level. For filename logo.png the
     * embedded branch opens path assets/logo.png through the AssetManager, while the downloaded
     * branch reads filesDir/<current folder>/assets/logo.png.
     */
    public InputStream open(Context context, String filename, boolean isAsset) throws IOException {
        InputStream stream;
        if (DeviceManager.getInstance().usesEmbeddedConfig(getFile(context, filename, isAsset))) {
            String path = filename;
            if (isAsset) {
                path = "assets" + File.separator + filename;
            }
            stream = context.getAssets().open(path);
        } else {
            stream = new FileInputStream(getFile(context, filename, isAsset));
        }
        return stream;
    }

    /**
     * Builds the path only and never checks existence. With a storage dir resource S and stored
     * folder T, an asset name n resolves to filesDir/S/T/assets/n.
     */
    public File getFile(Context context, String filename, boolean isAsset) {
        File dir = new File(context.getFilesDir(), getCurrentFolder(context));
        if (isAsset) {
            dir = new File(dir, "assets");
        }
        return new File(dir, filename);
    }


    /**
     * In the embedded case, availability is probed by opening and immediately closing the asset;
     * any open failure means false.
     */
    private boolean isAvailable(Context context, String filename, boolean isAsset) {
        boolean available;
        if (DeviceManager.getInstance().usesEmbeddedConfig(getFile(context, filename, isAsset))) {
            String path = filename;
            if (isAsset) {
                path = "assets" + File.separator + filename;
            }

            InputStream is = null;
            available = false;
            try {
                is = context.getAssets().open(path);
            } catch (IOException e) {
                // This return still runs the finally block, where the stream is null and nothing
                // is closed.
                return available;
            }finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.e(TAG, "Can't open asset", e);
                    }
                }
            }
            available = true;
        } else {
            available = getFile(context, filename, isAsset).exists();
        }

        return available;
    }

    /**
     * Recursively deletes everything inside dir but not dir itself, and returns false if any
     * delete failed. A directory whose name equals ignore, at any depth, is not descended into. A
     * non-empty ignored child still has delete() called on it, which fails, logs a warning and
     * makes the result false. A null ignore skips nothing.
     */
    public static boolean deleteContents(File dir, Context context, String ignore) {
        boolean success = true;
        if (!dir.exists() || ignore != null && dir.getName().equals(ignore)) {
            return success;
        }
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a directory or cannot be read, in which case
        // nothing is deleted and success stays true.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Subdirectories are emptied first because File.delete only removes empty
                    // directories.
                    success &= deleteContents(file, context, ignore);
                }
                if (!file.delete()) {
                    Log.w("deleteContents", "Failed to delete " + file);
                    success = false;
                }
            }
        }
        return success;
    }

    /**
     * Order matters. Unzip into a new folder, which records the old one. Clear cached images.
     * Switch to downloaded config, then init. Success requires every part to initialise. On any
     * failure after the switch the previous folder is restored.
     */
    public boolean updateConfiguration(Context context, File configurationFile, long lastUpdateTSOdata, String configBaseName) {
        boolean updateSuccess = false;
        // Captured before unzipping changes the recorded folder, so the later comparison tells
        // whether a new folder was recorded and needs undoing.
        final String currentFolder = getCurrentFolder(context);
        try {
            // If the archive cannot be opened, the IOException fires before setCurrentFolder, so
            // the recorded folder and the embedded flag stay unchanged and no rollback runs.
            unzipCacheConfiguration(context, configurationFile);
            ImageCache.getInstance().clear();
            DeviceManager.getInstance().setUseEmbeddedConfig(false);
            DeviceManager.getInstance().setConfigLastUpdateTS(lastUpdateTSOdata, configBaseName);
            try {
                ConfigurationManager.getInstance().init(context);
                updateSuccess = ConfigurationManager.getInstance().isAllInit();
            } catch (Exception e) {
                Logger.exception(e);
            }

        } catch (IOException e) {
            Logger.exception(e);
        }
        Log.d(TAG, "updateSuccess: " + updateSuccess);

        Log.d(TAG, "updateSuccess & !checkCarolina: " + (updateSuccess));

        if (updateSuccess) {

            fillConfigEmptyLinks(context);
            Logger.showDeveloperToast("Configuration apply success", Toast.LENGTH_LONG);

        } else {
            // Rollback is keyed on the recorded folder name changing. An unzip that fails after
            // setCurrentFolder is therefore rolled back too.
            if (!currentFolder.equals(getCurrentFolder(context))) {
                restoreOldFolder(context);
            }
            Logger.showDeveloperToast("Configuration apply failed!", Toast.LENGTH_LONG);
        }
        // Runs on both outcomes and keeps only the folder now recorded as current. After success
        // this removes the previous folder, even though OLD_FOLDER still names it; after a
        // rollback it removes the failed new folder.
        dellAllPackage(context);


        return updateSuccess;
    }

    /**
     * Keys referenced during the current pass; updateUnUsedLink passes them to
     * ConfigurationManager and then replaces them with empty sets.
     */
    Set<String> copyTextSet = new HashSet<>();
    Set<String> styleSet = new HashSet<>();
    Set<String> assetsSet = new HashSet<>();

    /**
     * Keys that did not resolve. These sets are never reset, so the totals in the report
     * accumulate across updates.
     */
    Set<String> copyTextSet_miss = new HashSet<>();
    Set<String> styleSet_miss = new HashSet<>();
    Set<String> assetsSet_miss = new HashSet<>();


    /**
     * Does nothing unless BuildHelper.debugConfig() is true. It expects the MENU section to hold a
     * MENU map with an ITEMS list of maps, and collects their section_link values. Any section not
     * linked from the menu is reported. Every section and every gallery is then walked by
     * checkObject.
     */
    public void fillConfigEmptyLinks(Context context) {
        unUsingLinks = "";
        if (BuildHelper.debugConfig()) {

            unUsingLinks = "\nSection\n";
            ArrayList<Map> list = (ArrayList) ((Map) ConfigurationManager.getInstance().getSection("MENU").get("MENU"))
                    .get("ITEMS");
            Set<String> setSectionMenu = new HashSet<>();
            Set<String> setSectionWithoutMenu = new HashSet<>();
            for (Map map : list) {
                setSectionMenu.add((String) map.get("section_link"));
            }
            for (String key : ConfigurationManager.getInstance().getSectionList()) {
                if (!setSectionMenu.contains(key)) {
                    setSectionWithoutMenu.add(key);
                }
                checkObject(context, ConfigurationManager.getInstance().getSection(key), key, key);
            }
            unUsingLinks += "\nsection menu \n" + setSectionWithoutMenu;

            unUsingLinks += "\nGallery\n";

            for (String key : ConfigurationManager.getInstance().getGallerySet()) {
                checkObject(context, ConfigurationManager.getInstance().getGallery(key), key, key);
            }

            updateUnUsedLink();
        }
    }

    /**
     * The map key of a string decides the check by substring, tried in order: style, then text,
     * then icon or image. A key such as title_text_style is therefore checked only as a style.
     * List elements get keys like item 1, which match none of these, so strings placed directly in
     * a list are never checked. Paths read like MENU->ITEMS->item 1->icon->home.
     */
    private void checkObject(Context context, Object object, String stringKey, String path) {
        if (object instanceof Map) {
            for (Object key : ((Map) object).keySet()) {
                checkObject(context, ((Map) object).get(key), (String) key, path + "->" + key);
            }
        } else if (object instanceof List) {
            int i = 0;
            for (Object key : (List) object) {
                i++;
                checkObject(context, key, "item " + i, path + "->" + "item " + i);
            }
        } else if (object != null && object instanceof String) {
            if (stringKey.contains("style")) {
                checkStyle((String) object, path + "->" + object);
            } else if (stringKey.contains("text")) {
                checkCopyText((String) object, path + "->" + object);
            } else if (stringKey.contains("icon") || stringKey.contains("image")) {
                checkAssets(context, (String) object, path + "->" + object);
            }
        }
    }

    /**
     * Appends the cumulative missing keys, then asks ConfigurationManager for defined keys absent
     * from this pass's referenced sets. It resets those referenced sets afterwards, so the next
     * pass starts clean.
     */
    private void updateUnUsedLink() {
        unUsingLinks += "\n\n total:\n text " + copyTextSet_miss
                + "\n style " + styleSet_miss
                + "\n asset " + assetsSet_miss
                + "\n";
        unUsingLinks += "\n\n unused links:\n";
        unUsingLinks += "assets \t" + ConfigurationManager.getInstance().getUnUsedAssets(assetsSet) + "\n\n";
        unUsingLinks += "style \t" + ConfigurationManager.getInstance().getUnUsedStyles(styleSet) + "\n\n";
        unUsingLinks += "text \t" + ConfigurationManager.getInstance().getUnUsedTexts(copyTextSet) + "\n\n";
        copyTextSet = new HashSet<>();
        styleSet = new HashSet<>();
        assetsSet = new HashSet<>();
    }

    private void checkCopyText(String key, String path) {
        if (!ConfigurationManager.getInstance().checkTexts(key)) {
            unUsingLinks += "Text\t " + path + "\n";
            copyTextSet_miss.add(key);
        }
        copyTextSet.add(key);
    }

    private void checkStyle(String key, String path) {
        if (!ConfigurationManager.getInstance().checkStyles(key)) {
            unUsingLinks += "Styles\t " + path + "\n";
            styleSet_miss.add(key);
        }
        styleSet.add(key);

    }

    /**
     * Only asset keys that resolve are mapped through getAsset to a filename and checked for an
     * actual file.
     */
    private void checkAssets(Context context, String key, String path) {
        if (!ConfigurationManager.getInstance().checkAssets(key)) {
            unUsingLinks += "Assets\t " + path + "\n";
            assetsSet_miss.add(key);
        } else {
            checkAssetsFile(context, ConfigurationManager.getInstance().getAsset(key), path);
        }
        assetsSet.add(key);

    }

    private void checkAssetsFile(Context context, String key, String path) {
        if (!isAvailable(context, key, true)) {
            unUsingLinks += "File\t " + path + " " + key + "\n\n";
        }
    }

    private void unzipCacheConfiguration(Context context, File configurationFile) throws IOException {
        FileInputStream fis = new FileInputStream(configurationFile);
        unzipConfiguration(context, fis);
    }

    private void unzipConfiguration(Context context, InputStream is) throws IOException {
        // The new folder name is recorded, and the previous one moved to OLD_FOLDER, before any
        // file is written. A failure during unzip therefore still leaves the new name recorded,
        // which triggers the rollback in updateConfiguration.
        setCurrentFolder(String.valueOf(System.currentTimeMillis()), context);
        File configDir = new File(context.getFilesDir(), ConfigurationLoader.getCurrentFolder(context));
        if (!configDir.exists()) {
            configDir.mkdirs();
        }
        ZipManager.getInstance().unzip(is, configDir.getAbsolutePath());
    }

    /**
     * Returns the storage directory resource, plus a slash and the stored folder when one is set:
     * resource S and stored folder T give S/T, while no stored folder gives just S.
     */
    public static String getCurrentFolder(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FOLDER_NAME, Context.MODE_PRIVATE);
        final String temp = sp.getString(CURRENT_FOLDER, null);
        String str = context.getString(R.string.ConfigurationStorageDir);
        if (temp != null && !temp.isEmpty()) {
            str += "/" + temp;
        }
        return str;
    }

    private void setCurrentFolder(String timeST, Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FOLDER_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously, so the new folder name is persisted before unzipping
        // begins.
        sp.edit().putString(OLD_FOLDER, sp.getString(CURRENT_FOLDER, null)).putString(CURRENT_FOLDER, timeST).commit();
    }

    /**
     * With no previous folder, the embedded configuration is switched back on. Writing a null
     * string removes the CURRENT_FOLDER key, so getCurrentFolder then returns the bare storage
     * directory. Image caches are cleared and ConfigurationManager reconfigures against the
     * restored location.
     */
    private void restoreOldFolder(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FOLDER_NAME, Context.MODE_PRIVATE);
        if (sp.getString(OLD_FOLDER, null) == null) {
            DeviceManager.getInstance().setUseEmbeddedConfig(true);
        }
        sp.edit().putString(CURRENT_FOLDER, sp.getString(OLD_FOLDER, null)).commit();
        ImageCache.getInstance().clear();
        ConfigurationManager.getInstance().reconfigure(context);

    }

    /**
     * Both folder keys are removed first, so dellAllPackage gets a null ignore name and empties
     * the whole storage directory.
     */
    public void clearContent(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FOLDER_NAME, Context.MODE_PRIVATE);
        DeviceManager.getInstance().setUseEmbeddedConfig(true);
        sp.edit().remove(CURRENT_FOLDER).remove(OLD_FOLDER).commit();
        ImageCache.getInstance().clear();
        dellAllPackage(context);
    }

    public void dellAllPackage(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FOLDER_NAME, Context.MODE_PRIVATE);
        File configDir = new File(context.getFilesDir(), context.getString(R.string.ConfigurationStorageDir));
        // The current folder's name is passed as the name to keep; every other entry under the
        // storage directory is deleted.
        deleteContents(configDir, context, sp.getString(CURRENT_FOLDER, null));

    }

}
