/*
 * Plain public tallies of loads in each state; toString joins them into one line.
 */
package org.teldavio.honey.idm.internet.download.manager.management.data;

public class LoadCounts {
  public int pending, paused, inProgress, completed, failed;

  @Override
  public String toString() {
    return "pending: " + pending + " paued: " + paused + " inProgress: " + inProgress
        + " completed: " + completed + " failed: " + failed;
  }
}
