/*
 * Chains autocomplete fields, keyed by level 0, 1, 2 and so on, into a cascade over a nested map,
 * where each level's choices depend on the choices made above it. The constructor registers itself
 * with every field, disables levels 1 and up, and fills level 0. A field that changes calls
 * checkValidation, which enables and refills the next level.
 */
package com.obdefen.support.configurable.views;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AutoCompletableController {

    private Map<String, Map> sourceMap;
    private Map<Integer, ConfigurableAutoCompleter> levelMap;

    public AutoCompletableController(final Map<String, Map> sourceMap, final Map<Integer, ConfigurableAutoCompleter> levelMap) {

        this.sourceMap = sourceMap;
        this.levelMap = levelMap;
        initController();
        setAutoCompleterAdapter(0);

    }

    private void initController() {

        for (Map.Entry<Integer, ConfigurableAutoCompleter> entry : levelMap.entrySet()) {

            final ConfigurableAutoCompleter completer = entry.getValue();

            completer.appendController(this);

            if (entry.getKey().compareTo(1) >= 0)
                completer.setEnabled(false);
        }
    }

    /**
     * Walks the map by alternating each earlier level's getLevel() and getValue() results, ending
     * with the target level's getLevel(), and lists the keys of that map. Example: level 1 reads
     * sourceMap[c0.getLevel()][c0.getValue()][c1.getLevel()].
     */
    @SuppressWarnings("unchecked")
    private void setAutoCompleterAdapter(int level) {
        final ConfigurableAutoCompleter configurableAutoCompleter = levelMap.get(level);
        Map<String, Map> tempMap = sourceMap;
        boolean isKey = true;
        for (int i = 0; i <= level; i++) {
            if (isKey) {
                final ConfigurableAutoCompleter tempAutoCompleter = levelMap.get(i);
                tempMap = (Map<String, Map>) tempMap.get(tempAutoCompleter.getLevel());
            } else {
                // steps the loop index back so the same level is read again as a key
                final ConfigurableAutoCompleter tempAutoCompleter = levelMap.get(--i);
                tempMap = ((Map<String, Map>) tempMap.get(tempAutoCompleter.getValue()));
            }
            isKey = !isKey ? true : false;

        }

        // A null final lookup fills the field with an empty list.
        if (tempMap != null) {
            final List<String> items = new ArrayList<>(tempMap.keySet());
            configurableAutoCompleter.insertDataToAdapter(items);
        } else {
            configurableAutoCompleter.insertDataToAdapter(new ArrayList<String>());
        }

    }


    /**
     * After a completer changes, enables and refills only the one directly after it, and only while
     * the changed one holds a valid choice; otherwise that one is disabled.
     */
    void checkValidation(final ConfigurableAutoCompleter changedCompleter) {

        for (Map.Entry<Integer, ConfigurableAutoCompleter> entry : levelMap.entrySet()) {

            final ConfigurableAutoCompleter completer = entry.getValue();

            if (changedCompleter.equals(completer)) {
                // The last level has no next field, so a change there does nothing.
                final ConfigurableAutoCompleter nextCompleter = levelMap.get(entry.getKey() + 1);
                if (nextCompleter != null) {
                    nextCompleter.setEnabled(changedCompleter.hasValidValue());
                    if (changedCompleter.hasValidValue()) {
                        setAutoCompleterAdapter(entry.getKey() + 1);
                    }
                }
            }
        }
    }
}
