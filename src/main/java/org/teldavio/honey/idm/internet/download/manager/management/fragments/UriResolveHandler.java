/*
 * Resolves a Uri from msg.obj to a DownloadItem on the looper given to the constructor, then posts
 * the result to the owner's uiHandler as message 0.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;

class UriResolveHandler extends Handler {
  private final BaseLoadingItemFragment owner;

  UriResolveHandler(BaseLoadingItemFragment owner, Looper looper) {
    super(looper);
    this.owner=owner;
  }

  @Override
  public void handleMessage(Message msg) {
    Uri data=(Uri) msg.obj;
    // A null Uri skips the lookup and sends a null item, so receivers must handle null.
    DownloadItem item=data!=null ? owner.dataStore.findByUri(data) : null;
    Message m=Message.obtain();
    m.what=0;
    m.obj=item;
    owner.uiHandler.sendMessage(m);
  }
}
