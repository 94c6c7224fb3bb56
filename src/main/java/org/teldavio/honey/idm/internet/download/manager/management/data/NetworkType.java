/*
 * Network policies in a fixed order; fromOrdinal maps an int back to its constant.
 */
package org.teldavio.honey.idm.internet.download.manager.management.data;

public enum NetworkType {
  NONE, WIFI_ONLY, WIFI_AND_MOBILE, ROAMING;
  private static NetworkType[] VALUES = values();

  /**
   * Uses the cached VALUES array, so no new array per call. An ordinal outside 0 to 3 throws
   * ArrayIndexOutOfBoundsException.
   */
  public static NetworkType fromOrdinal(int ordinal) {
    return VALUES[ordinal];
  }
}
