/*
 * Identifies a content item by entity id and update timestamp, with its type, date and global flag
 * bound from JSON.
 */
package com.brarera.iqos.data.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentId implements Serializable {

    @SerializedName("EntityType")
    private String entityType;

    @SerializedName("EntityId")
    private String entityId;

    @SerializedName("ContentDate")
    private String contentDate;

    @SerializedName("GlobalContent")
    private boolean globalContent;

    @SerializedName("UpdateTS")
    private String updateTs;

    public String getEntityType() {
        return entityType;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getContentDate() {
        return contentDate;
    }

    public boolean isGlobalContent() {
        return globalContent;
    }

    public String getUpdateTs() {
        return updateTs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContentId contentId = (ContentId) o;

        // Two ids are equal only when both entity id and update timestamp match, so the same
        // entity with a new UpdateTS counts as different. An id with a null timestamp equals only
        // itself, and entity id must be non-null.
        return entityId.equals(contentId.entityId) && updateTs != null && updateTs.equals(contentId.updateTs);
    }

    @Override
    public int hashCode() {
        int result = entityId.hashCode();
        result = 31 * result + (updateTs != null ? updateTs.hashCode() : 0);
        return result;
    }
}
