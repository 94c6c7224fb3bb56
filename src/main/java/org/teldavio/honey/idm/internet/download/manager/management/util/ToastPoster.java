/*
 * Posts toast requests to a ToastHandler bound to the creating thread's looper, so it must be
 * created on a thread with a looper, while postToast may be called from any thread.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.content.Context;
import android.os.Message;

public class ToastPoster {
	private ToastHandler handler;

	public ToastPoster(Context context) {
		handler = new ToastHandler(context);
	}

	public void postToast(int key, int duration) {
		Message m = Message.obtain();
		m.arg1 = key;
		m.arg2 = duration;
		m.what = 0;
		handler.sendMessage(m);
	}
}
