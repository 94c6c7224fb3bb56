/*
 * Reads the request URL and result Uri from a downloader broadcast and passes them to
 * ImageDownloader.deliver.
 */
package org.torbevex.android.commons.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

class IntentReceiver extends BroadcastReceiver {
  final ImageDownloader owner;

  IntentReceiver(ImageDownloader owner) {
    this.owner = owner;
  }

  public @Override void onReceive(Context context, Intent intent) {
    String url = owner.loader.getRequestUrl(intent);
    Uri uri = owner.loader.getUri(intent);
    // A failure with a retry scheduled is held back, so the references wait for the retry's
    // result.
    if ((uri != null) || !owner.loader.isScheduledForRetry(intent)) {
      owner.deliver(url, uri);
    }
  }
}
