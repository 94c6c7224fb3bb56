/*
 * Builds a store-page address from the running package name, passes it as the url parameter of a
 * share page, and opens that page with an ACTION_VIEW intent.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Shares this app's store page on VKontakte through its share page in the browser.
 */
class VkontakteClickListener implements View.OnClickListener {
	final ShareFragment fragment;

	VkontakteClickListener(ShareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Context context = fragment.getActivity();
		String page = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://vk.com/share.php?url=" + Uri.encode(page)));
		context.startActivity(intent);
	}
}
