/*
 * Supplies the URL, the OData expiration date string and the GUID that ExpirableURL.saveFrom
 * caches.
 */
package com.brarera.iqos.helpers.medialoader;

public interface ExpirableMedia {
    String getUrl();

    String getExpirationDate();

    String getMediaGuid();
}
