/*
 * A plain holder for one item's url, title, icon url and sequence number.
 */
package org.teldavio.honey.idm.internet.download.manager.management.data;

public class ItemSnapshot {
    public String url;
    public String title;
    public String iconUrl;
    public long sequenceNumber;
}
