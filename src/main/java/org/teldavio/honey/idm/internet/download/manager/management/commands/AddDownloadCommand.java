/*
 * Works out a file name for a remote URL and hands it to ManageItemService, with the target
 * directory, the allowed network type and the pause flag, to add a download. In execute, the name
 * comes from RemoteFileProbe's reported name, then the probe's URL-based name, then the URI's last
 * path segment, and finally "unknown". saveTo and restoreFrom write and read the four fields under
 * matching bundle keys. The no-argument constructor leaves every field unset until restoreFrom
 * fills them.
 */
package org.teldavio.honey.idm.internet.download.manager.management.commands;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;

import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;
import org.teldavio.honey.idm.internet.download.manager.management.settings.GeneralSettings;
import org.teldavio.honey.idm.internet.download.manager.management.util.RemoteFileProbe;
import org.torbevex.android.commons.services.command.Command;

public class AddDownloadCommand extends Command {

	private String url;
	private String dir;
	private NetworkType connectionType;
	private boolean pauseAfterCheck;

	public AddDownloadCommand() {
	}

	public AddDownloadCommand(Uri uri, String dir, NetworkType connectionType, boolean pauseAfterCheck) {
		// uri must be non-null. Only its string form is kept, and execute parses it again each
		// time it needs a Uri.
		this.url = uri.toString();
		this.dir = dir;
		this.connectionType = connectionType;
		this.pauseAfterCheck = pauseAfterCheck;
	}

	/**
	 * Turns every slash into a space, so a name cannot add a directory level; for example,
	 * "a/b.zip" becomes "a b.zip".
	 */
	private String sanitizeFileName(String name) {
		return name.replaceAll("/", " ");
	}

	@Override
	public String getExecutionId() {
		// The URL string is also the execution id, so two commands for the same URL report the
		// same id.
		return url;
	}

	@Override
	public void execute(Context context, int mode) {
		String name;
		RemoteFileProbe p = new RemoteFileProbe(context);
		try {
			// An IOException from resolve is rethrown unchecked, so execute stops before any
			// download is added.
			p.resolve(url, null, null, null);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		name = p.getFileName();
		if (TextUtils.isEmpty(name)) {
			name = p.getUrlFileName();
		}
		if (TextUtils.isEmpty(name)) {
			name = Uri.parse(url).getLastPathSegment();
		}
		// Stays null or empty only when all three sources gave nothing.
		name = TextUtils.isEmpty(name) ? "unknown" : name;
		name = sanitizeFileName(name);
		// The part count is read from GeneralSettings when the command runs; it is not saved in
		// the bundle.
		ManageItemService.add(context, Uri.parse(url), name, dir,
				connectionType, null, GeneralSettings.getNumberOfParts(context), null, null, pauseAfterCheck);
	}

	@Override
	public void saveTo(Bundle bundle) {
		super.saveTo(bundle);
		bundle.putString("url", url);
		bundle.putString("dir", dir);
		// The enum is stored as its ordinal and mapped back by NetworkType.fromOrdinal, so
		// reordering NetworkType changes what saved bundles mean.
		bundle.putInt("allowedConnection", connectionType.ordinal());
		bundle.putBoolean("pauseAfterCheck", pauseAfterCheck);
	}

	@Override
	public void restoreFrom(Bundle bundle) {
		super.restoreFrom(bundle);
		url = bundle.getString("url");
		dir = bundle.getString("dir");
		connectionType = NetworkType.fromOrdinal(bundle.getInt("allowedConnection"));
		pauseAfterCheck = bundle.getBoolean("pauseAfterCheck");
	}
}
