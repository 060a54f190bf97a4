package com.obdefen.support.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.obdefen.support.configurable.views.ConfigurableAutoCompleter;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.datamanager.DataManager;
import com.brarera.iqos.helpers.managershelper.AbstractManager;
import com.brarera.iqos.helpers.popupmanager.popup.BasicPopup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helper class to inject and parse level/sublevel source for
 * List<{@link ConfigurableAutoCompleter}>
 */
public class AutoCompletableHelper {

    static final String TAG = AutoCompletableHelper.class.getSimpleName();
    private Map<String, List<ConfigurableAutoCompleter>> controllersMap;
    private final Context context;

    /**
     * Building starts in the constructor, so the map must be complete before construction.
     */
    public AutoCompletableHelper(Map<String, List<ConfigurableAutoCompleter>> controllersMap) {
        this.controllersMap = controllersMap;
        context = DataManager.getInstance().getCurrentContext();
        initAll();
    }

    /**
     * Entry method to build local source map with level/sublevel controllers information
     */
    public void initAll() {
        Set<String> jsonSources = controllersMap.keySet();
        for (String jsonSource : jsonSources) {
            buildResultMap(jsonSource, controllersMap.get(jsonSource));
        }
    }

    /**
     * Builds level information for the given controllers from a local json source
     *
     * @param jsonSource           json source folder name
     * @param autoCompleterList local source levels controllers
     */
    public void buildResultMap(String jsonSource, final List<ConfigurableAutoCompleter> autoCompleterList) {
        final Map<String, Map> sourceMap = ConfigurationManager.initJsonMap(context, jsonSource); //json source map
        Iterator<ConfigurableAutoCompleter> completerIterator = autoCompleterList.iterator();
        // Removes controllers that have no level, so the background pass only sees ones with a key
        // to match.
        while (completerIterator.hasNext()) { //check configuration validity
            ConfigurableAutoCompleter autoCompleter = completerIterator.next();
            if (autoCompleter.getLevel() == null) {
                autoCompleter.setEnabled(false);
                completerIterator.remove();
            }
        }

        if (sourceMap != null && !autoCompleterList.isEmpty()) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    for (int i = 0; i < autoCompleterList.size(); i++)
                        autoCompleterList.get(i).setLevelMap(new HashMap<Integer, ConfigurableAutoCompleter>());
                    // Works on a shallow copy because recursiveLevelChecker writes reduced maps
                    // back into its parent.
                    Map<String, Map> workingMap = new HashMap<>(sourceMap);
                    boolean evenLevels = false;
                    // Runs two passes per controller, first with evenLevels false and then with it
                    // true, and the loop ends when the flag flips back to false.
                    do {
                        for (int i = 0; i < autoCompleterList.size(); i++) {
                            ConfigurableAutoCompleter completer = autoCompleterList.get(i);
                            recursiveLevelChecker(autoCompleterList, workingMap, null, completer.getLevel(), evenLevels, 0, completer.getLevelMap());
                        }
                        evenLevels = !evenLevels;
                    } while (evenLevels);
                    return null;
                }
            }.execute();
        } else if (sourceMap == null) errorBehavior(autoCompleterList);
    }

    /**
     * Performs view logic when some critical dependencies are missing
     *
     * @param autoCompleterList levels controllers source
     */
    final void errorBehavior(List<ConfigurableAutoCompleter> autoCompleterList) {
        Activity activity = AbstractManager.getActivity();
        // The popup is shown only when an activity exists and the popup has a configuration.
        if (activity != null && !ConfigurationManager.getInstance().isPopupConfigMissing("AUTOCOMPLETER_SOURCE_FAILURE_POPUP"))
            BasicPopup.newInstance("AUTOCOMPLETER_SOURCE_FAILURE_POPUP", true).show(activity);

        for (ConfigurableAutoCompleter completer : autoCompleterList)  //all region controllers will be disabled
            completer.setEnabled(false);
    }

    /**
     * @param autoCompleterList list of {@link ConfigurableAutoCompleter}
     * @param subSourceMap      source map to traverse
     * @param parent            enclosed parent source map
     * @param parentKey         key in parent map
     * @param isEven            if true we perform <b>levelCheck</b> calls and go one level deeper.
     *                          If false we recursively traverse all entries of the map.
     * @param level             actual level
     * @param levelMap          result map of levels to controllers
     */

    final Map<String, Map> recursiveLevelChecker(final List<ConfigurableAutoCompleter> autoCompleterList, Map<String, Map> subSourceMap, Map<String, Map> parent, String parentKey, boolean isEven, int level, Map<Integer, ConfigurableAutoCompleter> levelMap) {

        if (isEven) {
            Map<String, Map> previousSourceMap;
            // Keeps collapsing levels until levelCheck returns the same map, meaning the first key
            // matched a controller or nothing could be skipped.
            do {
                previousSourceMap = subSourceMap;
                subSourceMap = levelCheck(autoCompleterList, subSourceMap, level, levelMap);
            } while (previousSourceMap != subSourceMap);

            level++;
            // Stores the collapsed map in the parent so later passes start from the reduced tree.
            if (parent != null) parent.put(parentKey, subSourceMap);

            Iterator<Map.Entry<String, Map>> keySetIterator = subSourceMap.entrySet().iterator();
            // Only the first entry is followed one level deeper, in odd mode.
            if (keySetIterator.hasNext()) {
                Map.Entry<String, Map> entry = keySetIterator.next();
                String key = entry.getKey();
                Map<String, Map> nextLevelMap = entry.getValue();

                if (nextLevelMap != null)
                    recursiveLevelChecker(autoCompleterList, nextLevelMap, subSourceMap, key, false, level, levelMap);
            }

        } else
            for (Map.Entry<String, Map> key : subSourceMap.entrySet()) {
                Map<String, Map> nextLevelMap = key.getValue();
                if (nextLevelMap != null)
                    recursiveLevelChecker(autoCompleterList, nextLevelMap, subSourceMap, key.getKey(), true, level, levelMap);
            }
        return subSourceMap;
    }

    /**
     * This two-edged method performs <b>levelMap</b> creation
     * and <b>sourceMap</b> acceleration
     *
     * @param autoCompleterList list of {@link ConfigurableAutoCompleter}
     * @param subSourceMap      source map to traverse
     * @param level             integer value of level
     * @param levelMap          result map of levels to controllers
     */
    private Map<String, Map> levelCheck(final List<ConfigurableAutoCompleter> autoCompleterList, Map<String, Map> subSourceMap, final int level, final Map<Integer, ConfigurableAutoCompleter> levelMap) {

        // Only the first key is tested, on the assumption that all sibling keys at one level share
        // the same level name.
        Iterator<String> keySetIterator = subSourceMap.keySet().iterator();
        if (keySetIterator.hasNext()) {
            String key = keySetIterator.next();

            boolean isExists = false;
            for (ConfigurableAutoCompleter autoCompleter : autoCompleterList) {
                if (key.equals(autoCompleter.getLevel())) {
                    levelMap.put(level, autoCompleter);
                    isExists = true;
                    break;
                }
            }

            // If no controller claims this key, the level and its child are skipped and their
            // grandchildren are merged into one map.
            if (!isExists) subSourceMap = skipTwoLevels(subSourceMap);

            return subSourceMap;
        } else
            return subSourceMap;
    }

    private Map<String, Map> skipTwoLevels(Map<String, Map> subSourceMap) {
        Iterator<Map> valuesIterator = subSourceMap.values().iterator();
        if (valuesIterator.hasNext()) {
            Map<String, Map> innerMap = valuesIterator.next();
            if (innerMap != null) {
                Map<String, Map> tempMap = new HashMap<>();
                fillTempMap(innerMap, tempMap);
                subSourceMap = tempMap;
            }
        }
        return subSourceMap;
    }

    private void fillTempMap(Map<String, Map> innerMap, Map<String, Map> tempMap) {
        for (Map<String, Map> valueMap : innerMap.values())
            if (valueMap != null)
                for (String valueMapKey : valueMap.keySet()) {
                    concatenateHashMaps(tempMap, valueMap, valueMapKey);
                }

    }

    private void concatenateHashMaps(Map<String, Map> resultMap, Map<String, Map> concatenableMap, String concatenateKey) {
        Map<String, Map> firstHashMap = resultMap.get(concatenateKey);
        Map<String, Map> secondHashMap = concatenableMap.get(concatenateKey);

        // When the same key is present in both maps, their contents are merged recursively; when
        // it is only in the new map, that map is taken by reference; when it is only in the
        // result, nothing changes.
        if (firstHashMap != null && secondHashMap != null) {
            Set<String> firstKeys = firstHashMap.keySet();
            Set<String> secondKeys = secondHashMap.keySet();
            Set<String> resultKeys = new HashSet<>(firstKeys);
            resultKeys.addAll(secondKeys);

            for (String key : resultKeys)
                concatenateHashMaps(firstHashMap, secondHashMap, key);

        } else if (firstHashMap == null && secondHashMap != null) {
            resultMap.put(concatenateKey, secondHashMap);
        }

    }
}
