package com.brarera.iqos.data.subtitle;

/**
 * Class containing the reference for a type 23 subtitle
 */
class Subtitle23 {
    /**
     * Locale code compared exactly against the requested one; href is the subtitle reference
     * returned for it.
     */
    private String locale;
    private String href;

    public String getLocale() {
        return locale;
    }

    public String getHref() {
        return href;
    }
}
