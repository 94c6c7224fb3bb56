/*
 * Relays content-change notifications to the owner's counterHandler as an empty message 0, on the
 * Handler given at construction, but only while the owner has a countProvider.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.database.ContentObserver;
import android.os.Handler;

class CounterChangeObserver extends ContentObserver {
  private final MimeGroupListFragment owner;

  CounterChangeObserver(MimeGroupListFragment owner, Handler handler) {
    super(handler);
    this.owner=owner;
  }

  @Override
  public void onChange(boolean selfChange) {
    if(owner.countProvider!=null) {
      owner.counterHandler.sendEmptyMessage(0);
    }
  }
}
