package com.obdefen.support.configurable.interfaces;

/**
 * @class INinePatchable
 * All view add methods for ninepatchable views
 */
public interface INinePatchable {
    /**
     * Returns the nine-patch data previously set through initNinePatchData.
     */
    int[] getNinePatchData();

    /**
     * Stores nine-patch chunk data for later drawing.
     */
    void initNinePatchData(int[] chunk);
}
