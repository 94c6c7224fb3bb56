/*
 * Lists download states. toStorageValue writes the ordinal as text, so reordering the constants
 * changes what stored values mean.
 */
package org.teldavio.honey.idm.internet.download.manager.management.data;

public enum DownloadStatus {
    IN_PROGRESS,
    PENDING,
    COMPLETED,
    RETRY,
    FAILED,
    PAUSED,
    CANCELLED,
    JUST_IN,
    REQUIRE_USER_INTERACTION,
    SHEDULED,
    MOVING,
    FAILED_MOVE,
    IMPORTED,
    UPDATING_LINK;

    public String toStorageValue() {
        return String.valueOf(ordinal());
    }

}
