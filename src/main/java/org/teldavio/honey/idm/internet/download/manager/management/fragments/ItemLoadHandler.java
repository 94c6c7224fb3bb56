/*
 * Applies a DownloadItem carried in msg.obj to the owning fragment: it stores the item, reveals
 * the view, and updates the connection spinner, the parts menu item and the share intent.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;

class ItemLoadHandler extends Handler {
  private final BaseLoadingItemFragment owner;

  ItemLoadHandler(BaseLoadingItemFragment owner) {
    this.owner=owner;
  }

  @Override
  public void handleMessage(Message msg) {
    DownloadItem loadedItem=(DownloadItem) msg.obj;
    owner.item=loadedItem;
    // A null item leaves the view's visibility unchanged, but onItemChanged still runs with null.
    if(owner.item!=null) {
      owner.view.setVisibility(View.VISIBLE);
    }
    owner.onItemChanged(loadedItem);
    if(loadedItem!=null) {
      // Spinner rows start at the second network type, so ordinal 2 selects position 1, matching
      // the +1 in SpinnerSelectionListener.
      owner.connectionSpinner.setSelection(loadedItem.getNetworkPolicy().ordinal()-1);
    }
    if(owner.partsMenuItem!=null) {
      owner.partsMenuItem.setVisible(loadedItem!=null && loadedItem.getAcceptsRange());
    }
    owner.updateShareIntent();
  }
}
