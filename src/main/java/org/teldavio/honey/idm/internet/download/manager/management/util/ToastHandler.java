/*
 * Shows a toast for each message, with arg1 as the string resource and arg2 as the duration.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastHandler extends Handler {
	private Context context;

	public ToastHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		Toast.makeText(context, msg.arg1, msg.arg2).show();
	}
}
