/*
 * Replaces each "##key##" placeholder in a string with its value from the map.
 */
package com.obdefen.support.helpers;

import java.util.Map;

public final class StringTokensHelper {

    private StringTokensHelper() {
    }

    public static String replaceTokens(String originalString, Map<String, String> tokensMap) {
        for (Map.Entry<String, String> tokensEntry : tokensMap.entrySet()) {
            String tokenValue = tokensEntry.getValue();
            // A key of NAME matches the text ##NAME##.
            String tokenKey = "##" + tokensEntry.getKey() + "##";
            if (tokenValue == null) {
                // A null value removes the placeholder.
                tokenValue = "";
            }
            originalString = originalString.replace(tokenKey, tokenValue);
        }
        return originalString;
    }
}
