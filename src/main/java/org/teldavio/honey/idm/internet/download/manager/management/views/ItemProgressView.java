/*
 * Moves the parts-progress work of ItemProgressBinder off the calling thread and back. When
 * updateProgress asks for parts, updatePartsProgress builds the PartManager on BackgroundExecutor.
 * The inherited code then calls updatePartsList, which here posts the view binding to a Handler.
 * Runtime exceptions in either step are logged and dropped. Instances come only from create.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.loading.PartManager;

public final class ItemProgressView extends ItemProgressBinder {
	private Handler handler = new Handler();

	private Context rootContext;

	private ItemProgressView(Context context) {
		rootContext = context;
		checkContext();
	}

	public static ItemProgressView create(Context context) {
		return new ItemProgressView(context);
	}

	private void checkContext() {
		if (rootContext instanceof Activity) {
			Activity activity = (Activity) rootContext;
		}
	}

	// The superclass work goes through the executor; binding the parts is posted to the handler.
	@Override
	public void updatePartsProgress(final DownloadItem item) {
		com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					ItemProgressView.super.updatePartsProgress(item);
				} catch (RuntimeException e) {
					Log.e("ItemProgressView_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void updatePartsList(final DownloadItem item, final PartManager parts) {
		// new Handler() binds to the constructing thread's Looper, so create must run on a thread
		// that has one, and the binding runs there.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					ItemProgressView.super.updatePartsList(item, parts);
				} catch (RuntimeException e) {
					Log.e("ItemProgressView_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}
}
