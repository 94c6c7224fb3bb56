/*
 * Pairs a cache key with a timestamp. Equality and hash use only those two fields, so the
 * DiskCache reference plays no part in either.
 */
package org.torbevex.android.commons.downloader;

class CacheEntry {
  final DiskCache cache;
  Object key;
  Object timestamp;

  CacheEntry(DiskCache cache, Object key, Object timestamp) {
    this.cache = cache;
    this.key = key;
    this.timestamp = timestamp;
  }

  public @Override boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else {
      if (obj instanceof CacheEntry) {
        CacheEntry other;
        try {
          other = (CacheEntry)obj;
        } catch (ClassCastException e) {
          return false;
        }
        return this.key.equals(other.key) && this.timestamp.equals(other.timestamp);
      }
      return false;
    }
  }

  /**
   * Combines the key and timestamp with 17 and 31, consistent with equals. A null key or timestamp
   * throws NullPointerException here, just as it does in equals.
   */
  public @Override int hashCode() {
    int result = 17;
    result = 31 * result + this.key.hashCode();
    result = 31 * result + timestamp.hashCode();
    return result;
  }

}
