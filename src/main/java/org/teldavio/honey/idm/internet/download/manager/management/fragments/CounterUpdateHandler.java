package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs updateCounters on the given looper, which onResume() makes the worker thread's looper.
 */
class CounterUpdateHandler extends Handler {
  private final ReorderableMimeGroupListFragment owner;

  CounterUpdateHandler(ReorderableMimeGroupListFragment owner, Looper looper) {
    super(looper);
    this.owner=owner;
  }

  @Override
  public void handleMessage(Message msg) {
    owner.updateCounters();
  }
}
