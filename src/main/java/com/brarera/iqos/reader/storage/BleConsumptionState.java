/*
 * Holds, for the app's lifetime only, whether each of four kinds of device data may still have new
 * entries. Every flag starts true and reset sets all of them back to true, so each category counts
 * as pending until a setter clears it. hasNewData stays true while any single flag is true. The
 * state is static and shared process-wide, and it is not persisted.
 */
package com.brarera.iqos.reader.storage;

/**
 * Consumption data synchronization state (temporary during app lifetime)
 */
public final class BleConsumptionState {
    private static boolean hasErrors = true;
    private static boolean hasHolderLifeData = true;
    private static boolean hasChargerLifeData = true;
    private static boolean hasExperience = true;

    private BleConsumptionState() {
    }

    /**
     * Puts every category back into the pending state, the same as at process start.
     */
    public static void reset() {
        hasErrors = true;
        hasHolderLifeData = true;
        hasChargerLifeData = true;
        hasExperience = true;
    }

    /**
     * With hasErrors, hasHolderLifeData and hasChargerLifeData false but hasExperience true, this
     * still returns true; only all four false gives false.
     */
    public static boolean hasNewData() {
        return hasErrors || hasHolderLifeData || hasChargerLifeData || hasExperience;
    }

    public static boolean hasErrors() {
        return hasErrors;
    }

    public static boolean hasHolderLifeData() {
        return hasHolderLifeData;
    }

    public static boolean hasChargerLifeData() {
        return hasChargerLifeData;
    }

    public static boolean hasExperience() {
        return hasExperience;
    }

    public static void setHasErrors(boolean hasErrors) {
        BleConsumptionState.hasErrors = hasErrors;
    }

    public static void setHasHolderLifeData(boolean hasHolderLifeData) {
        BleConsumptionState.hasHolderLifeData = hasHolderLifeData;
    }

    public static void setHasChargerLifeData(boolean hasChargerLifeData) {
        BleConsumptionState.hasChargerLifeData = hasChargerLifeData;
    }

    public static void setHasExperience(boolean hasExperience) {
        BleConsumptionState.hasExperience = hasExperience;
    }
}
