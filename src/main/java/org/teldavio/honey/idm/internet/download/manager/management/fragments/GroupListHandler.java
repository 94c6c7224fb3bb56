/*
 * Redraws the fragment's reorderable list when a message arrives, so code on other threads can ask
 * for a redraw by messaging it.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.os.Handler;
import android.os.Message;

class GroupListHandler extends Handler {
  private final ReorderableMimeGroupListFragment owner;

  /**
   * The Handler constructor without a looper binds this handler to the creating thread's looper,
   * which is where notifyDataSetChanged will run.
   */
  GroupListHandler(ReorderableMimeGroupListFragment owner) {
    this.owner=owner;
  }

  @Override
  public void handleMessage(Message msg) {
    // onDestroy() clears listHandler, so messages that arrive after it are ignored.
    if(owner.listHandler!=null) {
      ((org.torbevex.android.commons.views.mutablelist.ReorderableArrayAdapter)owner.getListAdapter()).notifyDataSetChanged();
    }
  }
}
