/*
 * Builds the intents that start the download service and reads the completion and failure
 * broadcasts sent back, all keyed by the action names held here. startDownload packs the URI and
 * options into extras that DownloadIntentParser reads; buildIntentFilter, getRequestUrl and getUri
 * match the replies.
 */
package org.torbevex.android.commons.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;

public class DownloaderIntents {
	private String authority;
	private String downloadAction;
	private String completeAction;
	private String failedAction;
	private boolean updateOutdated = true;

	/**
	 * Derives action names from the authority: "a.b" gives "a.b.ACTION_DOWNLOAD",
	 * "a.b.ACTION_DOWNLOAD_COMPLETE" and "a.b.ACTION_DOWNLOAD_FAILED".
	 */
	public DownloaderIntents(String authority) {
		this(authority, authority + ".ACTION_DOWNLOAD",
				authority + ".ACTION_DOWNLOAD_COMPLETE", authority
						+ ".ACTION_DOWNLOAD_FAILED");
	}

	public DownloaderIntents(String authority, String downloadAction,
			String completeAction, String failedAction) {
		this.authority = authority;
		this.downloadAction = downloadAction;
		this.failedAction = failedAction;
		this.completeAction = completeAction;
	}

	public IntentFilter buildIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(completeAction);
		intentFilter.addAction(failedAction);
		// The filter matches only broadcasts whose data URI uses one of these schemes.
		intentFilter.addDataScheme("http");
		intentFilter.addDataScheme("https");
		intentFilter.addDataScheme("content");
		return intentFilter;
	}

	/**
	 * A completion carries the URL in the request_url extra, a failure carries it as its data, as
	 * the fallback in startDownload sends it; any other action throws.
	 */
	public String getRequestUrl(Intent intent) {
		if (completeAction.equals(intent.getAction())) {
			return intent.getStringExtra("request_url");
		} else if (failedAction.equals(intent.getAction())) {
			return intent.getDataString();
		}
		throw new IllegalArgumentException("Wrong intent: " + intent
				+ " should be from Downloader");
	}

	public void startDownload(Context context, String uriString,
			boolean cacheOnly, long... attemptsMillis) {
		if (uriString == null) {
			throw new NullPointerException("url shouldn't be null");
		}

		Intent downloadIntent = new Intent(downloadAction);
		// Service intents must name their package from Lollipop on.
		downloadIntent.setPackage(context.getPackageName());
		Uri dataUri = Uri.parse(uriString);
		downloadIntent.setData(dataUri);
		downloadIntent.putExtra("authority", authority);
		downloadIntent.putExtra("action_download_complete", completeAction);
		downloadIntent.putExtra("action_download_failed", failedAction);
		downloadIntent.putExtra("option_retrieve_cacheonly", cacheOnly);
		downloadIntent.putExtra("option_update_outdated", updateOutdated);
		// Calling with no delays still passes an empty array, so the extra is set and hasRetryFor
		// finds no retries; only an explicit null omits it.
		if (attemptsMillis != null) {
			downloadIntent.putExtra(MultithreadingService.RETRIES_PATTERN,
					attemptsMillis);
		}
		// A null result means no service matched, so a failure broadcast with the URI goes out at
		// once.
		if (context.startService(downloadIntent) == null) {
			context.sendBroadcast(new Intent(failedAction, dataUri));
			Log.w("Downloader",
					"Failed to start downloader service with " + downloadIntent);
		}
	}

	public void setUpdateOutdated(boolean updateOutdated) {
		this.updateOutdated = updateOutdated;
	}

	public Uri getUri(Intent intent) {
		if (completeAction.equals(intent.getAction())) {
			return intent.getData();
		}
		return null;
	}

	/**
	 * @param intent
	 * @return whether next retry for download is scheduled
	 */
	public boolean isScheduledForRetry(Intent intent) {
		return intent.getBooleanExtra(
				"DownloaderService.scheduledForRetry", false);
	}
}
