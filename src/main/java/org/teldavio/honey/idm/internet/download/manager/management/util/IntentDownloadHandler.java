/*
 * Turns an add-download intent into a download. The URI comes from the intent data, the name,
 * directory, cookies and referer come from extras, and the network type comes from the
 * "allowed_connection" extra. When all of URI, name, directory and network type are present, the
 * download goes straight to ManageItemService. Otherwise the subclass's enqueueDownload receives
 * whatever was found, nulls included.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;
import org.teldavio.honey.idm.internet.download.manager.management.settings.AutoAddSettings;
import org.teldavio.honey.idm.internet.download.manager.management.settings.GeneralSettings;

public abstract class IntentDownloadHandler {

	public boolean handleIntent(Context ctx, Intent intent) {
		// Intents with any other action, or a null intent, are refused with false and never
		// parsed.
		return intent != null
				&& "org.example.idm.internet.download.manager.management.action.ADD_LOADING"
						.equals(intent.getAction()) ? parseIntent(ctx, intent)
				: false;
	}

	protected abstract boolean enqueueDownload(Context ctx, String url,
			String name, String directory, NetworkType networkType,
			String referer, String cookies);

	public boolean parseIntent(Context ctx, Intent intent) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx.getApplicationContext());
		String uri = intent.getDataString();
		String fileName = intent.getStringExtra("name");
		String directory = intent.getStringExtra("directory");
		String cookies = intent.getStringExtra("cookies");
		String referer = intent.getStringExtra("referer");
		// An explicit directory extra wins; the auto-add directory is used only when none was
		// given and the flag is set.
		if (directory == null
				&& intent.getBooleanExtra(
						"use_default_directory",
						false)) {
			directory = AutoAddSettings.getAutoAddDirectory(ctx);
		}

		NetworkType networkType = null;
		String allowed = intent
				.getStringExtra("allowed_connection");
		if ("DEFAULT".equals(allowed)) {
			// The stored value is an ordinal into NetworkType.values(). For example, the default
			// "1" selects the second constant.
			String defaultType = prefs.getString(
					"common_pref_allowed_connection",
					"1");
			networkType = NetworkType.values()[Integer.parseInt(defaultType)];
		} else if ("ROAMING".equals(allowed)) {
			networkType = NetworkType.ROAMING;
		} else if ("WIFI_AND_MOBILE"
				.equals(allowed)) {
			networkType = NetworkType.WIFI_AND_MOBILE;
		} else if ("WIFI_ONLY".equals(allowed)) {
			// Any other or missing value leaves networkType null, which routes the intent to
			// enqueueDownload.
			networkType = NetworkType.WIFI_ONLY;
		}

		if (!TextUtils.isEmpty(uri) && !TextUtils.isEmpty(fileName)
				&& !TextUtils.isEmpty(directory) && networkType != null)
			return startDownloadService(ctx, uri, fileName, directory,
					networkType, referer, cookies);
		return enqueueDownload(ctx, uri, fileName, directory, networkType,
				referer, cookies);
	}

	protected boolean startDownloadService(Context ctx, String uri,
			String fileName, String directory, NetworkType networkType,
			String referer, String cookies) {
		// The part count comes from the general settings, not from the intent; this path always
		// reports success.
		ManageItemService.add(ctx, Uri.parse(uri), fileName, directory,
				networkType, referer, GeneralSettings.getNumberOfParts(ctx),
				cookies, null, false);
		return true;
	}

}
