/*
 * Runs the owner's updateCounters for each message, on whichever looper the constructor receives,
 * so the creator chooses the thread that does the counting.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class RefreshHandler extends Handler {
  private final MimeGroupListFragment owner;

  RefreshHandler(MimeGroupListFragment owner, Looper looper) {
    super(looper);
    this.owner=owner;
  }

  @Override
  public void handleMessage(Message msg) {
    owner.updateCounters();
  }
}
