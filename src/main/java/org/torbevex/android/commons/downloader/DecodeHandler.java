/*
 * Runs on the image downloader's background looper. It turns a LoadResult's content Uri into a
 * Drawable, then forwards the same LoadResult to the downloader's result handler.
 */
package org.torbevex.android.commons.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DecodeHandler extends Handler {
	final ImageDownloader imageDownloader;
	final Context context;
	
	DecodeHandler(ImageDownloader imageDownloader, Looper looper, Context context) {
		super(looper);
		this.imageDownloader = imageDownloader;
		this.context = context;
	}
	
	public @Override void handleMessage(Message msg) {
    LoadResult loaded = (LoadResult)msg.obj;
    loaded.drawable = imageDownloader.createDrawable(context, loaded.uri);
    // Read once and null-checked because releaseThread clears resultHandler. If it is already
    // cleared, the decoded result is dropped.
    Handler h = imageDownloader.resultHandler;
    if (h != null) {
      Message reply = new Message();
      reply.obj = loaded;
      h.sendMessage(reply);
    }
	}
}
