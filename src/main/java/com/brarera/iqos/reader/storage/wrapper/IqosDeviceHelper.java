/*
 * Decides whether a filter code and a device code match, allowing '*' wildcards on either side.
 * Matching ignores case, and the result is false when either code is null.
 */
package com.brarera.iqos.reader.storage.wrapper;

public class IqosDeviceHelper {

    /**
     * When both codes hold '*', only the filter is used as a pattern, and the device code's '*' is
     * matched like any other character. Example: filter "AB*D" builds (?i:^AB.D$), which matches
     * "abxd".
     */
    public static boolean isCodeIdentifyMatch(String filterIdentifyCode, String deviceDescriptorIdentifyCode) {
        boolean result;
        if (filterIdentifyCode != null && deviceDescriptorIdentifyCode != null) {
            if (filterIdentifyCode.contains("*")) {
                // first code contains '*' wildcards, each matching any single character
                String desc = "(?i:^" + filterIdentifyCode.replaceAll("\\*", ".") + "$)";
                result = deviceDescriptorIdentifyCode.matches(desc);
            } else {
                if (deviceDescriptorIdentifyCode.contains("*")) {
                    // second code contains '*' wildcards
                    String desc = "(?i:^" + deviceDescriptorIdentifyCode.replaceAll("\\*", ".") + "$)";
                    result = filterIdentifyCode.matches(desc);
                } else {
                    // no wildcards: case-insensitive comparison
                    result = filterIdentifyCode.equalsIgnoreCase(deviceDescriptorIdentifyCode);
                }
            }
        } else {
            result = false;
        }

        return result;
    }
}
