/*
 * Orders CacheEntry objects by ascending timestamp, which must be a Long. For example, 5 comes
 * before 9, and any other type throws ClassCastException.
 */
package org.torbevex.android.commons.downloader;

import java.util.Comparator;

final class TimestampComparator implements Comparator<CacheEntry> {

  @Override
  public int compare(CacheEntry first, CacheEntry second) {
    long firstTimestamp = (Long)first.timestamp;
    long secondTimestamp = (Long)second.timestamp;
    return firstTimestamp < secondTimestamp ? -1 : (firstTimestamp == secondTimestamp ? 0 : 1);
  }

}
