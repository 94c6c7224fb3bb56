/*
 * Callback receiving the previous and current connection counts of a monitored item.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

public interface ProgressListener {
    void onConnectionCountChanged(int previous, int current);
}
