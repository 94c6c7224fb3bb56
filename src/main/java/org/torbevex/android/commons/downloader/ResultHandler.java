/*
 * Stores a decoded LoadResult's drawable, possibly null, in every waiting reference.
 * ImageDownloader then notifies the callback, with success meaning the drawable is non-null.
 */
package org.torbevex.android.commons.downloader;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

class ResultHandler extends Handler {
	final ImageDownloader owner;
	
	ResultHandler(ImageDownloader owner) {
		super();
		this.owner = owner;
	}

	@SuppressWarnings("unchecked")
	public @Override void handleMessage(Message msg) {
		LoadResult loaded = (LoadResult)msg.obj;
		Iterator i = loaded.references.iterator();
		AtomicReference ref;
		while (i.hasNext()) {
			ref = (AtomicReference)i.next();
			ref.set(loaded.drawable);
		}
		owner.notifyReferences(loaded.references, loaded.drawable != null, loaded.key);
	}
}
