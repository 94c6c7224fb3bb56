/*
 * Reads a download request from an intent built by DownloaderIntents.startDownload: the authority,
 * completion and failure actions, which are required, plus the data URI and two boolean options
 * with defaults.
 */
package org.torbevex.android.commons.downloader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

class DownloadIntentParser {
	private String authority;
	private String completeAction;
	private String failedAction;
	private Uri uri;
	private boolean updateOutdated;
	private boolean cacheOnly;
	private Bundle extras;

	public DownloadIntentParser(Intent downloadIntent) {
		authority = getRequiredExtra(downloadIntent, "authority");
		completeAction = getRequiredExtra(downloadIntent, "action_download_complete");
		failedAction = getRequiredExtra(downloadIntent, "action_download_failed");
		// Outdated entries are updated unless told otherwise; cache-only retrieval is off by
		// default.
		updateOutdated = downloadIntent.getBooleanExtra("option_update_outdated", true);
		cacheOnly = downloadIntent.getBooleanExtra("option_retrieve_cacheonly", false);
		uri = downloadIntent.getData();
		extras = downloadIntent.getExtras();
	}

	/**
	 * Throws IllegalArgumentException when the string extra is missing, so construction fails for
	 * an incomplete intent.
	 */
	private String getRequiredExtra(Intent downloadIntent, String extra) {
		String result = downloadIntent.getStringExtra(extra);
		if (result == null) {
			throw new IllegalArgumentException("Please provide extra " + extra + " in intent");
		}
		return result;
	}

	public String getCompleteAction() {
		return completeAction;
	}

	public String getFailedAction() {
		return failedAction;
	}

	public Uri getUri() {
		return uri;
	}

	public String getAuthority() {
		return authority;
	}
	
	public boolean isUpdateOutdated() {
		return updateOutdated;
	}

	/**
	 * The constructor already rejects missing strings, so this adds checks for empty strings and a
	 * missing data URI.
	 */
	public boolean isValid() {
		return !TextUtils.isEmpty(authority) && !TextUtils.isEmpty(completeAction) && !TextUtils.isEmpty(failedAction) && uri != null;
	}

	public Bundle getExtras() {
		return extras;
	}

}
