package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

/**
 * Asks the owner's list adapter to redraw, but only while the owner still holds a uiHandler.
 */
class ListRefreshHandler extends Handler {
  private final MimeGroupListFragment owner;

  ListRefreshHandler(MimeGroupListFragment owner) {
    this.owner = owner;
  }

  @Override
  public void handleMessage(Message msg) {
    // A null uiHandler means the owner no longer takes UI updates, so late messages do nothing.
    // The result of getListAdapter() must be an ArrayAdapter or the cast throws.
    if(owner.uiHandler!=null) {
      ((ArrayAdapter)owner.getListAdapter()).notifyDataSetChanged();
    }
  }
}
