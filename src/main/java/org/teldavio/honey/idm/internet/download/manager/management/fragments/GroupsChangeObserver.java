/*
 * Turns each content change into an empty message 0 on the fragment's updateHandler; the callback
 * itself runs on the Handler passed to the constructor.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.database.ContentObserver;
import android.os.Handler;

class GroupsChangeObserver extends ContentObserver {
  private final ReorderableMimeGroupListFragment owner;

  GroupsChangeObserver(ReorderableMimeGroupListFragment owner, Handler handler) {
    super(handler);
    this.owner=owner;
  }

  @Override
  public void onChange(boolean selfChange) {
    // dataSource is null after onDestroy(), so changes stop triggering recounts.
    if(owner.dataSource!=null) {
      owner.updateHandler.sendEmptyMessage(0);
    }
  }
}
