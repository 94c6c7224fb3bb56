/*
 * Lets the hosting activity receive a url picked from the history list.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

public interface OnUrlSelectedListener {
	public void onUrlSelected(final String url);
}
