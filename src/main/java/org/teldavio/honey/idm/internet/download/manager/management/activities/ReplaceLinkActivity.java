/*
 * Lets the user replace a download item's link. On the first start it opens an external editor
 * with ACTION_EDIT on originalLink. A returned link becomes currentLink and is probed with
 * URLConnection for type and length, then ApproveLinkDialog.onLinkChecked receives the result
 * together with originalLink. The ViewSwitcher shows child 0 while loading and child 1 for a
 * result or an error. switcher and linkLoader must be set, through the layout and
 * createLinkLoader, before any fetch.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ViewSwitcher;

import java.net.URL;
import java.net.URLConnection;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.links.ApproveLinkDialog;
import org.teldavio.honey.idm.internet.download.manager.management.settings.GeneralSettings;

public class ReplaceLinkActivity extends org.torbevex.android.compat.CompatFragmentActivity implements
		HelperProvider {

	long itemId;
	String itemMimeType;
	String originalLink;
	long itemContentLength;
	ViewSwitcher switcher;
	String currentLink;
	boolean started;
	private ApproveLinkDialog linkLoader;
	private com.b.c.e helper;

	private void showLoadingAndFetch(String link) {
		// state 0
		this.switcher.setDisplayedChild(0);
		this.fetchLinkInfo(link);
	}

	@Override
	public int getHomeIconResId() {
		return R.drawable.ic_launcher;
	}

	/**
	 * The int length comes straight from URLConnection, which reports -1 when the server gives
	 * none.
	 */
	void showLinkResult(String url, String mimeType, int contentLength) {
		this.switcher.setDisplayedChild(1);
		this.linkLoader.onLinkChecked(url, mimeType, contentLength,
				this.originalLink, null, null);
	}

	@Override
	public int getHomeTitleResId() {
		return R.string.app_name;
	}

	/**
	 * openConnection does not connect; getContentType triggers the request. Any failure, from a
	 * malformed URL to an I/O error, shows the error state instead of a result.
	 */
	void fetchLinkInfo(String link) {
		try {
			URL url = new URL(link);
			URLConnection conn = url.openConnection();
			this.showLinkResult(link, conn.getContentType(),
					conn.getContentLength());
		} catch (Exception e) {
			this.showLoadError();
		}
	}

	protected int getAppThemeResId() {
		return GeneralSettings.getThemeStyle(this);
	}

	@Override
	public com.b.c.e getHelper() {
		return this.helper;
	}

	void createLinkLoader() {
		this.linkLoader = new ApproveLinkDialog(this, this.itemId,
				this.itemMimeType, this.itemContentLength, true);
	}

	void showLoadError() {
		// state 1
		this.switcher.setDisplayedChild(1);
	}

	void closeActivity() {
		finish();
	}

	void reloadCurrentLink() {
		this.showLoadingAndFetch(this.currentLink);
	}

	/**
	 * Request code 55 is the one onActivityResult matches; when no app handles ACTION_EDIT,
	 * startActivityForResult throws and the error state is shown.
	 */
	void openEditor() {
		try {
			this.startActivityForResult(new Intent(Intent.ACTION_EDIT,
					Uri.parse(this.originalLink)), 55);
		} catch (Exception e) {
			this.showLoadError();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored. Only RESULT_OK with data replaces currentLink, so a
		// later reload fetches the edited link.
		if (requestCode == 55) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				this.currentLink = data.getDataString();
				this.showLoadingAndFetch(this.currentLink);
			} else {
				this.showLoadError();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(getAppThemeResId());

		this.helper = new com.b.c.e(this);
		this.helper.b();

		if (helper.c()) {
			getDelegate().setHomeIcon(R.drawable.ic_launcher_pro);
		}

		setContentView(R.layout.a_replace_link_ext);

		setTitle(R.string.change_link_title);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.helper.a();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs again when the editor returns, so the flag opens the editor only on the
		// first start.
		if (!this.started) {
			this.started = true;
			this.openEditor();
		}
	}

}
