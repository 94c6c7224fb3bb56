/*
 * Callback that receives an android.os.Message through onMessage().
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.os.Message;

public interface OnMessageListener {
	public void onMessage(Message msg);
}
